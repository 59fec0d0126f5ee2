// Stand-in for the Google Mobile Ads SDK (not the real SDK): banner/native ad events; all methods
// are empty so subclasses may call super.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdImpression() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
