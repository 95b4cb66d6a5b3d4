// Stand-in for the Google Mobile Ads SDK, com.google.android.gms.ads: AdRequest,
// one ad request. It carries nothing here, since no ad is ever requested.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
