// Stand-in for the outside Amazon interstitial, not served by any registry.
// With no network a load serves no ad: loadAd and showAd return false and nothing is shown.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) { }

    public void setListener(AdListener listener) { }
    public boolean loadAd() { return false; }
    public boolean showAd() { return false; }
}
