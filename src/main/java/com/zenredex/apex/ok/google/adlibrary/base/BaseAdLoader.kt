/*
 * Base class for ad loaders. A subclass reports its ad type and implements load, then sends
 * results through responseLoaded or responseFail, which pass them to baseAdCallback.
 */
package com.zenredex.apex.ok.google.adlibrary.base

import android.content.Context

import com.zenredex.apex.ok.google.adlibrary.base.listener.LolLoadError
import com.zenredex.apex.ok.google.adlibrary.bean.AdType
import com.zenredex.apex.ok.google.adlibrary.bean.AdWrapper

import java.lang.ref.WeakReference

/**
 * @description: 广告加载业务基类（自定义广告业务抽象）
 */
abstract class BaseAdLoader(
    context: Context,
    adid: String,
) {
    /**
     * Held weakly so the loader does not keep the context alive; currentContext returns null once
     * it has been collected.
     */
    protected var context = WeakReference(context)
    protected var adid = adid
    protected var baseAdCallback: BaseAdCallback? = null

    /**
     * 获取有效的上下文
     */
    protected open fun currentContext(): Context? {
        return context.get()
    }

    /**
     * 返回广告类型
     */
    abstract fun adType(): AdType

    /**
     * 加载广告
     */
    abstract fun load(callback: BaseAdCallback?)

    /**
     * 返回加载成功的广告类
     */
    protected open fun responseLoaded(adWrapper: AdWrapper) {
        // Results are dropped silently while baseAdCallback is null.
        baseAdCallback?.onAdLoaded(adWrapper)
    }

    /**
     * 返回加载失败
     */
    protected open fun responseFail(errorObj: LolLoadError? = null) {
        baseAdCallback?.onAdFail(errorObj)
    }
}
