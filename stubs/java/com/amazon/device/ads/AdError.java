// Stand-in for the Amazon Publisher Services (APS) ad SDK, com.amazon.device.ads: AdError,
// the failure reported to a DTBAdCallback. Nothing is ever reported here, since no bid is sent.
package com.amazon.device.ads;

public class AdError {
}
