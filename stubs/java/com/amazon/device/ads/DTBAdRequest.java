// Stand-in for the Amazon Publisher Services (APS) ad SDK, com.amazon.device.ads: DTBAdRequest,
// a bid request. No bid is ever sent and no ad loads.
package com.amazon.device.ads;

public class DTBAdRequest {
    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
    }

    public void stop() {
    }

    public void loadAd(DTBAdCallback callback) {
    }
}
