/*
 * Drives a dismissible tip bar in a live room. bind stores an interactive bar, renders its icon,
 * title and button text, applies day or night colours and asks the callback to show the root view.
 * A countdown drawable on the progress view hides the bar with animation when its duration runs
 * out, and tapping that view hides it without animation. setProgressRunning starts or cancels the
 * countdown and logs a show event. The action button sends logged-in users to the accompany record
 * page, with arguments chosen by whether the bar is check-in, and sends everyone else to login.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.tips

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomInteractEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable

class RoomTipsView(val mActivity: Activity, rootView: View?, callback: SuspendWidgetDelegate2?) {
    /**
     * Last bar passed to bind or renderBar. It stays null until then, so the button click and the
     * show event do nothing before a bar is bound.
     */
    private var interactiveBar: AccomInteractEntity.InteractiveBar? = null

    /**
     * Views are looked up once from rootView; if rootView is null every view is null and every
     * later call on them is skipped.
     */
    private val bgView: View? = rootView?.findViewById(com.zaltatro.dorvatia.allinone.res.R.id.accom_tips_bg)
    private val iconView: ImageView? = rootView?.findViewById(com.zaltatro.dorvatia.allinone.res.R.id.accom_tips_icon)
    private val titleView: TextView? = rootView?.findViewById(com.zaltatro.dorvatia.allinone.res.R.id.accom_tips_title)
    private val actionButton: TextView? = rootView?.findViewById(com.zaltatro.dorvatia.allinone.res.R.id.accom_tips_button)
    private val progressView: View? = rootView?.findViewById(com.zaltatro.dorvatia.allinone.res.R.id.accom_tips_progress)
    /**
     * Countdown drawable used as the progress view's background, assigned in init once the
     * duration is resolved.
     */
    private val progressDrawable: LoadingCancelDrawable

    private val callback: SuspendWidgetDelegate2? = callback
    private val rootView: View? = rootView

    init {
        // Tapping the countdown area hides the bar at once, without animation.
        progressView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                notifyCallback(false)
            }

        })
        // Display time in seconds; a configured value of zero or less falls back to 8, so 0
        // becomes 8 and then 8000 ms below.
        var duration = FAConstant.getLiveRoomNewSuspendWidgetShowDuration()
        if (duration <= 0) {
            duration = 8
        }
        progressDrawable = LoadingCancelDrawable(object : LoadingCancelDrawable.ProgressCallback {
            override fun onStart() {
            }

            // When the countdown completes, the bar hides with animation.
            override fun onEnd() {
                notifyCallback(true)
            }

        })
        // Seconds are converted to the milliseconds the drawable expects, e.g. 8 becomes 8000.
        progressDrawable.progressDuration = duration * 1000L
        progressView?.background = progressDrawable

        actionButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks are ignored until a bar has been bound.
                interactiveBar?.let {
                    // Logged-out users are sent to login, and no click event is logged for them.
                    if (GlobalUser.isLogin()) {
                        interactiveBar?.let {
                            // Check-in bars open the record page with 0 and source "32"; all other
                            // bars use 1 and "33".
                            if (it.isCheckIn()) {
                                FansTeamHelper.openAccompanyRecord(
                                    mActivity,
                                    LiveRoomStateHelper.getRealRoomId(),
                                    LiveRoomStateHelper.getRoomId(),
                                    LiveRoomStateHelper.getRoomStarUserId(),
                                    LiveRoomStateHelper.getRoomNickName(),
                                    true,
                                    0,
                                    "32"
                                )
                            } else {
                                FansTeamHelper.openAccompanyRecord(
                                    mActivity,
                                    LiveRoomStateHelper.getRealRoomId(),
                                    LiveRoomStateHelper.getRoomId(),
                                    LiveRoomStateHelper.getRoomStarUserId(),
                                    LiveRoomStateHelper.getRoomNickName(),
                                    true,
                                    1,
                                    "33"
                                )
                            }
                            // The click event records the bar's button type as a string, together
                            // with the current room ids.
                            StatisticsEvents.onEvent(
                                mActivity,
                                "fx_fansrecord_roomtips_click",
                                it.buttonType.toString(),
                                "",
                                StatisticsEvents.buildUserParams(
                                    LiveRoomStateHelper.getRoomId(),
                                    LiveRoomStateHelper.getRealRoomId().toLong()
                                )
                            )
                        }
                    } else {
                        AppFacade.startLogin(mActivity)
                    }
                }
            }

        })
    }

    /**
     * A null bar is ignored and leaves the current content as it is. Otherwise the bar is stored,
     * rendered and themed before the callback is asked to show the root view, so it is shown with
     * its content already filled in.
     */
    fun bind(bar: AccomInteractEntity.InteractiveBar?, animate: Boolean) {
        bar?.let {
            interactiveBar = bar
            renderBar(bar)
            applyTheme()
            rootView?.tag = "AccomRecord"
            callback?.showView(rootView, true, animate)
        }
    }

    //根据夜间模式状态，应用不同的背景和颜色
    fun applyTheme() {
        // Night mode is read once, so the backgrounds, text colour and progress colours all follow
        // the same mode.
        val isNightMode = NightModeManager.getInstance().isNightMode()
        if (isNightMode) {
            bgView?.setBackgroundResource(com.zaltatro.dorvatia.allinone.res.R.drawable.accom_tips_bg_night)
            titleView?.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    com.zaltatro.dorvatia.allinone.res.R.color.night_mode_text
                )
            )
            actionButton?.setBackgroundResource(com.zaltatro.dorvatia.allinone.res.R.drawable.accom_tips_button_bg_night)
        } else {
            bgView?.setBackgroundResource(com.zaltatro.dorvatia.allinone.res.R.drawable.accom_tips_bg_day)
            titleView?.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    com.zaltatro.dorvatia.allinone.res.R.color.day_mode_text
                )
            )
            actionButton?.setBackgroundResource(com.zaltatro.dorvatia.allinone.res.R.drawable.accom_tips_button_bg_day)
        }
        // Progress colours need the root view's resources, so without a root view they keep their
        // previous values.
        val resources = rootView?.resources
        if (progressDrawable != null && resources != null) {
            progressDrawable.progressBgColor = resources.getColor(if (isNightMode) com.zaltatro.dorvatia.allinone.res.R.color.night_mode_progress_bg else com.zaltatro.dorvatia.allinone.res.R.color.day_mode_progress_bg)
            // In night mode the progress colour reuses the title's night text colour; day mode has
            // its own progress colour.
            progressDrawable.progressColor = resources.getColor(if (isNightMode) com.zaltatro.dorvatia.allinone.res.R.color.night_mode_text else com.zaltatro.dorvatia.allinone.res.R.color.day_mode_progress)
        }
    }

    //隐藏提示条
    fun notifyCallback(animate: Boolean) {
        // Does nothing without a root view, and any exception thrown by the callback's hideView is
        // caught here and goes no further.
        try {
            rootView?.let {
                callback?.hideView(rootView, animate)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each call with true starts the countdown and logs one show event for the current bar, if
     * there is one; false only cancels the countdown.
     */
    fun setProgressRunning(isRunning: Boolean) {
        if (isRunning) {
            progressDrawable?.startProgress()
            interactiveBar?.let {
                StatisticsEvents.onEvent(
                    mActivity, "fx_fansrecord_roomtips_show",
                    it.buttonType.toString(), "",
                    StatisticsEvents.buildUserParams(
                        LiveRoomStateHelper.getRoomId(),
                        LiveRoomStateHelper.getRealRoomId().toLong()
                    )
                )
            }
        } else {
            progressDrawable?.cancelProgress()
        }
    }

    /**
     * Also replaces the stored bar, so it can update the content and later clicks without asking
     * the callback to show the view.
     */
    fun renderBar(bar: AccomInteractEntity.InteractiveBar?) {
        bar?.let {
            interactiveBar = it
            //加载图片
            ImageLoader.with2(mActivity)
                .buildRequest(it.icon)
                .placeholder(com.zaltatro.dorvatia.allinone.res.R.drawable.accom_tips_icon_default)
                .roundCorner(DisplayUtils.dip2px(mActivity, 4f))
                .into(iconView)

            // An empty text keeps the title already shown rather than blanking it.
            if (!TextUtils.isEmpty(it.text)) {
                titleView?.text = it.text
            }
            renderButtonText(it.buttonDesc, it.isCheckIn())
        }
    }

    /**
     * The supplied description takes priority; when it is empty, the label falls back to fixed
     * text chosen by whether the bar is check-in.
     */
    private fun renderButtonText(buttonDesc: String, isCheckIn: Boolean) {
        if (!TextUtils.isEmpty(buttonDesc)) {
            actionButton?.text = buttonDesc
        } else {
            if (isCheckIn) {
                actionButton?.text = "去签到"
            } else {
                actionButton?.text = "去查看"
            }
        }
    }

    companion object {
        /**
         * Layout resource exposed on the companion so it can be read without an instance.
         */
        val layoutResId = com.zaltatro.dorvatia.allinone.res.R.layout.accom_tips_layout
    }
}
