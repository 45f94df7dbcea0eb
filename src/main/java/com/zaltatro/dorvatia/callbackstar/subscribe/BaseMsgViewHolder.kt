/*
 * Shows a card for a user's most recent live forecast inside an existing item view and lets the
 * viewer book or cancel it. The constructor looks up the child views, wires their click handlers
 * and hides the card. bindUser stores the profile and, for anchors, fetches the latest preview;
 * that result reaches bindForecast, which reveals the card, fills the time, styles the button and
 * asks how many forecasts exist. The booking state lives in the shared recentForecast object,
 * which the button handler and the dialog listener both change in place and announce through
 * EventBus2 as an AppointInfo. destroy releases the dialog if one was built.
 */
package com.zaltatro.dorvatia.callbackstar.subscribe

import android.app.Activity
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastRequest
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo
import com.zaltatro.dorvatia.callbackstar.subscribe.entity.RecentLiveForecastEntity
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.AgendaManager
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches
import com.zaltatro.dorvatia.callbackstar.subscribe.reminder.ScheduleDialog
import com.zaltatro.dorvatia.callbackstar.subscribe.reminder.SubscribeForecastDialog

/**
 * When itemView is null every view field stays null, so the safe calls below quietly skip all view
 * work while the network and booking logic still run.
 */
class BaseMsgViewHolder(val activity: Activity, val itemView: View?) {
    private var starImage: ImageView? = null
    private var timeLabel: TextView? = null
    private var closeView: ImageView? = null
    private var appointText: TextView? = null
    private var forecastEntry: View? = null

    /**
     * Set only by bindUser, and only when the switch is on and the user is non-null; most handlers
     * do nothing until it is present.
     */
    private var userProfile: UserProfile? = null
    /**
     * Set by bindForecast and then changed in place by the button handler and the dialog listener,
     * so both paths see the same booking flag.
     */
    private var recentForecast: RecentLiveForecastEntity? = null
    /**
     * Built on the first tap of the forecast entry and reused for every later tap.
     */
    private var subscribeDialog: SubscribeForecastDialog? = null

    companion object {
        private val layoutId: Int = ResourceIds.LayoutRes.recentForecastLayout
    }

    init {
        itemView?.apply {
            starImage = findViewById(ResourceIds.IdRes.starImage)
            timeLabel = findViewById(ResourceIds.IdRes.timeLabel)
            closeView = findViewById(ResourceIds.IdRes.closeView)
            // Closing only hides the item view and keeps all state, so a later successful
            // bindForecast makes the card visible again.
            closeView?.setOnClickListener {
                itemView?.visibility = View.GONE
            }
            appointText = findViewById(ResourceIds.IdRes.appointText)
            appointText?.setOnClickListener(AppointClickListener())

            forecastEntry = findViewById(ResourceIds.IdRes.forecastEntry)
            // Starts hidden; fetchForecastCount shows it only when the user has more than one
            // forecast.
            forecastEntry?.visibility = View.GONE
            forecastEntry?.setOnClickListener {
                // Creating the dialog and its listener once keeps a single listener attached,
                // however many times the entry is tapped.
                if (subscribeDialog == null) {
                    subscribeDialog = SubscribeForecastDialog(activity, null, false)
                    subscribeDialog?.setListener(object : SubscribeForecastDialog.AppointChangeListener {
                        override fun onAppointChanged(kugouId: Long, forecast: LiveForecastListEntity.LiveForecastEntity?, position: Int) {
                            // Changes to other forecasts in the dialog are ignored; only the one
                            // whose appointId matches the card's forecast updates the card's flag
                            // and button.
                            if (forecast != null && recentForecast != null) {
                                if (forecast.appointId == recentForecast!!.appointId) {
                                    recentForecast?.isAppoint = forecast.isAppoint
                                    updateAppointButton(forecast.isAppointed)
                                    // Tell other screens that the appointment state changed
                                    EventBus2.getDefault().post(AppointInfo(true, kugouId, forecast.isAppoint, forecast.appointId))
                                }
                            }
                        }
                    })
                }

                // Without a bound profile the tap builds the dialog but shows nothing.
                if (userProfile != null && subscribeDialog != null) {
                    subscribeDialog?.show(userProfile!!.kugouId, userProfile!!.roomId.toLong(), userProfile!!.nickName, userProfile!!.userLogo, SubscribeForecastDialog.getTypeNormal())
                }
            }

            // The whole card stays hidden until bindForecast receives non-null data.
            itemView?.visibility = View.GONE
        }
    }

    fun destroy() {
        subscribeDialog?.destroy()
    }

    fun bindUser(user: UserProfile?) {
        // With the switch off the call returns early, leaving any earlier profile in place and
        // making no request.
        if (!SubscribeSwitches.isUserInfoEnabled()) {
            return
        }
        if (user == null) {
            return
        }

        userProfile = user;
        // Only anchors trigger a preview request; for other users the profile is stored but the
        // card stays hidden. Failures and network errors are dropped, so the card simply never
        // appears.
        if (userProfile!!.isAnchor()) {
            CallbackStarApi.fetchLatestLivePreview(userProfile!!.kugouId, object : NetworkCallbacks.ObjectCallback<RecentLiveForecastEntity>() {
                override fun onSuccess(data: RecentLiveForecastEntity?) {
                    onForecastLoaded(data)
                }
                override fun onFail(errcode: Int?, message: String?) {

                }

                override fun onNetworkError() {

                }

                private fun onForecastLoaded(forecast: RecentLiveForecastEntity?) {
                    bindForecast(forecast)
                }
            })
        }
    }

    /**
     * Null data returns early, leaving the previous forecast, text and visibility as they were.
     */
    private fun bindForecast(forecastEntity: RecentLiveForecastEntity?) {
        if (forecastEntity == null) {
            return
        }
        recentForecast = forecastEntity
        itemView?.visibility = View.VISIBLE

        if (recentForecast!!.timeText != null) {
            val timeText = recentForecast!!.timeText;
            // Show only the part before the first space
            val index: Int = timeText!!.indexOf(" ")
            if (index > 0) {
                timeLabel?.text = timeText.subSequence(0, index)
            } else {
                timeLabel?.text = recentForecast!!.timeText
            }
        }

        updateAppointButton(forecastEntity.isAppointed())
        // The forecast count is requested again on every bind, so the entry's visibility follows
        // the latest total.
        fetchForecastCount()

        if (userProfile != null) {
            // The exposure event is logged once per successful bind, and only when a profile is
            // known.
            StatisticsEvents.onEvent(
                activity,
                "fx_yugao_starqppgbtn_show",
                userProfile!!.kugouId.toString(),
                SubscribeSwitches.buildAppointIdJson(forecastEntity.appointId)
            )
        }
    }

    /**
     * The booked state uses a solid color and clears the shader; the paint keeps its shader
     * otherwise, and the gradient would keep drawing over the booked color.
     */
    private fun updateAppointButton(appointed: Boolean) {
        if (appointed) {
            appointText?.text = "已预约"
            appointText?.setTextColor(ContextCompat.getColor(activity, ResourceIds.ColorIds.appointedText))
            appointText?.paint?.shader = null
        } else {
            appointText?.text = "立即预约"
            appointText?.setTextColor(ContextCompat.getColor(activity, ResourceIds.ColorIds.appointText))
            val paint: TextPaint? = appointText?.paint
            if (paint != null) {
                // The gradient spans the measured width of the unbooked label, so the start color
                // sits at its first glyph and the end color at its last; CLAMP repeats the end
                // colors past those edges.
                val width: Float = paint.measureText("立即预约")
                val shader = LinearGradient(
                    0f,
                    0f,
                    width,
                    0f,
                    ContextCompat.getColor(activity, ResourceIds.ColorIds.appointGradientStart),
                    ContextCompat.getColor(activity, ResourceIds.ColorIds.appointGradientEnd),
                    Shader.TileMode.CLAMP
                )
                paint.shader = shader
            }
        }
    }

    private fun fetchForecastCount() {
        if (userProfile == null) {
            return
        }
        // Only the total of the returned list is read; failures and network errors leave the entry
        // as it was.
        LiveForecastRequest.getForecastList(
            1,
            userProfile!!.kugouId,
            0,
            object : NetworkCallbacks.ObjectCallback<LiveForecastListEntity>() {
                override fun onSuccess(data: LiveForecastListEntity?) {
                    onForecastCount(data)
                }

                override fun onFail(errorCode: Int?, message: String?) {
                }

                override fun onNetworkError() {
                }

                private fun onForecastCount(forecastList: LiveForecastListEntity?) {
                    if (forecastList != null) {
                        // E.g. a total of 3 shows the entry, while 1 or 0 hides it; null data
                        // leaves it unchanged.
                        if (forecastList.total > 1) {
                            forecastEntry?.visibility = View.VISIBLE
                        } else {
                            forecastEntry?.visibility = View.GONE
                        }
                    }
                }
            }
        )
    }

    private inner class AppointClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Rapid repeat taps are dropped before any other check, so one tap sends at most one
            // request.
            if (!ClickThrottle.tryAcquire()) {
                return
            }
            if (userProfile == null) {
                return
            }
            // A guest is sent to login and the booking state is left as it is.
            if (!GlobalUser.isLoggedIn()) {
                AppFacade.startLogin(activity)
                return
            }
            // Taps before any forecast has loaded do nothing.
            val forecast = recentForecast ?: return
            // A booked forecast takes the cancel branch (action 2); otherwise the book branch
            // below runs (action 1). The same number is logged as the event's last argument and
            // sent to saveLiveAppoint.
            if (forecast.isAppointed()) {
                StatisticsEvents.onEvent(
                    activity,
                    "fx_yugao_starqppgbtn_click",
                    userProfile!!.kugouId.toString(),
                    SubscribeSwitches.buildAppointIdJson(forecast.appointId),
                    2.toString()
                )
                CallbackStarApi.saveLiveAppoint(
                    userProfile!!.kugouId,
                    2,
                    forecast.appointId,
                    forecast.dataType,
                    object : NetworkCallbacks.BaseStringCallback() {
                        override fun onSuccess(data: String?) {
                            FxToast.show(
                                itemView?.context,
                                "已取消预约",
                                Toast.LENGTH_LONG
                            )
                            // On a successful cancel, AgendaManager receives the key built from
                            // the kugouId and appointId of this forecast.
                            AgendaManager.getInstance().openAgendaEvent(
                                activity,
                                SubscribeSwitches.buildAppointKey(
                                    userProfile!!.kugouId,
                                    forecast.appointId
                                )
                            )

                            // The local flag changes only after the server succeeds, so a failed
                            // request leaves the button and other screens unchanged.
                            forecast.isAppoint = 0
                            updateAppointButton(forecast.isAppointed())

                            EventBus2.getDefault()
                                .post(AppointInfo(true, userProfile!!.kugouId, forecast.isAppoint, forecast.appointId))
                        }

                        override fun onFail(errorCode: Int?, message: String?) {
                            // An empty server message falls back to the fixed cancel-failure text.
                            if (TextUtils.isEmpty(message)) {
                                FxToast.show(
                                    itemView?.context,
                                    "取消预约失败!",
                                    Toast.LENGTH_LONG
                                )
                            } else {
                                FxToast.show(
                                    itemView?.context,
                                    message,
                                    Toast.LENGTH_LONG
                                )
                            }
                        }

                        override fun onNetworkError() {
                            // A network error reuses the failure path with an empty message, so
                            // the fixed text is shown.
                            onFail(-1, "")
                        }
                    }
                )
                return
            }

            StatisticsEvents.onEvent(
                activity,
                "fx_yugao_starqppgbtn_click",
                userProfile!!.kugouId.toString(),
                SubscribeSwitches.buildAppointIdJson(forecast.appointId),
                1.toString()
            )
            CallbackStarApi.saveLiveAppoint(
                userProfile!!.kugouId,
                1,
                forecast.appointId,
                forecast.dataType,
                object : NetworkCallbacks.BaseStringCallback() {
                    override fun onSuccess(data: String?) {
                        // startTime and endTime are scaled by 1000 before being handed over, e.g.
                        // 5 becomes 5000; noticeTime is passed as is.
                        val agendaTime: AgendaManager.AgendaInfo = SubscribeSwitches.buildAgendaInfo(
                            activity,
                            forecast.timeText,
                            forecast.content,
                            forecast.startTime * 1000,
                            forecast.endTime * 1000,
                            forecast.noticeTime,
                            userProfile!!.kugouId,
                            forecast.appointId
                        )

                        // The success toast appears only when showBookDialog returns false, so the
                        // two are never both shown.
                        if (!ScheduleDialog().showBookDialog(activity, agendaTime)) {
                            FxToast.show(
                                itemView?.context,
                                "预约成功",
                                Toast.LENGTH_LONG
                            )
                        }

                        // As in the cancel branch, the flag is set only after success and then
                        // broadcast so other screens can match on the appointId.
                        forecast.isAppoint = 1
                        updateAppointButton(forecast.isAppointed())

                        EventBus2.getDefault()
                            .post(AppointInfo(true, userProfile!!.kugouId, forecast.isAppoint, forecast.appointId))
                    }

                    // An empty server message falls back to the fixed booking-failure text.
                    override fun onFail(errorCode: Int?, message: String?) {
                        if (TextUtils.isEmpty(message)) {
                            FxToast.show(
                                itemView?.context,
                                "预约失败",
                                Toast.LENGTH_LONG
                            )
                        } else {
                            FxToast.show(
                                itemView?.context,
                                message,
                                Toast.LENGTH_LONG
                            )
                        }
                    }

                    // A network error is routed through onFail with an empty message, so the fixed
                    // booking-failure text appears.
                    override fun onNetworkError() {
                        onFail(-1, "")
                    }
                }
            )
        }
    }
}
