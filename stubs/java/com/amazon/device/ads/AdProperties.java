// Stand-in for the Amazon Mobile Ads SDK (com.amazon.device.ads, legacy API): AdProperties, the
// properties of a loaded ad. The stand-in never loads one.
package com.amazon.device.ads;

public class AdProperties {
    AdProperties() {
    }
}
