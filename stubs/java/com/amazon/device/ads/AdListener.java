// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads, legacy API): AdListener, the
// events of a banner or interstitial. The stand-in never calls it, since no ad ever loads.
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad, AdProperties adProperties);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdExpanded(Ad ad);

    void onAdCollapsed(Ad ad);

    void onAdDismissed(Ad ad);
}
