/*
 * Shows a live-booking entrance inside a suspended widget, letting the viewer book the upcoming
 * show for the current room. The constructor looks up the views and wires two controls: a close
 * button with a countdown drawable as its background, and an appoint button that calls the booking
 * API. Callers pass data in with bind, which stores the entity, redraws the text and theme, and
 * asks the widget to show the root view. setProgressRunning starts or cancels the countdown, and
 * when the countdown ends the view hides itself with animation.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.booklive

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo
import com.zaltatro.dorvatia.callbackstar.subscribe.entity.RecentLiveForecastEntity
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches
import com.zaltatro.dorvatia.callbackstar.subscribe.reminder.ScheduleDialog
import de.greenrobot.event.EventBus

/**
 * Every view lookup and call on rootView or widget is null-safe, so a null rootView or widget
 * makes the class inert instead of failing.
 */
class BookEntranceView(val activity: Activity, val rootView: View?, private var widget: SuspendWidgetDelegate2?) {
    /**
     * Stays null if the layout lacks the matching id, and each later use skips it.
     */
    private var bgView: View? = null
    private var titleText: TextView? = null
    private var timeText: TextView? = null
    private var appointButton: TextView? = null
    private var closeView: View? = null
    /**
     * Holds the last entity given to bind or updateEntity; the appoint click does nothing while it
     * is null.
     */
    private var entity: RecentLiveForecastEntity? = null
    private var progressDrawable: LoadingCancelDrawable? = null
    private var isSelfRoom = false

    init {
        this.bgView = rootView?.findViewById(R.id.book_live_bg)
        this.titleText = rootView?.findViewById<View>(R.id.book_live_title) as TextView?
        this.timeText = rootView?.findViewById<View>(R.id.book_live_time) as TextView?
        this.appointButton = rootView?.findViewById<View>(R.id.book_live_appoint_btn) as TextView?
        this.closeView = rootView?.findViewById(R.id.book_live_close)
        // Tapping close hides the widget at once without animation, unlike the timed hide when the
        // countdown ends.
        this.closeView?.setOnClickListener { setWidgetVisible(false) }
        // Seconds the entrance stays on screen; falls back to 8 when unset
        var showDuration = FAConstant.getLiveRoomNewSuspendWidgetShowDuration().toLong()
        // A zero or negative config value falls back to 8 seconds.
        if (showDuration <= 0) {
            showDuration = 8
        }
        val progressDrawable = LoadingCancelDrawable(object : LoadingCancelDrawable.ProgressCallback {
            override fun onStart() {
            }

            // When the countdown finishes, the widget hides itself with animation.
            override fun onEnd() {
                setWidgetVisible(true)
            }
        })
        // The drawable takes milliseconds, so a 5-second setting becomes 5000.
        progressDrawable.progressDuration = showDuration * 1000
        this.progressDrawable = progressDrawable
        if (this.closeView != null) {
            // The countdown is drawn as the close button's background, so without a close view it
            // has nowhere to show.
            this.closeView?.background = progressDrawable
        }
        if (this.appointButton != null) {
            this.appointButton?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // A logged-out user is sent to login without any booking, and an entity that
                    // is already booked makes the click do nothing.
                    entity?.let { entity ->
                        if (!GlobalUser.isLogin()) {
                            AppFacade.startLogin(activity)
                        } else if (!entity.isAppointed()) {
                            // The last argument marks the viewer's own room as 2 and any other
                            // room as 1.
                            StatisticsEvents.onEvent(
                                activity,
                                "fx_yugao_roombanner_click",
                                LiveRoomStateHelper.getRoomId().toString(),
                                SubscribeSwitches.buildAppointJson(entity.appointId),
                                (if (isSelfRoom) 2 else 1).toString()
                            )
                            // Fixed at 1, so the check in onSuccess always passes.
                            val ref = 1
                            AppLog.debug("h_live_book", "BookLiveViewHolder: 点击预约: applintId=" + entity.appointId)
                            CallbackStarApi.saveLiveAppoint(
                                LiveRoomStateHelper.getRoomId().toLong(),
                                ref,
                                entity.appointId,
                                entity.dataType,
                                object : BaseStringCallback() {
                                    public override fun onSuccess(result: String) {
                                        if (ref == 1) {
                                            // Entity start and end times are in seconds and are
                                            // scaled to milliseconds here, so 1700000000 becomes
                                            // 1700000000000.
                                            val agendaInfo = SubscribeSwitches.buildAgendaInfo(
                                                activity,
                                                entity.timeText,
                                                entity.content,
                                                entity.startTime * 1000,
                                                entity.endTime * 1000,
                                                entity.noticeTime,
                                                LiveRoomStateHelper.getRoomId().toLong(),
                                                entity.appointId
                                            )
                                            val dialog = ScheduleDialog()
                                            // A toast appears only when showBookDialog returns
                                            // false, so the user gets either the dialog or the
                                            // toast.
                                            if (!dialog.showBookDialog(rootView?.context, agendaInfo)) {
                                                FxToast.showToast(rootView?.context, "预约成功!", 1)
                                            }
                                            // The local entity is marked booked so the button
                                            // redraws as booked without fetching again.
                                            entity.isAppoint = 1
                                            setAppointText(entity.isAppointed())
                                            // Broadcasts the new booking state for the room so
                                            // other listeners can sync with it.
                                            EventBus.getDefault().post(
                                                AppointInfo(false, LiveRoomStateHelper.getRoomId()
                                                    .toLong(), entity.isAppoint, entity.appointId)
                                            )
                                        }
                                    }

                                    public override fun onFail(errorCode: Int?, errorMessage: String?) {
                                        // An empty server message falls back to a default failure
                                        // text.
                                        if (TextUtils.isEmpty(errorMessage as CharSequence?)) {
                                            FxToast.showToast(rootView?.context, "预约失败", 1)
                                        } else {
                                            FxToast.showToast(rootView?.context, errorMessage as CharSequence?, 1)
                                        }
                                    }

                                    public override fun onNetworkError() {
                                        // Passing an empty message sends network errors to the
                                        // default failure toast.
                                        onFail(-1, "")
                                    }
                                })
                        }
                    }
                }
            })
        }
    }

    /**
     * A null entity is ignored, so the widget keeps its current state and is not shown. bind does
     * not start the countdown; setProgressRunning(true) does that.
     */
    fun bind(entity: RecentLiveForecastEntity?, needAnim: Boolean, isSelfRoom: Boolean) {
        if (entity != null) {
            this.isSelfRoom = isSelfRoom
            this.entity = entity
            updateEntity(entity)
            applyNightMode()
            // Tags the root view so the widget can tell this view apart from others.
            rootView?.tag = "bookLive"
            widget?.showView(this.rootView, true, needAnim)
        }
    }

    /**
     * Picks day or night resources for the background, text colours and button. It can be called
     * again on a theme change, since it resets every themed property.
     */
    fun applyNightMode() {
        val isNightMode = NightModeManager.getInstance().isNightMode()
        if (isNightMode) {
            bgView?.setBackgroundResource(R.drawable.book_live_bg_night)
            activity?.run {
                titleText?.setTextColor(ContextCompat.getColor(activity, R.color.book_live_night_text))
                timeText?.setTextColor(ContextCompat.getColor(activity, R.color.book_live_night_text))
            }
            appointButton?.setBackgroundResource(R.drawable.book_live_appoint_btn_night)
        } else {
            bgView?.setBackgroundResource(R.drawable.book_live_bg_day)
            activity?.run {
                titleText?.setTextColor(ContextCompat.getColor(activity, R.color.book_live_day_text))
                timeText?.setTextColor(ContextCompat.getColor(activity, R.color.book_live_day_text))
            }
            appointButton?.setBackgroundResource(R.drawable.book_live_appoint_btn_day)
        }
        // The countdown colours are set only when rootView exists, because the resources come from
        // it.
        val resources = rootView?.resources
        progressDrawable?.run {
            if (resources != null) {
                progressBgColor = resources.getColor(if (isNightMode) R.color.book_live_night_progress_bg else R.color.book_live_day_progress_bg)
                // At night the progress uses the night text colour, and by day it uses the
                // highlight colour.
                progressColor = resources.getColor(if (isNightMode) R.color.book_live_night_text else R.color.book_live_highlight)
            }
        }
    }

    /**
     * Despite the name, this only hides the widget; the flag controls only whether the hide is
     * animated.
     */
    private fun setWidgetVisible(animate: Boolean) {
        // Any exception thrown by hideView is caught and dropped, so the close tap and the
        // countdown callback never throw.
        try {
            rootView?.run {
                widget?.hideView(rootView, animate)
            }
        } catch (error: Exception) {
        }
    }

    /**
     * true starts the countdown and, if an entity is bound, logs a show event; false cancels the
     * countdown without logging.
     */
    fun setProgressRunning(isRunning: Boolean) {
        if (isRunning) {
            progressDrawable?.startProgress()
            entity?.run {
                StatisticsEvents.onEvent(
                    activity,
                    "fx_yugao_roombanner_show",
                    LiveRoomStateHelper.getRoomId().toString(),
                    SubscribeSwitches.buildAppointJson(entity!!.appointId)
                )
            }
        } else {
            progressDrawable?.cancelProgress()
        }
    }

    /**
     * The time line is hidden first, so a blank timeText or a null entity leaves it hidden. A null
     * entity keeps the stored entity and button text unchanged.
     */
    fun updateEntity(entity: RecentLiveForecastEntity?) {
        timeText?.visibility = View.GONE
        entity?.run {
            this@BookEntranceView.entity = entity
            if (!TextUtils.isEmpty(entity.timeText)) {
                this@BookEntranceView.timeText?.visibility = View.VISIBLE
                this@BookEntranceView.timeText?.text = entity.timeText
            }
            setAppointText(entity.isAppointed())
        }
    }

    /**
     * Sets both label and colour, so every booked-state change has to come through here for the
     * two to stay in step.
     */
    private fun setAppointText(appointed: Boolean) {
        if (appointed) {
            appointButton?.text = "已预约"
            activity?.run {
                appointButton?.setTextColor(ContextCompat.getColor(activity, R.color.book_live_highlight))
            }
        } else {
            appointButton?.text = "预约"
            activity?.run {
                appointButton?.setTextColor(ContextCompat.getColor(activity, R.color.book_live_appoint_text))
            }
        }
    }

    companion object {
        /**
         * Layout that holders inflate to get the rootView this class expects, with the book_live
         * ids looked up in init.
         */
        val layoutRes: Int = R.layout.book_live_entrance
    }
}
