// Stand-in for the IronSource mediation ad SDK, com.ironsource.mediationsdk: IronSourceBannerLayout,
// the banner view. The stand-in is an empty layout that never shows an ad.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
    }
}
