// Stand-in for the Amazon ad SDKs, com.amazon.device.ads: AdRegistration, where the app key is
// registered (APS: getInstance, useGeoLocation; legacy Mobile Ads: setAppKey). It keeps nothing.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();

    private AdRegistration() {
    }

    /**
     * Key ignored here; the real SDK registers it.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        return INSTANCE;
    }

    public static void useGeoLocation(boolean enable) {
    }

    public static void setAppKey(String appKey) {
    }
}
