// Stand-in for the AppLovin SDK (com.applovin.adview): AppLovinInterstitialAdDialog, a
// full-screen ad. It is never ready, and showing or dismissing it does nothing.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {
    void setAdDisplayListener(AppLovinAdDisplayListener listener);

    boolean isAdReadyToDisplay();

    void showAndRender(AppLovinAd ad);

    void dismiss();
}
