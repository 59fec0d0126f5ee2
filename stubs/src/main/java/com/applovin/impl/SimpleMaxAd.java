// Stand-in for the AppLovin MAX SDK (not the real SDK): plain MaxAd value (ad unit id + format).
package com.applovin.impl;

import com.applovin.mediation.MaxAd;

public final class SimpleMaxAd implements MaxAd {
    private final String adUnitId;
    private final String format;

    public SimpleMaxAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    @Override public String getAdUnitId() { return adUnitId; }

    @Override public String getFormat() { return format; }

    @Override public String toString() {
        return "MaxAd{format=" + format + ", adUnitId=" + adUnitId + "}";
    }
}
