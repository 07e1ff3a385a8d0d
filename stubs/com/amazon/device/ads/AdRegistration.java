// Stand-in for the outside Amazon ads library, not served by any registry: global ad settings,
// which change nothing here.
package com.amazon.device.ads;

public final class AdRegistration {

    private AdRegistration() { }

    public static void enableLogging(boolean enable) { }
    public static void enableTesting(boolean enable) { }
    public static void setAppKey(String key) { }
}
