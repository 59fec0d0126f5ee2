// Stand-in for the Unity Ads SDK (not the real SDK): empty ad Activity, only named in an `is` check.
package com.unity3d.services.ads.adunit;

public class AdUnitActivity extends android.app.Activity {}
