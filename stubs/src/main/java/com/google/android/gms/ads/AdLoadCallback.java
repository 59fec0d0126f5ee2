// Stand-in for the Google Mobile Ads SDK (not the real SDK): result of a full-screen ad load;
// both methods are empty so subclasses may call super.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
