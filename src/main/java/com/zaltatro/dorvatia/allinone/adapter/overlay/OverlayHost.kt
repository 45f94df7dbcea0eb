/*
 * Contract for overlay rendering. Callers attach it with a context and a value-change listener,
 * then query its enabled, visible and live state and an integer mode.
 */
package com.zaltatro.dorvatia.allinone.adapter.overlay

import android.content.Context
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.OnValuesChangedListener

/**
 * 窗口渲染控制接口
 */
interface OverlayHost {

    fun attach(context: Context?, listener: OnValuesChangedListener?)

    /**
     * 是否可用
     */
    fun isEnabled(): Boolean

    // 渲染视图是否可显示
    fun isVisible(): Boolean

    // 播放器是否正在播放
    fun isLive(): Boolean

    fun getMode(): Int

}
