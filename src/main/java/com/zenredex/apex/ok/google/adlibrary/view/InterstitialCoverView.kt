/*
 * An empty View that draws nothing itself; its constructor sets a color-resource background only
 * while AdFlow.ENABLE_TEST is true, otherwise leaving none.
 */
package com.zenredex.apex.ok.google.adlibrary.view

import android.content.Context
import android.view.View
import com.zenredex.apex.ok.google.adlibrary.R
import com.zenredex.apex.ok.google.adlibrary.bean.constants.AdFlow

/**
 * @description 插页广告 加载的 过渡页
 */
class InterstitialCoverView(context: Context) : View(context) {
    init {
        if (AdFlow.ENABLE_TEST) {
            setBackgroundColor(context.resources.getColor(R.color.color_FFFC757C))
        }
    }
}
