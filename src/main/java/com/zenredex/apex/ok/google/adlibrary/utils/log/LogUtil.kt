/*
 * Sends messages to the console or Logcat, but only while LogCfg.ENABLE is true, which every
 * method checks first. error(Exception) prefixes the message with the process id and the file,
 * line and method of its caller, read from a fresh stack trace.
 */
package com.zenredex.apex.ok.google.adlibrary.utils.log

import android.os.Process
import android.util.Log

/**
 * @description log 封装
 */
object LogUtil {
    fun d(msg: String?) {
        if (LogCfg.ENABLE) println(msg)
    }

    fun d(tag: String?, msg: String?) {
        // While logging is enabled, a null msg throws NullPointerException here.
        if (LogCfg.ENABLE) Log.d(tag, msg!!)
    }

    fun error(e: Exception?) {
        if (LogCfg.ENABLE) {
            if (e != null) {
                val msg = e.message
                // Position 2 skips getFileLineMethod and error, pointing at whoever called error.
                e("LOLAds-error", getFileLineMethod(2) + msg)
            } else {
                e("LOLAds-error", "error is null")
            }
        }
    }

    fun e(msg: String?) {
        if (LogCfg.ENABLE) System.err.println(msg)
    }

    fun e(tag: String?, msg: String) {
        if (LogCfg.ENABLE) Log.e(tag, "error: $msg")
    }

    fun e(tag: String?, e: Exception?) {
        if (LogCfg.ENABLE) {
            if (e != null) {
                val msg = e.message ?: e.toString()
                Log.e(tag, "error: $msg")
            } else {
                Log.e(tag, "error is null")
            }
        }
    }

    /**
     * * 获取文件名、行数、方法名
     *
     * @int StackTraceElement[0] 当前方法、1上一级 、2上上级
     */
    fun getFileLineMethod(position: Int): String {
        val info = StringBuilder()
        val elements = Exception().stackTrace
        // Position must be below the stack depth, or indexing throws.
        val ste = elements[position]
        info.append("[")
            .append(ste.fileName).append(" | ")
            .append(ste.lineNumber).append(" | ")
            .append(ste.methodName)
            .append("]")
        // The result looks like 1234[Foo.kt | 42 | bar], with the pid first and a trailing space
        // before the message.
        info.insert(0, Process.myPid())
        info.append(" ")
        return info.toString()
    }
}
