// Stand-in for the Google Mobile Ads SDK, com.google.android.gms.ads: AdSize,
// a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    /**
     * Width and context are ignored here.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
