// Stand-in for the outside Amazon ads library, not served by any registry: ad event callbacks.
package com.amazon.device.ads;

public interface AdListener {
    void onAdCollapsed(Ad ad);
    void onAdDismissed(Ad ad);
    void onAdExpanded(Ad ad);
    void onAdFailedToLoad(Ad ad, AdError error);
    void onAdLoaded(Ad ad, AdProperties adProperties);
}
