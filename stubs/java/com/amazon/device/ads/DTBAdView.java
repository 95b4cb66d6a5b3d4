// Stand-in for the Amazon Publisher Services (APS) ad SDK, com.amazon.device.ads: DTBAdView,
// the web view a won bid renders into (the SDK's is a WebView). The stand-in is an empty view that
// never shows an ad.
package com.amazon.device.ads;

import android.content.Context;
import android.webkit.WebView;

public class DTBAdView extends WebView {
    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
    }

    /**
     * Renders nothing; the real view shows the bid's ad.
     */
    public void fetchAd(android.os.Bundle renderingBundle) {
    }

    public void fetchAd(String bidInfo) {
    }
}
