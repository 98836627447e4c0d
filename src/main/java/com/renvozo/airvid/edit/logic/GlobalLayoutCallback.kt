/*
 * Wraps a function as a global layout listener, running it on each layout event.
 */
package com.renvozo.airvid.edit.logic

import android.view.ViewTreeObserver

/**
 * @description：监听全局布局变化
 * @param callback 回调函数
 */
internal class GlobalLayoutCallback(private val callback: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = callback.invoke()
}
