// Stand-in for the AppLovin SDK (com.applovin.sdk): AppLovinAdService, which loads ads. Loading
// does nothing, so no ad ever arrives.
package com.applovin.sdk;

public class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
    }
}
