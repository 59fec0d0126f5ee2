/*
 * Resolves strings, colors, drawables, string arrays and pixel sizes from resource ids, each time
 * through the context held by LoLAdsManager.getInstance(). The formatting overloads fill
 * placeholders with String.format in the default locale.
 */
package com.zenredex.apex.ok.google.adlibrary.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.zenredex.apex.ok.google.adlibrary.manager.LoLAdsManager

/**
 * @description Resource 工具类
 */
object ResourceUtil {
    /**
     * 获取string的内容
     */
    fun getString(resId: Int): String {
        // Every lookup here reads LoLAdsManager.getInstance().context, so that must be set before any
        // call.
        return LoLAdsManager.getInstance().context.getString(resId)
    }

    /**
     * 获取string的内容
     *
     * @param resId
     * @param params string中的占位符
     */
    fun getString(resId: Int, vararg params: Any?): String {
        val oldString = LoLAdsManager.getInstance().context.getString(resId)
        // Placeholders follow java.util.Formatter rules, so too few params or a wrong type, such
        // as a String for %d, throws instead of returning the raw text; extra params are ignored.
        return String.format(oldString, *params)
    }

    /**
     * 获取string的内容
     *
     * @param oldString
     * @param params    string中的占位符
     */
    fun getString(oldString: String, vararg params: Any?): String {
        return String.format(oldString, *params)
    }

    // 从资源文件中获取颜色，参数是获取的颜色的资源id
    fun getColor(colorId: Int): Int {
        val resources: Resources = LoLAdsManager.getInstance().context.getResources()
        // The result is a packed ARGB color value, not a resource id.
        return resources.getColor(colorId)
    }

    // 从资源文件中获取drawable，失败时返回null
    fun getDrawable(drawableId: Int): Drawable? {
        var drawable: Drawable? = null
        try {
            // AppCompatResources also resolves vector drawables against this context; any
            // exception, such as an unknown id, leaves drawable null.
            drawable = AppCompatResources.getDrawable(LoLAdsManager.getInstance().context, drawableId)
        } catch (e: Exception) {
        }
        return drawable
    }

    fun getStringArray(arrayId: Int): Array<String> {
        return LoLAdsManager.getInstance().context.getResources().getStringArray(arrayId)
    }

    // 从dimens.xml资源文件中获取十进制数字对应的整数（以像素为单位）
    fun dimens2Px(id: Int): Int {
        val resources = LoLAdsManager.getInstance().context.getResources()
        // The scaled value is rounded, and a nonzero dimension never becomes 0; for example 10dp
        // at density 2.75 is 27.5, which gives 28.
        return resources.getDimensionPixelSize(id)
    }
}
