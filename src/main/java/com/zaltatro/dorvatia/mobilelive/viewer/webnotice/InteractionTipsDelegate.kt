/*
 * Builds and drives a small floating tips panel that offers to stop interaction tips for a
 * configured period and hands it to a widget delegate that shows and hides it. bindView inflates
 * the panel and wires its buttons, and showSuspendTips passes it to the delegate under the tag
 * "suspendTips". When a matching visible ViewTipShowEvent arrives, the panel starts an 8-second
 * countdown, recolors itself for day or night and resets the delegate's close count. When the
 * countdown ends, or any button is tapped, the panel is hidden. onReady posts a recolor to the
 * main thread, and destroy clears pending posts and cancels the countdown.
 */
package com.zaltatro.dorvatia.mobilelive.viewer.webnotice

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable

class InteractionTipsDelegate(
    activity: Activity?,
    host: LiveRoomHost?,
    private val widgetDelegate: SuspendWidgetDelegate2?,
) : ResettableMediaDelegate(activity, host), ReadyCallback {
    /**
     * Replaced on every initViews call; the same reference is passed to hideView, so it always
     * names the panel most recently built.
     */
    private var rootView: View? = null
    private var tipsLayout: RelativeLayout? = null
    private var titleText: TextView? = null
    private var actionText: TextView? = null
    private var confirmDialog: TextView? = null
    private var handler: Handler? = null
    private var progressView: View? = null
    private var loadingDrawable: LoadingCancelDrawable? = null
    override fun bindView(view: View?) {
        super.bindView(view)
        // The handler is created only once, so later binds reuse it and cancelPendingCallbacks
        // clears posts made across all binds.
        if (handler == null){
            handler = Handler(Looper.getMainLooper())
        }
        initViews()
    }

    private fun initViews() {
        rootView =
            LayoutInflater.from(context).inflate(R.layout.suspend_tips_layout, null)
        tipsLayout = rootView?.findViewById(R.id.suspend_tips_container)
        titleText = rootView?.findViewById(R.id.suspend_tips_title)
        actionText = rootView?.findViewById(R.id.suspend_tips_action)
        confirmDialog = rootView?.findViewById(R.id.suspend_tips_confirm)
        progressView = rootView?.findViewById(R.id.suspend_tips_progress)
        titleText?.setText("${convert(FAConstant.getLiveRoomWidgetRejectionMinute())}不接收直播间互动提示?")
        val loadingCancelDrawable =
            LoadingCancelDrawable(object : LoadingCancelDrawable.ProgressCallback {
                override fun onStart() {

                }

                // When the countdown runs out, the panel hides itself without marking the room as
                // refused.
                override fun onEnd() {
                    widgetDelegate?.hideView(rootView,false)
                }
            })
        // The countdown lasts 8 seconds, i.e. 8 × 1000 = 8000 ms.
        loadingCancelDrawable.progressDuration = 8 * DateUtils.SECOND_IN_MILLIS
        loadingDrawable = loadingCancelDrawable
        progressView?.setBackground(loadingDrawable)
        progressView?.setOnClickListener{
            widgetDelegate?.hideView(rootView,false)
        }

        actionText?.setOnClickListener{
            widgetDelegate?.hideView(rootView,false)
        }
        confirmDialog?.setOnClickListener{
            // Marks the room as refused before hiding, so the refusal is recorded even though the
            // panel goes away.
            widgetDelegate?.markRoomRefused()
            widgetDelegate?.hideView(rootView,false)
        }
        // A clickable root consumes touches, so taps on empty parts of the panel do not reach the
        // views beneath it.
        rootView?.isClickable = true
    }

    // Non-positive settings fall back to 60 minutes
    private fun convert(minutes: Int): String {
        // Example: 45 gives the 45-minute text, 90 gives 1 hour because integer division drops the
        // leftover 30, and 0 or −5 gives the fallback.
        return when {
            minutes > 0 -> {
                if (minutes < 60)
                    "${minutes}分钟内"
                else
                    "${minutes / 60}小时内"
            }
            else -> "1小时内"
        }
    }

    fun showSuspendTips(){
        rootView?.let {
            // The tag must match the string that onEventMainThread checks, and the panel is given
            // a height of 66dp converted to pixels.
            widgetDelegate?.showView(
                it,
                "suspendTips",
                DisplayUtils.dip2px(it.context, 66f),
                true,
                true
            )
            
        }
    }

    private fun refreshColors() {
        // Night colors are used when either of the two static checks is true.
        val isNightMode = LiveRoomInOneStaticCache.isReportSocketChatReturn2Apm() ||
            NightModeManager.getInstance().isNightMode()
        titleText?.setTextColor(ContextCompat.getColor(context,
            if (isNightMode) R.color.suspend_tips_light else R.color.suspend_tips_title_day))
        tipsLayout?.let {
            val backgroundDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,null)
            backgroundDrawable.cornerRadius = DisplayUtil.dpToPx(12f)
            backgroundDrawable.setColor(
                AppFacade.getApplication().resources.getColor(
                    if (isNightMode) R.color.suspend_tips_bg_night else R.color.suspend_tips_light
                )
            )
            it.background = backgroundDrawable
        }
        actionText?.setTextColor(ContextCompat.getColor(context,
            if (isNightMode) R.color.suspend_tips_action_night else R.color.suspend_tips_action_day))
        actionText?.let {
            val backgroundDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,null)
            backgroundDrawable.cornerRadius = DisplayUtil.dpToPx(12f)
            // The stroke width of 1dp is converted to pixels and truncated to an Int; the dash
            // values also pass through dpToPx.
            val stroke = Stroke(1f,ContextCompat.getColor(context, if (isNightMode) R.color.suspend_tips_action_night else R.color.suspend_tips_stroke_day))
            backgroundDrawable.setStroke(
                DisplayUtil.dpToPx(stroke.width).toInt(),
                stroke.color,
                DisplayUtil.dpToPx(stroke.dashWidth),
                DisplayUtil.dpToPx(stroke.dashGap)
            )
            it.background = backgroundDrawable
        }
        confirmDialog?.let {
            val backgroundDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,null)
            backgroundDrawable.cornerRadius = DisplayUtil.dpToPx(12f)
            backgroundDrawable.setColor(
                AppFacade.getApplication().resources.getColor(
                    if (isNightMode) R.color.suspend_tips_light else R.color.suspend_tips_confirm_bg_day
                )
            )
            it.background = backgroundDrawable
        }
        // Both countdown colors follow the same night/day choice as the rest of the panel.
        loadingDrawable?.let {
            it.progressBgColor = ContextCompat.getColor(context,
                if (isNightMode) R.color.suspend_tips_progress_bg_night else R.color.suspend_tips_progress_bg_day)
            it.progressColor = ContextCompat.getColor(context,
                if (isNightMode) R.color.suspend_tips_light else R.color.suspend_tips_progress_day)
        }
    }

    override fun onReady() {
        // Posting moves the recolor onto the main thread, and because it is queued,
        // cancelPendingCallbacks can drop it before it runs.
        handler?.post {
            refreshColors()
        }
    }

    fun cancelPendingCallbacks(){
        handler?.apply {
            // A null token removes every pending callback and message on this handler, not just
            // those posted here.
            removeCallbacksAndMessages(null)
        }
    }
    override fun destroy() {
        super.destroy()
        cancelPendingCallbacks()
        // Pending posts are cleared before the countdown is cancelled, so no queued recolor runs
        // after teardown.
        loadingDrawable?.cancelProgress()
    }
    override fun onDestroy2() {}

    fun onEventMainThread(event: ViewTipShowEvent?) {
        // The event is ignored when the activity is unavailable, when it is null, when it belongs
        // to another tag, or when it reports the panel as hidden.
        if (isActivityUnavailable()) return
        if (event == null) return
        if ("suspendTips" != event.text) return
        if (event.visible){
            // The countdown restarts each time the panel is shown; colors are refreshed here as
            // well, so they are correct even if onReady never fired.
            loadingDrawable?.startProgress()
            refreshColors()
            widgetDelegate?.resetRoomCloseCount()
        }
    }

}
