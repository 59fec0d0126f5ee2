/*
 * Formats millisecond timestamps as yyyy-MM-dd HH:mm:ss text through one shared formatter that
 * uses the default time zone.
 */
package com.zenredex.apex.ok.google.adlibrary.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * @description 时间相关工具类
 */
object DateUtil {
    private val sTimeFormatYYMMddHHmmss: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * yyyy-MM-dd HH:mm:ss
     *
     * @param msTime ms时间戳
     * @return 格式化后的s时间，e.g.,2020-12-16 14:30:23
     */
    fun formatMsTimeYYMMddHHmmss(msTime: Long): String? {
        // A formatting exception gives an empty string, never null.
        return try {
            sTimeFormatYYMMddHHmmss.format(Date(msTime))
        } catch (t: Exception) {
            ""
        }
    }
}
