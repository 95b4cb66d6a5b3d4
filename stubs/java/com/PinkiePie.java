// Stand-in for the no-op class an ad-stripping patch leaves where ad-load calls were:
// DianePie() stands where loadAd/fetchAd was called, and does nothing, so no ad ever loads.
package com;

public class PinkiePie {
    public static void DianePie() {
    }
}
