// Stand-in for the outside Amazon ads library, not served by any registry: an ad handed to listeners.
package com.amazon.device.ads;

public interface Ad { }
