// Stand-in for the Google Mobile Ads SDK (not the real SDK): names the adapter class that served
// the ad (this stand-in's own ad class after a successful load; null when nothing was served).
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    @Override
    public String toString() {
        return "ResponseInfo{mediationAdapterClassName=" + mediationAdapterClassName + "}";
    }
}
