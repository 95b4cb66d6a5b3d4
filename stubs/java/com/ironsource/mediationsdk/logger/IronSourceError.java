// Stand-in for the IronSource mediation ad SDK, com.ironsource.mediationsdk.logger: IronSourceError,
// the error given to BannerListener.onBannerAdLoadFailed. The stand-in never reports one.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
