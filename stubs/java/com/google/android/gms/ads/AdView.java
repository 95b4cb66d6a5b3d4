// Stand-in for the Google Mobile Ads SDK, com.google.android.gms.ads: AdView,
// the banner view. The stand-in is an empty layout that never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void destroy() {
    }

    /**
     * Requests nothing here; the real one calls the AdListener.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
