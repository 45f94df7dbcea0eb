/*
 * Decides whether the long-press settings feature may run, and whether a touch lands in a
 * screen-edge strip. shouldBlock checks its conditions in a fixed order and returns true at the
 * first one that matches. The debounce check depends on callers reporting each scroll end through
 * recordScrollState(false). Until a scroll end has been recorded, no debounce applies.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.longpress

import android.content.Context
import android.view.MotionEvent
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.helper.KickOutSwitch
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager

/**
 * 长按设置门禁管理器
 *
 * 统一管理长按设置功能是否可用的判断逻辑。
 */
object LongPressGuard {

    /**
     * The config value is read once, when the object is first initialized, so later config changes
     * are not seen until the process restarts.
     */
    private val longClickEnabled: Int = FAConstant.getIntConfig(FAConstantKey.fx_live_room_long_click_setting_enable)
    private var lastScrollTime: Long = 0

    /**
     * 检查配置开关是否开启
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        return longClickEnabled == 1
    }

    /**
     * 记录上下滑结束的时间
     */
    @JvmStatic
    fun recordScrollState(scrolling: Boolean) {
        // Only the end of a scroll is recorded; calls with true change nothing.
        if (!scrolling) {
            lastScrollTime = System.currentTimeMillis()
        }
    }

    /**
     * 判断是否处于上下滑防抖期（滑动结束后 300ms）
     */
    private fun isScrollDebounced(): Boolean {
        val now = System.currentTimeMillis()
        // A zero lastScrollTime disables the debounce. Example: a scroll that ends at time t
        // blocks a long press at t+299ms and allows one at t+300ms.
        return now > 0 && lastScrollTime > 0 && (now - lastScrollTime < 300)
    }

    /**
     * 综合判断：是否应该拦截长按设置功能
     *
     * @return true = 应该拦截，false = 允许
     */
    fun shouldBlock(): Boolean {
        // 1. 配置开关未开启
        if (!isEnabled()) {
            logMessage("开关关闭，不支持长按设置功能")
            return true
        }

        // 2. 被踢出页面展示中
        if (KickOutSwitch.isKickOutShown) {
            logMessage("被踢出页面展示中，不支持长按设置功能")
            return true
        }

        // 3. 用户正在上下滑
        val scrollManager = ScrollInterceptorManager.getInstance()
        // Both conditions are required, so a scroll state with zero velocity is not blocked here,
        // though the debounce check after it may still block.
        if (scrollManager.isScrolling() && scrollManager.getScrollVelocity() != 0f) {
            logMessage("正在上下滑，不支持长按设置功能")
            return true
        }

        // 4. 上下滑防抖期（滑动结束后 300ms 内）
        if (isScrollDebounced()) {
            logMessage("上下滑防抖，不支持长按设置功能")
            return true
        }

        // 5. 直播间缩放中
        if (LiveRoomInOneStaticCache.isRoomZooming()) {
            logMessage("直播间缩放中，不支持长按设置功能")
            return true
        }

        // 6. 清屏中
        if (LiveRoomInOneStaticCache.isCleanScreen()) {
            logMessage("直播间清屏中，不支持长按设置功能")
            return true
        }

        // 7. 横屏
        if (LiveRoomInOneStaticCache.isLandscape()) {
            logMessage("横屏，不支持长按设置功能")
            return true
        }

        return false
    }

    /**
     * 判断触摸点是否在屏幕边缘区域（左右 10dp 内）
     */
    @JvmStatic
    fun isEdgeTouch(context: Context?, motionEvent: MotionEvent?): Boolean {
        // A missing context or event counts as an edge touch.
        if (context == null || motionEvent == null) return true
        if (LiveRoomInOneStaticCache.isLandscape()) return true // 横屏不检测边缘
        val xValue = motionEvent.getRawX()
        val leftEdge = DisplayUtils.dip2px(context, 10f)
        val rightEdge = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 10f)
        // Example: a 1080px screen at density 3 gives a 30px edge, so x < 30 or x > 1050 counts as
        // an edge. If rightEdge is 500 or less, the result is always false.
        return rightEdge > 500 && (xValue < leftEdge || xValue > rightEdge)
    }

    @JvmStatic
    fun logMessage(msg: String) {
        // 空实现
    }
}
