/*
 * Drives the profile's two title bars. The second bar is hidden until the scroll passes 70dp, then
 * fades in linearly over the next 44dp, while the status bar light mode is switched to match.
 * setTitleOpaque overrides the fade by forcing full alpha and showing the top blank view; turning
 * it off reapplies the fade at the last recorded scroll offset. On the first account note, the
 * scroll view is sent to the bottom once and the note is dismissed.
 */
package com.zaltatro.dorvatia.core.modul.user.ui

import android.app.Activity
import android.view.View
import androidx.core.widget.NestedScrollView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.mine.account.AccountNoteManager

/*
 * Delegate that manages the two title bars of the user profile page.
 * The second title bar fades in with the scroll position, or is shown fully in opaque mode.
 */
class UserTitleDelegate(activity: Activity) : Delegate(activity) {

    private val scrollThresholdPx = DisplayUtil.dpToPx(70)
    private val fadeRangePx = DisplayUtil.dpToPx(44)

    private var titleOpaque = false
    /**
     * Updated even while opaque, so leaving opaque mode restores the alpha that fits the current
     * scroll.
     */
    private var scrollOffset = 0

    private var topBlankView: View? = null
    private var titleBarView: View? = null

    fun isTitleOpaque(): Boolean = titleOpaque

    override fun bindView(root: View) {
        super.bindView(root)
        val titleView1 = root.findViewById<View>(R.id.rl_title1)
        val titleView2 = root.findViewById<View>(R.id.rl_title2)
        topBlankView = root.findViewById(R.id.fx_user_top_blank)

        // Only the second bar takes part in the fade; the first is never changed here.
        titleBarView = titleView2

        // These listeners do nothing but make the bars clickable, so taps on them do not fall
        // through to content below.
        titleView1.setOnClickListener(TitleOneClickListener)
        titleView2.setOnClickListener(TitleTwoClickListener)

        ViewUtil.setupTopView(titleView1, hostActivity, true)
        ViewUtil.setupTopView(titleView2, hostActivity, false)
        ViewUtil.setupTopView(topBlankView, hostActivity, true)

        bindButtons(root)

        val scrollView = root.findViewById<NestedScrollView>(R.id.nested_scroll_view)
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(sv: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // In opaque mode scrolling leaves alpha and light mode alone.
                if (!isTitleOpaque()) {
                    onScrollChanged(scrollY)
                }
                scrollOffset = scrollY
            }
        })

        if (AccountNoteManager.isFirstAccountNote()) {
            // The scroll is posted to run later on the UI thread rather than inside bindView, and
            // the note is dismissed at once, so this happens only once.
            scrollView.post(ScrollToBottomRunnable(scrollView))
            AccountNoteManager.dismissFirstAccountNote()
        }
    }

    private fun bindButtons(root: View) {
        val back1 = root.findViewById<View>(R.id.iv_back1)
        // Each back button finishes the host activity, and each right button runs the same
        // throttled info action.
        back1.setOnClickListener { hostActivity?.finish() }

        val right1 = root.findViewById<View>(R.id.tv_right1)
        right1.setOnClickListener {
            // Ignores taps within 1000ms of the previous accepted one.
            if (!ClickThrottle.tryAcquire1000ms()) return@setOnClickListener
            LiveBaseManager.getInstance().showUserInfo(hostActivity, SessionState.getLoginTime())
            StatisticsEvents.onEvent(hostActivity, "fx2_love_show_me_my_info_click")
        }

        val back2 = root.findViewById<View>(R.id.iv_back2)
        back2.setOnClickListener { hostActivity?.finish() }

        val right2 = root.findViewById<View>(R.id.tv_right2)
        right2.setOnClickListener {
            if (!ClickThrottle.tryAcquire1000ms()) return@setOnClickListener
            LiveBaseManager.getInstance().showUserInfo(hostActivity, SessionState.getLoginTime())
            StatisticsEvents.onEvent(hostActivity, "fx2_love_show_me_my_info_click")
        }
    }

    fun onScrollChanged(scrollY: Int) {
        // At a density of 2, the threshold is 140px and the range 88px, so scrollY 184 gives
        // (184-140)/88 = 0.5; anything past 228px gives more than 1 and is clamped to full
        // opacity.
        if (scrollY > scrollThresholdPx) {
            val alpha = (1.0f * (scrollY - scrollThresholdPx)) / fadeRangePx
            setTitleAlpha(alpha)
            SVLightModeHelper.setLightMode(hostActivity, true)
        } else {
            setTitleAlpha(0.0f)
            SVLightModeHelper.setLightMode(hostActivity, false)
        }
    }

    fun setTitleOpaque(opaque: Boolean) {
        titleOpaque = opaque
        if (opaque) {
            setTitleAlpha(1.0f)
            SVLightModeHelper.setLightMode(hostActivity, true)
            topBlankView?.visibility = View.VISIBLE
        } else {
            // Recomputes alpha and light mode from the last scroll offset instead of simply hiding
            // the bar.
            onScrollChanged(scrollOffset)
            topBlankView?.visibility = View.GONE
        }
    }

    private fun setTitleAlpha(alpha: Float) {
        var resolvedAlpha = alpha
        if (resolvedAlpha > 1.0f) {
            resolvedAlpha = 1.0f
        } else if (resolvedAlpha < 0.0f) {
            resolvedAlpha = 0.0f
        }
        titleBarView?.let {
            it.alpha = resolvedAlpha
            // At zero alpha the bar is set to GONE, so a fully transparent bar takes no touches.
            it.visibility = if (resolvedAlpha > 0) View.VISIBLE else View.GONE
        }
    }

    private object TitleOneClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // No action
        }
    }

    private object TitleTwoClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // No action
        }
    }

    private class ScrollToBottomRunnable(private val scrollView: NestedScrollView) : Runnable {
        override fun run() {
            scrollView.fullScroll(130) // 130 = ScrollView.FOCUS_DOWN
        }
    }
}
