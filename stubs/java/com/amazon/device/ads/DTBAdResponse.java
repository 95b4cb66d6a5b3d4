// Stand-in for the Amazon Publisher Services (APS) ad SDK, com.amazon.device.ads: DTBAdResponse,
// a won bid. The stand-in never produces one; its rendering bundle is empty.
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdResponse {
    public Bundle getRenderingBundle() {
        return new Bundle();
    }
}
