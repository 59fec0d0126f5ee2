// Stand-in for the AppLovin MAX SDK (not the real SDK): SDK settings; only stores extra parameters.
package com.applovin.sdk;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new LinkedHashMap<>();

    public AppLovinSdkSettings(Context context) {}

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /** Read-only view of the stored extra parameters. */
    public Map<String, String> getExtraParameters() {
        return Collections.unmodifiableMap(extraParameters);
    }

    @Override public String toString() {
        return "AppLovinSdkSettings" + extraParameters;
    }
}
