// Stand-in for the Vungle SDK (not the real SDK): empty ad Activity, only named in an `is` check.
package com.vungle.ads.internal.ui;

public class VungleActivity extends android.app.Activity {}
