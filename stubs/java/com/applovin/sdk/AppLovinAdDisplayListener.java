// Stand-in for the AppLovin SDK (com.applovin.sdk): AppLovinAdDisplayListener, shown / hidden
// events. The stand-in never calls it, since no ad is ever shown.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
