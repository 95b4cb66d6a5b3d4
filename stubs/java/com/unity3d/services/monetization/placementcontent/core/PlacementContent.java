// Stand-in for the Unity Ads SDK (com.unity3d.services.monetization.placementcontent.core):
// PlacementContent, the content of a placement. The stand-in never makes one.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    protected PlacementContent() {
    }
}
