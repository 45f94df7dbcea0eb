/*
 * Reports foldable-screen state to the overlay host and forwards fold changes as width and height
 * pairs. One shared instance is exposed through a holder object. attach registers a FoldListener
 * only when the device is foldable, the context is a non-null Activity and the listener is
 * non-null; in every other case the call does nothing. On a fold change the listener sends either
 * the current screen size or the first two entries of the new config's sizes.
 */
package com.zaltatro.dorvatia.allinone.provider.foldable

import android.app.Activity
import android.content.Context
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.foldable.Config
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableDetector
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.OnValuesChangedListener

/**
 * 处理可折叠屏手机
 */
class FoldScreenProvider: OverlayHost {

    companion object {
        /**
         * The JVM initializes the holder only on first access, so the instance is built lazily and
         * once, with no explicit locking.
         */
        private object SingletonHolder {
            val instance = FoldScreenProvider()
        }

        @JvmStatic
        fun getInstance(): FoldScreenProvider = SingletonHolder.instance
    }


    override fun isVisible(): Boolean {
        return FoldableDetector.isFoldableScreen()
    }

    override fun isEnabled(): Boolean {
        return FoldableDetector.isFoldableModel()
    }

    /**
     * 折叠屏且顶层 Activity 有效时，屏幕宽高比不小于 1 返回 true
     */
    override fun isLive(): Boolean {
        if (!isVisible()) {
            return false
        }
        val activity: Activity? = AppFacade.getTopActivity()
        if (DisplayUtils.isActivityInvalid(activity)) {
            return false
        }
        val curScreenWidth = DisplayUtils.getScreenWidth(AppFacade.getApplication()).toFloat()
        val curScreenHeight = DisplayUtils.getScreenHeight(AppFacade.getApplication()).toFloat()
        // The zero-height check short-circuits before the division. A 2200 by 1800 screen gives
        // about 1.22, so this returns true. A 1080 by 2400 screen gives 0.45, so it returns false.
        return curScreenHeight != 0f && curScreenWidth * 1.0f / curScreenHeight >= 1.0f
    }

    override fun attach(context: Context?, listener: OnValuesChangedListener?) {
        if (!DisplayUtils.isFoldableDevice() || context == null || listener == null) {
            return
        }
        if (context is Activity) {
            val screenFoldListener: FoldableHost.ScreenFoldListener =
                FoldScreenProvider.FoldListener(listener)
            FoldableListenerHelper.registerScreenFoldListener(context, screenFoldListener)
        }
    }

    /**
     * The mode value is the detector's adjusted width.
     */
    override fun getMode(): Int {
        return FoldableDetector.getAdjustedWidth()
    }

    private class FoldListener(private val listener: OnValuesChangedListener?) :
        FoldableHost.ScreenFoldListener {
        override fun onScreenFoldChanged(newConfig: Config?) {
            if (newConfig == null) {
                // With no config, the current application screen size is sent instead.
                listener?.onChanged(
                    DisplayUtils.getScreenWidth(
                        AppFacade.getApplication(),
                    ),
                    DisplayUtils.getScreenHeight(AppFacade.getApplication()),
                )
            } else {
                val sizes: IntArray? = newConfig.sizes
                // A null sizes array, or one with fewer than two entries, is ignored, and no
                // callback fires.
                if (sizes != null && sizes.size >= 2) {
                    listener?.onChanged(sizes[0], sizes[1])
                }
            }
        }
    }
}
