// Stand-in for the AdColony SDK (not the real SDK): empty ad Activity, only named in an `is` check.
package com.adcolony.sdk;

public class AdColonyInterstitialActivity extends android.app.Activity {}
