package com.zenredex.apex.ok.google.adlibrary.async

import android.os.Handler
import android.os.Looper

/**
 * @description 主线程任务调度
 */
object Async {
    /**
     * Posts the task to the main looper, so it runs after the current callback returns, even when
     * called on the main thread.
     */
    fun runOnUiThread(task: Runnable) {
        Handler(Looper.getMainLooper()).post(task)
    }

    /**
     * Runs the task on the main looper after delay ms.
     */
    fun scheduleTaskOnUiThread(delay: Long, task: Runnable) {
        Handler(Looper.getMainLooper()).postDelayed(task, delay)
    }
}
