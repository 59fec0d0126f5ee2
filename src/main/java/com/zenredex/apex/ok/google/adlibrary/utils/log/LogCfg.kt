package com.zenredex.apex.ok.google.adlibrary.utils.log

/**
 * @description 配置日志相关输出
 */
object LogCfg {
    /**
     * 是否输出 LoLAds Log
     */
    var ENABLE = true
}
