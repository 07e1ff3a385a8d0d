// Stand-in for the outside Amazon ads library, not served by any registry: a loaded ad's details.
package com.amazon.device.ads;

public class AdProperties { }
