// Stand-in for the AppLovin MAX SDK (not the real SDK): a loaded ad (ad unit id and format).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    /** e.g. "INTER", "APPOPEN", "REWARDED", "BANNER", "NATIVE". */
    String getFormat();
}
