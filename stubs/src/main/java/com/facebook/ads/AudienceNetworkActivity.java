// Stand-in for the Meta Audience Network SDK (not the real SDK): empty ad Activity, only named in an `is` check.
package com.facebook.ads;

public class AudienceNetworkActivity extends android.app.Activity {}
