// Stand-in for the AppLovin SDK (com.applovin.sdk): AppLovinAdLoadListener, the load result. The
// stand-in never calls it, since no ad is ever requested.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
