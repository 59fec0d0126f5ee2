/*
 * Log tag strings, most built on one shared base tag so that they can be filtered together.
 */
package com.zenredex.apex.ok.google.adlibrary.bean.constants

object LogTags {
    // Base
    private const val BASE_TAG = "LOLAds"

    // Ad
    const val AD_INNER = "${BASE_TAG}-inner"
    const val AD_INST = "${BASE_TAG}-inst"
    const val AD_REWARDED = "${BASE_TAG}-rewarded"

    // Ad Config
    const val AD_CONFIG = "${BASE_TAG}-config"
    const val AD_LIMIT = "${BASE_TAG}-limit"

    // Ad Server
    const val ERROR = "${BASE_TAG}-error"
    const val SERVER = "${BASE_TAG}-server"

    // Ad Analytics
    const val ANALYTICS = "${BASE_TAG}-analytics"

    // Ad Config Ratio
    const val AD_CONFIG_RATIO = "ad-config-ratio"
}
