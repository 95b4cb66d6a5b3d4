// Stand-in for the Unity Ads SDK (com.unity3d.ads): IUnityAdsListener, the ad events. The
// stand-in never calls it, since no ad is ever ready.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
