/*
 * Runs a one-time, step-by-step first-use guide over the profile page, where each step covers the
 * window with a mask that highlights an anchor view and shows a hint layout. onViewCreated looks
 * up the anchors and posts the first step after 500 ms. showNextGuide advances guideStep and calls
 * showGuide, which records the step in SharedPreferences and attaches the mask to the activity's
 * decor view. When the user dismisses the mask, the listener removes it and calls showNextGuide
 * again. A step that cannot be shown is skipped by calling the next step straight away.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.modul.mainframe.event.SignalEvent
import com.zaltatro.dorvatia.res.R

/**
 * 我的页新手引导delegate
 * - 顾客帮\侧边栏引导
 */
class MineGuideDelegate protected constructor() : ProfileRequestDelegate(null, null) {

    private var customerGuideView: View? = null
    private var sidebarGuideView: View? = null

    private var maskGuideView: MaskGuideView? = null
    /**
     * A single Runnable instance is kept so that onDestroy can remove the same callback that
     * onViewCreated posted.
     */
    private val showGuideRunnable = Runnable { showNextGuide() }
    private var guideShowing = false
    private var guideStep = 0
    /**
     * Set only by step 1, and read by step 2 to decide whether the closing hint appears.
     */
    private var sidebarGuideShown = false

    /** 是否正在显示引导 */
    fun isGuideShowing() = guideShowing

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        customerGuideView = view?.findViewById(R.id.ug)
        sidebarGuideView = view?.findViewById(R.id.ue)
        // Delayed by 500 ms so the anchors have been laid out and have a screen position and size
        // when the first rect is measured.
        ThreadUtils.postDelayed(showGuideRunnable, 500L)
    }

    /**
     * 显示下一步引导
     */
    fun showNextGuide() {
        var isShowGuide = true
        // Post-increment means the value tested is the step being shown, while guideStep already
        // points at the next one. From 3 upward no branch matches and isShowGuide stays true, so
        // the chain ends.
        when (guideStep++) {
            0 -> {
                // 顾客帮引导
                isShowGuide =
                    showGuide(customerGuideView, "SHOW_MINE_CUSTOMER_GUIDE_KEY", R.layout.dl, 1, 1)
            }
            1 -> {
                // 侧边栏引导，记录是否显示成功
                isShowGuide =
                    showGuide(sidebarGuideView, "SHOW_MINE_SIDEBAR_GUIDE_KEY", R.layout.ds, 1, 2)
                sidebarGuideShown = isShowGuide
            }
            2 -> {
                // 侧边栏引导显示过时，显示最后一步引导并发送事件
                if (sidebarGuideShown) {
                    // Passes no anchor and no key, so this hint has an empty highlight rect and is
                    // not gated by SharedPreferences. The event below is posted whatever showGuide
                    // returns.
                    showGuide(null, null, R.layout.dt, 1, 0)
                    EventBus2.getDefault().post(SignalEvent())
                }
            }
        }
        // 当前步骤未显示引导时，继续下一步
        if (!isShowGuide) {
            // Recursion is bounded, because each call raises guideStep and step 2 never sets
            // isShowGuide to false.
            showNextGuide()
        }
    }

    /**
     * 显示引导
     *
     * @param anchor       锚点视图，如果为 null，则使用 Rect(0, 0, 0, 0) 作为高亮区域
     * @param spKey        存储在 SharedPreferences 中的键，如果为 null，则表示不检查或保存状态
     * @param layoutRes    引导视图布局资源 ID
     * @param paddingX     传给 MaskGuideView 的引导视图参数
     * @param paddingY     传给 MaskGuideView 的引导视图参数
     * @return true 如果引导成功显示，false 如果未显示
     */
    private fun showGuide(
        anchor: View?,
        spKey: String?,
        layoutRes: Int,
        paddingX: Int,
        paddingY: Int,
    ): Boolean {
        if (isHostInvalid()) return false
        // 如果提供了 spKey，检查是否引导已经显示过
        if (spKey != null && SpUtils.getBoolean(context, spKey, false)) return false
        // 如果提供了 spKey，标记引导为已显示
        spKey?.let { SpUtils.put(context, it, true) }
        guideShowing = true
        // 获取锚点视图的位置和大小，如果 anchor 为 null，使用 Rect(0, 0, 0, 0)
        val rect = getHighlightRect(anchor)
        // 如果 maskGuideView 尚未初始化，创建一个新的 MaskGuideView
        if (maskGuideView == null) {
            maskGuideView = MaskGuideView.Builder(context)
                .setAutoScroll(false)
                .setShowMask(true)
                .setPadding(0)
                .setCornerRadius(DisplayUtils.dp2px(activity, 8f).toFloat())
                .build()
        }

        val decorView = activity.window.decorView as ViewGroup
        maskGuideView?.setOnDismissListener(object : MaskGuideView.OnDismissListener {
            override fun onDismiss(fromUser: Boolean) {
                // Once the host is invalid, the dismiss is ignored and the chain stops here.
                if (isHostInvalid()) return
                dismissGuide()
                showNextGuide()
            }
        })

        decorView.addView(maskGuideView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        maskGuideView?.setTargetRect(rect)

        // 设置引导视图的布局并添加到 MaskGuideView 中
        val customView = LayoutInflater.from(activity).inflate(layoutRes, null) as View
        maskGuideView?.setGuideView(customView, paddingX, paddingY)
        return true
    }

    fun dismissGuide() {
        // The view is removed and the reference dropped only while an activity is present.
        // guideShowing is reset in every case.
        maskGuideView?.takeIf { activity != null }?.apply {
            dismiss()
            val decorView = activity.window.decorView as ViewGroup
            decorView.removeView(this)
            maskGuideView = null
        }
        guideShowing = false
    }

    /**
     * 获取锚点视图的位置和大小，如果 anchor 为 null，返回 Rect(0, 0, 0, 0)
     */
    private fun getHighlightRect(anchor: View?): Rect {
        if (anchor != null) {
            val context = anchor.context
            val loc = IntArray(2)
            anchor.getLocationOnScreen(loc)
            // The rect grows by 6dp on each side. At 1px per dp, an anchor at (100, 200) of size
            // 50×40 gives Rect(94, 194, 156, 246). The names starTop and starLeft hold the x and y
            // edges, in the order Rect(left, top, right, bottom) expects.
            val starTop = loc.get(0) - DisplayUtils.dp2px(context, 6f)
            val starLeft = loc.get(1) - DisplayUtils.dp2px(context, 6f)
            val starRight = starTop + anchor.width + DisplayUtils.dp2px(context, 12f)
            val starBottom = starLeft + anchor.height + DisplayUtils.dp2px(context, 12f)
            return Rect(starTop, starLeft, starRight, starBottom)
        }
        return Rect(0, 0, 0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the delayed first step if the page is destroyed within the 500 ms window.
        ThreadUtils.removeCallbacks(showGuideRunnable)
    }

    companion object

}
