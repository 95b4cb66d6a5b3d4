// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads, legacy API): AdLayout, the
// banner view. The stand-in is an empty layout; loading does nothing, so no ad ever shows.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
    }

    public void setListener(AdListener listener) {
    }

    public boolean loadAd() {
        return false;
    }

    public void destroy() {
    }
}
