// Stand-in for the Google Mobile Ads SDK, com.google.android.gms.ads: LoadAdError,
// the error given to AdListener.onAdFailedToLoad. The stand-in never reports one.
package com.google.android.gms.ads;

public class LoadAdError {
}
