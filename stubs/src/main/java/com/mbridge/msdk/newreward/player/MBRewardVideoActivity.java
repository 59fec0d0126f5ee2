// Stand-in for the Mintegral (mbridge) SDK (not the real SDK): empty ad Activity, only named in an `is` check.
package com.mbridge.msdk.newreward.player;

public class MBRewardVideoActivity extends android.app.Activity {}
