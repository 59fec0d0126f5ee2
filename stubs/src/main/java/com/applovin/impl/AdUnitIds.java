// Stand-in for the AppLovin MAX SDK (not the real SDK): decides whether an ad unit id can load
// (exactly 16 hex digits) and builds the error that says why not.
package com.applovin.impl;

import com.applovin.mediation.MaxError;

import java.util.regex.Pattern;

public final class AdUnitIds {
    public static final int ERROR_INVALID_AD_UNIT_ID = -1;
    public static final int ERROR_AD_NOT_READY = -2;

    private static final Pattern VALID = Pattern.compile("[0-9a-fA-F]{16}");

    private AdUnitIds() {}

    /** Returns null when adUnitId is valid, otherwise the load error explaining why. */
    public static MaxError check(String adUnitId) {
        if (adUnitId == null) {
            return new SimpleMaxError(ERROR_INVALID_AD_UNIT_ID, "Invalid ad unit id: null");
        }
        if (!VALID.matcher(adUnitId).matches()) {
            return new SimpleMaxError(ERROR_INVALID_AD_UNIT_ID,
                    "Invalid ad unit id: " + adUnitId + " (expected exactly 16 hex digits)");
        }
        return null;
    }

    /** A colour (opaque ARGB) derived from the id's hex digits; shift picks which digits. */
    public static int colorOf(String adUnitId, int shift) {
        long v = Long.parseUnsignedLong(adUnitId, 16);
        return 0xFF000000 | (int) ((v >>> shift) & 0xFFFFFF);
    }
}
