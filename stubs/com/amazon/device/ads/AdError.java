// Stand-in for the outside Amazon ads library, not served by any registry: a load failure.
package com.amazon.device.ads;

public class AdError { }
