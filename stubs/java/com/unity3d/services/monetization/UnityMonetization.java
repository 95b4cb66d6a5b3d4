// Stand-in for the Unity Ads SDK (com.unity3d.services.monetization): UnityMonetization, here only
// its placement states.
package com.unity3d.services.monetization;

public final class UnityMonetization {
    public enum PlacementContentState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    private UnityMonetization() {
    }
}
