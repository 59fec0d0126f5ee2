/*
 * Typed wrappers over one private SharedPreferences file, looked up by name on every call, so any
 * Context of the app reaches the same values. Writes use apply(), which updates the in-memory copy
 * at once and writes to disk in the background.
 */
package com.zenredex.apex.ok.google.adlibrary.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * @description 本地存储（库私有的 SharedPreferences 文件）
 */
object LocalStorageUtil {
    private const val PREFS_NAME = "lol_ads_local_storage"

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getLong(context: Context, key: String, defValue: Long): Long {
        return prefs(context).getLong(key, defValue)
    }

    fun setLong(context: Context, key: String, value: Long) {
        prefs(context).edit().putLong(key, value).apply()
    }

    fun getInt(context: Context, key: String, defValue: Int): Int {
        return prefs(context).getInt(key, defValue)
    }

    fun setInt(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }

    /**
     * Adds one to the stored int (a missing key counts as 0) and returns the value before it.
     */
    fun getAndIncrease(context: Context, key: String): Int {
        // For example, a stored 2 is returned as 2 and left as 3, and the first call on a new key
        // returns 0.
        val old = getInt(context, key, 0)
        setInt(context, key, old + 1)
        return old
    }

    fun getString(context: Context, key: String, defValue: String?): String? {
        return prefs(context).getString(key, defValue)
    }

    fun setString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }
}
