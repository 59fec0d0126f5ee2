// Stand-in for the AppLovin MAX SDK (not the real SDK): what initializeSdk reports back
// (mediation provider and the main-looper uptime at which initialization completed).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String mediationProvider;
    private final long initUptimeMillis;

    public AppLovinSdkConfiguration(String mediationProvider, long initUptimeMillis) {
        this.mediationProvider = mediationProvider;
        this.initUptimeMillis = initUptimeMillis;
    }

    public String getMediationProvider() { return mediationProvider; }

    public long getInitUptimeMillis() { return initUptimeMillis; }

    @Override public String toString() {
        return "AppLovinSdkConfiguration{mediationProvider=" + mediationProvider
                + ", initUptimeMillis=" + initUptimeMillis + "}";
    }
}
