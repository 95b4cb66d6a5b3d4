// Stand-in for the Google Mobile Ads SDK, com.google.android.gms.ads: InterstitialAd, a
// full-screen ad. The stand-in never loads one, so isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Always false; the real one turns true once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void show() {
    }
}
