// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads, legacy API): Ad, the ad an
// AdListener event is about. The stand-in never reports an event.
package com.amazon.device.ads;

public interface Ad {
}
