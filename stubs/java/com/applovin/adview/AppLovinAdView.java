// Stand-in for the AppLovin SDK (com.applovin.adview): AppLovinAdView, the banner view. The
// stand-in is an empty layout that never loads or shows an ad.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    /**
     * Loads nothing; the real view fetches an ad.
     */
    public void loadNextAd() {
    }

    public void destroy() {
    }
}
