// Stand-in for the AppLovin SDK (com.applovin.adview): AppLovinInterstitialAd, which makes the
// full-screen ad dialog. The dialog never has an ad.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            }

            @Override
            public boolean isAdReadyToDisplay() {
                // Always false here, where the real dialog reports a loaded ad as ready.
                return false;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
            }

            @Override
            public void dismiss() {
            }
        };
    }
}
