/*
 * Shows a one-time spotlight guide pointing at the user-status anchor view, then removes it after
 * 5 seconds. A UserStatusFlagHolder event with flag true schedules showGuide 1 second later; a
 * false flag, pausing, disabling or clicking the guide runs cancelGuide. showGuide checks the host
 * state, the anchor's visibility and a stored "already shown" flag. It then builds or reuses a
 * MaskGuideView around the anchor's padded screen rectangle, picks an arrow side, attaches the
 * view to the window's decor view and schedules dismissGuide. dismissGuide detaches the view and
 * drops the reference, so the next show builds a new one.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.view.MaskGuideView
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusFlagHolder
import com.zaltatro.dorvatia.app.R

/**
 * 用户状态引导类
 */
class UserStatusGuideDelegate(activity: Activity, handler: Handler.Callback) : ProfileRequestDelegate(activity, handler) {
    /**
     * Built lazily in showGuide and reset to null by dismissGuide; a non-null value means a view
     * built by an earlier show that may still be attached to the decor view.
     */
    private var maskGuideView: MaskGuideView? = null
    /**
     * 锚点view
     */
    private var anchorView: View? = null
    //已显示过引导的key
    private val guideShownKey = "KEY_IS_SHOWED_USER_STATUS_GUIDE"

    /**
     * Both tasks are kept as fields so that ThreadUtils.removeCallbacks gets the same Runnable
     * instance that was posted; a new lambda on each call would leave earlier posts pending.
     */
    private val showGuideTask: Runnable = Runnable { this.showGuide() }
    private val dismissGuideTask: Runnable = Runnable { this.dismissGuide() }

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        // If the layout has no view with this id, anchorView stays null and showGuide never shows
        // anything.
        anchorView = view?.findViewById<View>(R.id.user_status_anchor)
    }

    fun showGuide() {
        val anchorView1 = anchorView
        if (alive && foreground && this.enabled
            && anchorView1 != null
            && anchorView1.getVisibility() == View.VISIBLE
        ) {
            val shown = SpUtils.getValue(
                context,
                guideShownKey,
                false
            )
            // A stored value that is not a Boolean counts as "not shown". The flag is written
            // here, before the top-distance check and the window steps below, so a return at that
            // check still leaves the guide marked as shown.
            if (!(shown is Boolean) || !shown!!) {
                SpUtils.putValue(context, guideShownKey, true)
            } else {
                return
            }

            // An existing instance is reused, so the builder options are applied only when no
            // guide view is held.
            if (maskGuideView == null) {
                maskGuideView = MaskGuideView.Builder(context)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(true)
                    .setAlpha(0)
                    .setCornerRadius(DisplayUtils.dip2px(activity, 8f).toFloat())
                    .build()
            }
            val _maskGuideView = maskGuideView

            if (_maskGuideView != null) {
                // 设置点击事件
                _maskGuideView.setListener(object : MaskGuideView.OnGuideListener {
                    // Any click on the guide runs cancelGuide, which also removes the pending
                    // 5-second dismiss task.
                    override fun onGuideClick(view: Boolean) {
                        cancelGuide()
                    }
                })
                // 获取锚点控件的位置
                val targetRect: Rect = getAnchorRect(anchorView)
                // 引导视图距离顶部太近时显示会有问题，不显示引导
                if (targetRect.top < DisplayUtils.dip2px(_maskGuideView.context, 60f)) {
                    // Example: at 3 px per dp the limit is 180 px, so a padded anchor rectangle
                    // whose top is 150 px ends the method before anything is added to the window.
                    return
                }
                _maskGuideView.setTargetRect(targetRect)
                // 设置需要增加的view
                val v: View =
                    LayoutInflater.from(activity).inflate(R.layout.user_status_guide_layout, null)

                val imageView: ImageView = v.findViewById<ImageView>(R.id.user_status_tips_arrow_iv)
                val layoutParams = imageView.getLayoutParams() as LinearLayout.LayoutParams
                // 计算箭头位置
                val differ = DisplayUtils.dip2px(_maskGuideView.context, 40f)
                // Compares the target's horizontal centre with the screen centre, using a 40dp
                // dead zone on each side. Example: at 3 px per dp on a 1080 px screen, a centre
                // above 660 px puts the arrow on the right, a centre below 420 px puts it on the
                // left, and anything in between uses the middle case.
                if (((targetRect.left + targetRect.width() / 2) - (DisplayUtils.screenWidth(_maskGuideView.context) / 2 + differ)) > 0) {
                    // 目标点在屏幕的右半部分,箭头显示在右侧
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.rightMargin = DisplayUtils.dip2px(_maskGuideView.context, 16f)
                    _maskGuideView.addGuideView(v, 1, 2)
                } else if (((DisplayUtils.screenWidth(_maskGuideView.context) / 2 - differ) - (targetRect.left + targetRect.width() / 2)) > 0) {
                    // 目标点在屏幕的左半部分,箭头显示在左侧
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = DisplayUtils.dip2px(_maskGuideView.context, 16f)
                    // On the left side the tip view is shifted by -26dp, unlike the right-side
                    // branch, which uses addGuideView without an offset.
                    _maskGuideView.addTipsViewWithOffset(v, 1, 1, -DisplayUtils.dip2px(_maskGuideView.context, 26f))
                } else {
                    // 目标点在屏幕中间,箭头显示在中间
                    val guideWidth = DisplayUtils.dip2px(_maskGuideView.context, 240f)
                    layoutParams.gravity = Gravity.LEFT
                    // Centres the arrow in a 240dp-wide tip and offsets the tip by half the
                    // difference between the target and tip widths. Example: at 3 px per dp, the
                    // margin is 360 - 78 = 282 px; a 120 px target gives an offset of (120 - 720)
                    // / 2 = -300 px.
                    layoutParams.leftMargin =
                        guideWidth / 2 - DisplayUtils.dip2px(_maskGuideView.context, 26f)
                    _maskGuideView.addTipsViewWithOffset(v, 1, 1, (targetRect.width() - guideWidth) / 2)
                }
            }
            // 添加引导图到window
            val decorView: ViewGroup = activity.getWindow().getDecorView() as ViewGroup
            // Prevents a second addView call for a view that is already attached, which Android
            // rejects because the view would already have a parent.
            if (decorView.indexOfChild(maskGuideView) == -1) {
                decorView.addView(
                    maskGuideView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            // 5s后消除引导
            ThreadUtils.removeCallbacks(dismissGuideTask)
            // The earlier dismiss task is removed first so that a repeat show restarts the full
            // 5-second timer.
            ThreadUtils.postDelayed(dismissGuideTask, 5000)
        }
    }

    fun dismissGuide() {
        // When the host is no longer alive, the view and its reference are left as they are.
        if (!alive || maskGuideView == null) {
            return
        }
        maskGuideView!!.dismiss()
        val decorView: ViewGroup = activity.getWindow().getDecorView() as ViewGroup
        decorView.removeView(maskGuideView)
        // Clearing the reference makes the next showGuide build a fresh MaskGuideView.
        maskGuideView = null
    }

    /**
     * Pads the anchor's on-screen bounds by 6dp on every side. Example: at 3 px per dp, an anchor
     * at (100, 300) sized 50x20 gives Rect(82, 282, 168, 338).
     */
    private fun getAnchorRect(anchor: View?): Rect {
        if (anchor != null) {
            val context: Context = anchor.context
            val anchorLocation = IntArray(2)
            anchor.getLocationOnScreen(anchorLocation)

            val left: Int = anchorLocation[0] - DisplayUtils.dip2px(context, 6f)
            val top: Int = anchorLocation[1] - DisplayUtils.dip2px(context, 6f)
            val right = left + anchor.width + DisplayUtils.dip2px(context, 12f)

            val bottom = top + anchor.height + DisplayUtils.dip2px(context, 12f)
            return Rect(left, top, right, bottom)
        }
        // With a null anchor, the rectangle's top of 0 fails the top-distance check in showGuide,
        // so no guide is shown.
        return Rect(0, 0, 0, 0)
    }

    fun onEventMainThread(messageEvent: UserStatusFlagHolder?) {
        if (messageEvent == null) {
            return
        }
        if (messageEvent.flag) {
            ThreadUtils.removeCallbacks(showGuideTask)
            // Removing before posting debounces repeated true flags. Only the last event within
            // the 1-second window triggers showGuide.
            ThreadUtils.postDelayed(showGuideTask, 1000)
        } else {
            cancelGuide()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!enabled) {
            // Disabling the delegate drops any pending show and removes a guide that is on screen.
            cancelGuide()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing cancels the guide, so a show posted before pause does not run while the screen
        // is in the background.
        cancelGuide()
    }

    /**
     * Pending tasks are removed before dismissing, so a queued show cannot re-add the guide right
     * after it has been taken down.
     */
    private fun cancelGuide() {
        ThreadUtils.removeCallbacks(showGuideTask)
        ThreadUtils.removeCallbacks(dismissGuideTask)
        dismissGuide()
    }
}
