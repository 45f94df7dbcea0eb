/*
 * Tracks the last seen screen width, height and area so that configuration changes on a foldable
 * device only notify listeners when the size really changes. On such a change it resets two
 * FoldableDetector size fields, builds a Config through FoldableDetector.buildConfig and passes
 * that one instance to each registered listener in turn. Nothing fires unless the host activity
 * forwards onConfigurationChanged here. Exceptions from the size lookup or from a listener are
 * caught and dropped.
 */
package com.zaltatro.dorvatia.allinone.common.foldable

import android.content.Context
import android.content.res.Configuration
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost.ScreenFoldListener
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ScreenUtils

/**
 * 屏幕折叠状态监听器
 * 在 onConfigurationChanged 时检测屏幕状态变化并通知业务层
 *
 */
class ScreenFoldMonitor(private var context: Context?) {
    /**
     * Duplicates are allowed, so a listener added twice is notified twice and needs two removals.
     */
    private val listeners: MutableList<ScreenFoldListener> = ArrayList<ScreenFoldListener>()
    private var lastWidth = 0
    private var lastHeight = 0
    /**
     * Starts at 0, so the first configuration change with a nonzero screen size notifies
     * listeners.
     */
    private var lastScreenArea = 0

    /**
     * 添加折叠状态监听器
     *
     * @param listener 监听器
     */
    fun addScreenFoldListener(listener: ScreenFoldListener?) {
        try {
            if (listener != null) {
                listeners.add(listener)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 移除折叠状态监听器
     *
     * @param listener 监听器
     */
    fun removeScreenFoldListener(listener: ScreenFoldListener?) {
        try {
            if (listener != null) {
                listeners.remove(listener)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 清除所有监听器
     */
    fun clearListeners() {
        listeners.clear()
    }

    /**
     * 在 Activity.onConfigurationChanged 时调用
     * 检测屏幕尺寸变化并通知监听器
     *
     * @param newConfig 新的配置对象
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        // On non-foldable devices the stored sizes never change and listeners are never called.
        if (!DisplayUtils.isFoldableDevice()) {
            return
        }
        try {
            // 获取当前屏幕尺寸
            val sizes: IntArray = ScreenUtils.getScreenSize(context)

            // 屏幕面积相同时，仅在宽高变化时更新
            val currentScreenArea = sizes[0] * sizes[1]
            // With equal area and swapped sides, e.g. 1080x2400 then 2400x1080, listeners are
            // still notified; identical width and height return without notifying.
            if (lastScreenArea == currentScreenArea) {
                if (lastWidth != sizes[0] || lastHeight != sizes[1]) {
                    updateScreenSize(sizes)
                }
                return
            }
            updateScreenSize(sizes)
        } catch (e: Exception) {
        }
    }

    /**
     * 更新屏幕尺寸并通知监听器
     */
    private fun updateScreenSize(sizes: IntArray?) {
        // 清除 FoldableDetector 的缓存
        FoldableDetector.screenWidth = 0
        // Both fields are reset before buildConfig below is called, so this order has to stay.
        FoldableDetector.sizeCache = 0

        if (sizes != null) {
            // 更新缓存
            lastWidth = sizes[0]
            lastHeight = sizes[1]
            lastScreenArea = sizes[0] * sizes[1]

            // 重新构建 Config 并通知监听器
            val newConfig: Config? = FoldableDetector.buildConfig()
            // Listeners run synchronously on the caller's thread and share one Config; one that
            // throws stops the rest, and the catch in onConfigurationChanged swallows it.
            for (listener in listeners) {
                listener.onScreenFoldChanged(newConfig)
            }
        }
    }
}
