// Stand-in for the IronSource mediation ad SDK, com.ironsource.mediationsdk: IronSource,
// the SDK entry point. Banners are created empty; loading one does nothing, so no ad ever loads.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
    }

    public static void setInterstitialListener(com.ironsource.mediationsdk.sdk.InterstitialListener listener) {
    }

    public static void loadInterstitial() {
    }

    /** No full-screen ad ever loads. */
    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial(String placementName) {
    }
}
