// Stand-in for the Amazon Publisher Services (APS) ad SDK, com.amazon.device.ads: SDKUtilities,
// helpers over a won bid. The stand-in never has a bid, so the bid info is empty.
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getBidInfo(DTBAdResponse response) {
        return "";
    }
}
