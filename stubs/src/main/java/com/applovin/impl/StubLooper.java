// Stand-in for the AppLovin MAX SDK (not the real SDK): the one place that holds the fixed
// callback latency; every stand-in result is posted to the main looper through this class.
package com.applovin.impl;

import android.os.Handler;
import android.os.Looper;

public final class StubLooper {
    /** Fixed latency, in ms of the main looper's clock, before any stand-in result is delivered. */
    public static final long LATENCY_MS = 100;

    private StubLooper() {}

    /** A new Handler on the main looper (own it when you need to cancel only your callbacks). */
    public static Handler newHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** Posts r to the main looper after LATENCY_MS. */
    public static void post(Runnable r) {
        post(newHandler(), r);
    }

    /** Posts r through the given handler after LATENCY_MS. */
    public static void post(Handler handler, Runnable r) {
        handler.postDelayed(r, LATENCY_MS);
    }
}
