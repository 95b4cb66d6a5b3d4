// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads, legacy API): InterstitialAd, a
// full-screen ad. Loading does nothing, it is never ready, and showing it shows nothing.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
    }

    public boolean loadAd() {
        return false;
    }

    /**
     * Always false; the real one is true after loading.
     */
    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
