/*
 * Ad unit ids for testing, one per network and format, named after the matching AdConstants ad
 * types.
 */
package com.zenredex.apex.ok.google.adlibrary.bean.constants

object AdTestId {
    // Admob ad unit id
    const val ADMOB_NATIVE = "ca-app-pub-3940256099942544/2247696110"
    const val ADMOB_BANNER = "ca-app-pub-3940256099942544/6300978111"
    const val ADMOB_INST = "ca-app-pub-3940256099942544/1033173712"
    const val ADMOB_OPEN = "ca-app-pub-3940256099942544/3419835294"
    const val ADMOB_REWARDED = "ca-app-pub-3940256099942544/5224354917"

    // Max ad unit id
    const val MAX_INST = "YOUR_MAX_INST_AD_UNIT_ID"
    const val MAX_OPEN = "YOUR_MAX_OPEN_AD_UNIT_ID"
    const val MAX_REWARDED = "YOUR_MAX_REWARDED_AD_UNIT_ID"
    const val MAX_NATIVE = "YOUR_MAX_NATIVE_AD_UNIT_ID"
}
