// Stand-in for the Google Mobile Ads SDK (not the real SDK): validates ad unit ids and delivers
// load results (ad or LoadAdError) to callbacks after the stand-in latency.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import java.util.function.Supplier;
import java.util.regex.Pattern;

public final class StubLoad {
    public static final String DOMAIN = "com.google.android.gms.ads";
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private StubLoad() {}

    /** Returns null when adUnitId is well formed, otherwise the LoadAdError explaining why not. */
    public static LoadAdError checkAdUnitId(String adUnitId) {
        if (adUnitId == null) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: null (not set)",
                    DOMAIN, new ResponseInfo(null));
        }
        if (!AD_UNIT_ID.matcher(adUnitId).matches()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId,
                    DOMAIN, new ResponseInfo(null));
        }
        return null;
    }

    /** Validates adUnitId now; after the latency passes either a new ad or the error to callback. */
    public static <T> void load(String adUnitId, Supplier<T> makeAd, AdLoadCallback<T> callback) {
        final LoadAdError error = checkAdUnitId(adUnitId);
        StubLooper.post(() -> {
            if (callback == null) return;
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(makeAd.get());
            }
        });
    }
}
