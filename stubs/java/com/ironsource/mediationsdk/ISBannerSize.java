// Stand-in for the IronSource mediation ad SDK, com.ironsource.mediationsdk: ISBannerSize,
// a banner size; BANNER is the 320x50 phone banner.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
