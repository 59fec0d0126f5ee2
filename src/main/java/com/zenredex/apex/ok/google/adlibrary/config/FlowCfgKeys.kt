/*
 * Names of configuration keys. They cover a product-tag prefix with a format pattern for
 * per-product ad config, the field names read from each place's config, and the names of global
 * settings.
 */
package com.zenredex.apex.ok.google.adlibrary.config

object FlowCfgKeys {

    var AD_KEY = "productTag_"
    /**
     * AD_CFG is built once, when the object is first initialised, from AD_KEY's value at that
     * moment. Assigning AD_KEY later does not change it. %1$s is the String.format slot for the
     * first argument.
     */
    var AD_CFG = "${AD_KEY}%1\$s"

    //place config
    const val KEY_FOR_PLACE_CONFIG = "config"
    const val KEY_FOR_PLACE_BLOCK = "block"
    const val KEY_FOR_PLACE_CLICK = "click"
    const val KEY_FOR_PLACE_CLOSE = "close"
    const val KEY_FOR_PLACE_DELAY = "delay"
    const val KEY_FOR_PLACE_RATE = "rate"
    const val KEY_FOR_PLACE_AFTER_CLICK = "after_click"
    const val KEY_FOR_PLACE_LIMIT = "limit"
    const val KEY_FOR_PLACE_CYCLE = "cycle"
    const val KEY_FOR_PLACE_TIMEOUT = "timeout"
    const val KEY_FOR_PLACE_SHOW_INTERVAL_ENABLE = "showIntervalEnable"
    const val KEY_FOR_INST_SHOW_INTERVAL = "inst_show_interval"

    //global config
    const val KEY_FOR_GLOBAL_SHOW_LIMIT = "AD_SHOW_LIMIT"
    const val KEY_FOR_GLOBAL_LOG_ENABLE = "LOLAds_LOG_ENABLE"
    const val KEY_FOR_GLOBAL_EXPIRE_HOURS_NEW_USER = "LOLAds_EXPIRE_HOURS_NEW_USER"

    const val MAX_NATIVE_LAYOUT_TYPE = "mx_nive_lout_pe"
}
