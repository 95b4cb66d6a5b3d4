// Stand-in for the no-op class an ad-stripping patch leaves where ad calls were:
// DianePie() stands where an ad's load or show call was, and does nothing, so that ad never loads or shows.
package com;

public class PinkiePie {
    public static void DianePie() {
    }
}
