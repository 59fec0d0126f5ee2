// Stand-in for the Google Mobile Ads SDK (not the real SDK): the one place that holds the fixed
// SDK latency and posts every delayed answer to the main looper.
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;

public final class StubLooper {
    /** Fixed latency, in ms of the main looper's clock, between a request and its answer. */
    public static final long LATENCY_MS = 100;

    private StubLooper() {}

    /** Runs r on the main looper LATENCY_MS from now (never inside the calling method). */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, LATENCY_MS);
    }
}
