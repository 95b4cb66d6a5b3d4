// Stand-in for the Amazon Publisher Services (APS) ad SDK, com.amazon.device.ads: DTBAdRequest,
// a bid request. No bid is ever sent and no ad loads.
package com.amazon.device.ads;

public class DTBAdRequest {
    /** The callback given to loadAd, kept so a test can answer the request. */
    DTBAdCallback callback;

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
    }

    public void stop() {
    }

    /**
     * Sends nothing; the real call requests a bid.
     */
    public void loadAd(DTBAdCallback callback) {
        this.callback = callback;
    }
}
