// Stand-in for the Amazon Publisher Services (APS) ad SDK, com.amazon.device.ads: DTBAdInterstitial,
// a full-screen ad for a won bid. The stand-in never loads or shows one.
package com.amazon.device.ads;

import android.app.Activity;

public class DTBAdInterstitial {
    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
    }

    /**
     * Loads nothing, unlike the real one.
     */
    public void fetchAd(android.os.Bundle renderingBundle) {
    }
}
