// Stand-in for the Amazon Publisher Services (APS) ad SDK, com.amazon.device.ads: DTBAdSize,
// a banner size (width x height in dp) for one ad slot.
package com.amazon.device.ads;

public class DTBAdSize {
    /**
     * Arguments are dropped here; the real class keeps them.
     */
    public DTBAdSize(int width, int height, String slotUUID) {
    }

    /** The size of a full-screen ad slot. */
    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }
}
