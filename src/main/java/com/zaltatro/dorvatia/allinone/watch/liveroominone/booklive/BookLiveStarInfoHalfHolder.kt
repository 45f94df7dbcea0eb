/*
 * Shows a card in the half-screen live room that lets a viewer book or cancel a star's latest live
 * forecast, see who has booked it, and open a dialog listing more forecasts. checkAndShow hides
 * the card, checks the switches and that the viewer is not the star, then fetches the latest
 * forecast. On success bindForecast shows and themes the card and fills its text and button, then
 * loadSubscribeFans and loadForecastCount fetch the fans preview and the forecast total. The click
 * handlers read the shared starInfo and forecast fields, so they do nothing useful until a fetch
 * has set both. Booking, cancelling and the dialog listener change forecast.isAppoint in place,
 * then refresh the button and reload the fans.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.booklive

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.SubscribeStarFansListEntity
import com.zaltatro.dorvatia.callbackstar.subscribe.entity.RecentLiveForecastEntity
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.AgendaManager
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches
import com.zaltatro.dorvatia.callbackstar.subscribe.reminder.ScheduleDialog
import com.zaltatro.dorvatia.callbackstar.subscribe.reminder.SubscribeForecastDialog

/**
 * 半屏直播间预约入口 Kotlin Holder
 */
class BookLiveStarInfoHalfHolder(
    val mActivity: Activity,
    val mItemView: View?
) {
    /**
     * Set only by checkAndShow, after the switch and self checks pass. The book button and the
     * fans entry do nothing while it is null.
     */
    private var starInfo: OpenStarInfoEntity? = null
    /**
     * Set by bindForecast. The same object is changed in place by the booking callbacks and the
     * dialog listener, so later clicks see the new isAppoint value.
     */
    private var forecast: RecentLiveForecastEntity? = null
    /**
     * Created on the first click of the subscribe entry and reused by later clicks. release
     * destroys it.
     */
    private var subscribeManager: SubscribeForecastDialog? = null

    /**
     * Each view below is looked up once in init. If mItemView is null they all stay null, which is
     * why every use goes through a safe call.
     */
    private var timeView: TextView? = null
    private var topicView: TextView? = null
    private var bookButton: TextView? = null
    private var subscribeView: View? = null
    private var iconView: ImageView? = null
    private var fansEntryView: View? = null
    private var avatarView1: ImageView? = null
    private var avatarView2: ImageView? = null
    private var avatarView3: ImageView? = null
    private var fansCountView: TextView? = null

    companion object {
        private val statusResId: Int = ResourceIds.LayoutRes.book_live_star_info_half
    }

    init {
        // With no item view nothing is bound, and later calls still run but change no view.
        mItemView?.let { view ->
            timeView = view.findViewById(ResourceIds.IdRes.book_live_time)
            topicView = view.findViewById(ResourceIds.IdRes.book_live_topic)
            bookButton = view.findViewById(ResourceIds.IdRes.book_live_button)
            subscribeView = view.findViewById(ResourceIds.IdRes.book_live_subscribe)
            iconView = view.findViewById(ResourceIds.IdRes.book_live_icon)
            fansEntryView = view.findViewById(ResourceIds.IdRes.book_live_fans_entry)
            avatarView1 = view.findViewById(ResourceIds.IdRes.book_live_avatar1)
            avatarView2 = view.findViewById(ResourceIds.IdRes.book_live_avatar2)
            avatarView3 = view.findViewById(ResourceIds.IdRes.book_live_avatar3)
            fansCountView = view.findViewById(ResourceIds.IdRes.book_live_fans_count)

            // The listener is an inner class, so it reads starInfo and forecast as they are when
            // the click happens, not when it is bound.
            bookButton?.setOnClickListener(BookButtonClickListener())

            fansEntryView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Both values must be set. Before a forecast has loaded, a click does nothing.
                    if (starInfo != null && forecast != null) {
                        CallbackStarApi.showBookLivePage(
                            mActivity,
                            starInfo!!.starKugouId,
                            starInfo!!.starRoomId.toLong(),
                            forecast!!.appointId,
                            6,
                            forecast!!.dataType
                        )
                    }
                }
            })

            subscribeView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The dialog and its listener are built only once. Later clicks reuse them, so
                    // the listener is attached a single time.
                    if (subscribeManager == null) {
                        subscribeManager = SubscribeForecastDialog(mActivity, null, true)
                        subscribeManager?.setListener(object : SubscribeForecastDialog.AppointChangeListener {
                            override fun onAppointChanged(starKugouId: Long, forecastInfo: LiveForecastListEntity.LiveForecastEntity?, index: Int) {
                                // Changes made in the dialog matter only when they concern the
                                // forecast shown on this card. An event for any other appointId is
                                // ignored.
                                if (forecastInfo != null && forecast != null) {
                                    if (forecastInfo.appointId.equals(forecast!!.appointId)) {
                                        // The raw flag is copied into the shared forecast, so the
                                        // book button's next click picks the branch that matches
                                        // the dialog's change.
                                        forecast?.isAppoint = forecastInfo.isAppoint
                                        updateBookButton(forecastInfo.isAppointed)
                                        if (starInfo != null) {
                                            // The fans list is reloaded so the avatars and the
                                            // count reflect the change made in the dialog.
                                            loadSubscribeFans(starInfo!!.starKugouId, forecastInfo.appointId, forecastInfo.dataType)
                                        }
                                    }
                                }
                            }
                        })
                    }
                    // The dialog object may already exist, but it is shown only once starInfo is
                    // known.
                    starInfo?.let { info ->
                        subscribeManager?.show(
                            info.starKugouId,
                            info.starRoomId.toLong(),
                            info.starNickName,
                            info.starLogo,
                            SubscribeForecastDialog.getTypeNormal()
                        )
                    }
                }
            })
        }
    }

    private inner class BookButtonClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The click is dropped unless ClickThrottle grants it, so a double tap cannot send two
            // booking requests.
            if (!ClickThrottle.tryAcquire1000ms()) return
            if (starInfo == null) return
            // A logged-out viewer is only sent to login. The click is not repeated after login, so
            // the user must tap again.
            if (GlobalUser.isLogin()) {
                // If no forecast has loaded, a logged-in click does nothing.
                forecast?.let { currentForecast ->
                    if (currentForecast.isAppointed()) {
                        AppLog.debug("h_live_book", "BookLiveStarInfoHalfHolder: 取消预约: appoIntId=${currentForecast.appointId}")
                        StatisticsEvents.onEvent(
                            mActivity,
                            "fx_yugao_starbppgbtn_click",
                            starInfo!!.starKugouId.toString(),
                            SubscribeSwitches.buildAppointIdJson(currentForecast.appointId),
                            2.toString()
                        )
                        // The request passes action 2 together with the forecast's appointId and
                        // dataType.
                        CallbackStarApi.saveLiveAppoint(
                            starInfo!!.starKugouId,
                            2,
                            currentForecast.appointId,
                            currentForecast.dataType,
                            object : BaseStringCallback() {
                                override fun onSuccess(data: String?) {
                                    FxToast.show(mItemView?.context, "已取消预约", 1)
                                    // The agenda call needs a context. If the item view is gone,
                                    // it is skipped and the rest of the success path still runs.
                                    mItemView?.context?.let { context ->
                                        AgendaManager.getInstance().openAgendaEvent(
                                            context,
                                            SubscribeSwitches.buildAppointKey(starInfo!!.starKugouId, currentForecast.appointId)
                                        )
                                    }
                                    // Local state is updated without refetching. With isAppoint at
                                    // 0, isAppointed() is false and the button goes back to the
                                    // unbooked text.
                                    currentForecast.isAppoint = 0
                                    updateBookButton(currentForecast.isAppointed())
                                    // The fans are reloaded so the cancelled booking drops out of
                                    // the avatars and the count.
                                    loadSubscribeFans(starInfo!!.starKugouId, currentForecast.appointId, currentForecast.dataType)
                                }

                                override fun onFail(errorCode: Int?, errorMessage: String?) {
                                    // An empty server message falls back to the fixed
                                    // cancel-failed toast. Otherwise the server's message is shown
                                    // as is.
                                    if (TextUtils.isEmpty(errorMessage)) {
                                        FxToast.show(mItemView?.context, "取消预约失败!", 1)
                                    } else {
                                        FxToast.show(mItemView?.context, errorMessage, 1)
                                    }
                                }

                                override fun onNetworkError() {
                                    // A network error reuses onFail with an empty message, so the
                                    // user sees the fixed fallback toast.
                                    onFail(-1, "")
                                }
                            }
                        )
                    } else {
                        AppLog.debug("h_live_book", "BookLiveStarInfoHalfHolder: 点击预约: appointId=${currentForecast.appointId}")
                        StatisticsEvents.onEvent(
                            mActivity,
                            "fx_yugao_starbppgbtn_click",
                            starInfo!!.starKugouId.toString(),
                            SubscribeSwitches.buildAppointIdJson(currentForecast.appointId),
                            1.toString()
                        )
                        CallbackStarApi.saveLiveAppoint(
                            starInfo!!.starKugouId,
                            1,
                            currentForecast.appointId,
                            currentForecast.dataType,
                            object : BaseStringCallback() {
                                override fun onSuccess(data: String?) {
                                    // startTime and endTime are multiplied by 1000L, so the
                                    // product is a Long. For example, 1800 becomes 1800000.
                                    // noticeTime is passed unscaled.
                                    val agendaInfo = SubscribeSwitches.buildAgendaInfo(
                                        mActivity,
                                        currentForecast.timeText,
                                        currentForecast.content,
                                        currentForecast.startTime * 1000L,
                                        currentForecast.endTime * 1000L,
                                        currentForecast.noticeTime,
                                        starInfo!!.starKugouId,
                                        currentForecast.appointId
                                    )
                                    // The success toast appears only when showBookDialog returns
                                    // false. When the dialog is shown, it replaces the toast.
                                    if (!ScheduleDialog().showBookDialog(mActivity, agendaInfo)) {
                                        FxToast.show(mItemView?.context, "预约成功", 1)
                                    }
                                    // Booked state is set locally, then the button and the fans
                                    // are refreshed the same way as after a cancel.
                                    currentForecast.isAppoint = 1
                                    updateBookButton(currentForecast.isAppointed())
                                    loadSubscribeFans(starInfo!!.starKugouId, currentForecast.appointId, currentForecast.dataType)
                                }

                                // Same fallback as the cancel path, using the booking-failed text.
                                override fun onFail(errorCode: Int?, errorMessage: String?) {
                                    if (TextUtils.isEmpty(errorMessage)) {
                                        FxToast.show(mItemView?.context, "预约失败", 1)
                                    } else {
                                        FxToast.show(mItemView?.context, errorMessage, 1)
                                    }
                                }

                                override fun onNetworkError() {
                                    onFail(-1, "")
                                }
                            }
                        )
                    }
                }
            } else {
                AppFacade.startLogin(mActivity)
            }
        }
    }

    /**
     * The card is hidden first, so every early return and every failed fetch leaves it hidden.
     * Only bindForecast, on a non-null result, makes it visible.
     */
    fun checkAndShow(starInfo: OpenStarInfoEntity?) {
        mItemView?.setVisibility(View.GONE)
        // Either switch being off stops the flow before starInfo is stored or any request is made.
        if (!SubscribeSwitches.canShowAgenda() || !SubscribeSwitches.isUserInfoEnabled()) {
            AppLog.debug("h_live_book", "BookLiveStarInfoHalfHolder: checkAndShow: return")
            return
        }
        if (starInfo != null) {
            // When the viewer is the star, the card stays hidden and the previous starInfo is
            // kept.
            if (starInfo.starKugouId == GlobalUser.getKugouId()) {
                AppLog.debug("h_live_book", "BookLiveStarInfoHalfHolder: checkAndShow: 主态不展示")
                return
            }
            // starInfo is stored before the request, because bindForecast and the later requests
            // read it from the field. A null argument leaves the card hidden and keeps the old
            // value.
            this.starInfo = starInfo
            // Both entries stay hidden until their own requests report a result. A failed request
            // keeps them hidden.
            fansEntryView?.setVisibility(View.GONE)
            subscribeView?.setVisibility(View.GONE)
            CallbackStarApi.fetchLatestLivePreview(starInfo.starKugouId, object : ObjectCallback<RecentLiveForecastEntity>() {
                override fun onSuccess(result: RecentLiveForecastEntity?) {
                    bindForecast(result)
                }

                // Failures are ignored, so the card stays hidden.
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            })
        }
    }

    private fun bindForecast(forecast: RecentLiveForecastEntity?) {
        // The topic is hidden first, so a forecast with empty content does not keep showing the
        // previous topic.
        topicView?.setVisibility(View.GONE)
        if (forecast != null) {
            // A null result changes nothing, and the card stays hidden from checkAndShow.
            mItemView?.setVisibility(View.VISIBLE)
            this.forecast = forecast
            applyTheme()
            timeView?.setText(forecast.timeText)
            if (!TextUtils.isEmpty(forecast.content)) {
                topicView?.setVisibility(View.VISIBLE)
                topicView?.setText("主题：${forecast.content}")
            }
            updateBookButton(forecast.isAppointed())
            // Fans loading and the show event need the star's id. loadForecastCount checks
            // starInfo itself.
            if (starInfo != null) {
                loadSubscribeFans(starInfo!!.starKugouId, forecast.appointId, forecast.dataType)
                StatisticsEvents.onEvent(
                    mActivity,
                    "fx_yugao_starbppgbtn_show",
                    starInfo!!.starKugouId.toString(),
                    SubscribeSwitches.buildAppointIdJson(forecast.appointId)
                )
            }
            loadForecastCount()
        }
    }

    /**
     * Night mode is read each time this runs, and it runs only from bindForecast. A mode change
     * shows up on the next bind, not straight away. Both branches build the same shapes: 12dp
     * corners with a 0.5dp stroke for the two buttons, and 10dp filled corners for the root.
     */
    private fun applyTheme() {
        val nightManager = NightModeManager.getInstance()
        if (nightManager.isNightMode()) {
            timeView?.setTextColor(
                ContextCompat.getColor(mActivity, ResourceIds.ColorIds.night_text)
            )

            val secondaryBtnBg = GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(mActivity, 12f).toFloat()
                setStroke(
                    DisplayUtils.dip2px(mActivity, 0.5f),
                    ContextCompat.getColor(mActivity, ResourceIds.ColorIds.night_stroke)
                )
            }

            val subscribeBtnBg = GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(mActivity, 12f).toFloat()
                setStroke(
                    DisplayUtils.dip2px(mActivity, 0.5f),
                    ContextCompat.getColor(mActivity, ResourceIds.ColorIds.night_stroke)
                )
            }

            val rootBg = GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(mActivity, 10f).toFloat()
                setColor(ContextCompat.getColor(mActivity, ResourceIds.ColorIds.night_background))
            }

            iconView?.setColorFilter(
                ContextCompat.getColor(mActivity, ResourceIds.ColorIds.night_text)
            )

            bookButton?.setBackground(secondaryBtnBg)
            subscribeView?.setBackground(subscribeBtnBg)
            mItemView?.setBackground(rootBg)
        } else {
            timeView?.setTextColor(
                ContextCompat.getColor(mActivity, ResourceIds.ColorIds.day_text)
            )

            val secondaryBtnBg = GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(mActivity, 12f).toFloat()
                setStroke(
                    DisplayUtils.dip2px(mActivity, 0.5f),
                    ContextCompat.getColor(mActivity, ResourceIds.ColorIds.day_stroke)
                )
            }

            val subscribeBtnBg = GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(mActivity, 12f).toFloat()
                setStroke(
                    DisplayUtils.dip2px(mActivity, 0.5f),
                    ContextCompat.getColor(mActivity, ResourceIds.ColorIds.day_stroke)
                )
            }

            val rootBg = GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(mActivity, 10f).toFloat()
                setColor(ContextCompat.getColor(mActivity, ResourceIds.ColorIds.day_background))
            }

            iconView?.setColorFilter(
                ContextCompat.getColor(mActivity, ResourceIds.ColorIds.day_text)
            )

            bookButton?.setBackground(secondaryBtnBg)
            subscribeView?.setBackground(subscribeBtnBg)
            mItemView?.setBackground(rootBg)
        }
    }

    /**
     * The booked text always uses the appointed color. The unbooked text follows night mode, read
     * at call time.
     */
    private fun updateBookButton(isAppointed: Boolean) {
        if (isAppointed) {
            bookButton?.setText("已预约")
            bookButton?.setTextColor(
                ContextCompat.getColor(mActivity, ResourceIds.ColorIds.appointed_text)
            )
        } else {
            bookButton?.setText("预约")
            val nightManager = NightModeManager.getInstance()
            if (nightManager.isNightMode()) {
                bookButton?.setTextColor(
                    ContextCompat.getColor(mActivity, ResourceIds.ColorIds.night_text)
                )
            } else {
                bookButton?.setTextColor(
                    ContextCompat.getColor(mActivity, ResourceIds.ColorIds.day_text)
                )
            }
        }
    }

    /**
     * This can be called again at any time. Each success rebinds the fans, and failures are
     * ignored, so the fans entry keeps its last state.
     */
    fun loadSubscribeFans(starKugouId: Long, appointId: String, type: Int) {
        CallbackStarApi.fetchAppointList(
            starKugouId,
            appointId,
            type,
            object : ObjectCallback<SubscribeStarFansListEntity>() {
                override fun onSuccess(result: SubscribeStarFansListEntity?) {
                    bindFansList(result)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            }
        )
    }

    /**
     * A null result changes nothing. Visibility and the count come from total, not from the list
     * size, so a total of 5 with 2 entries shows two avatars and "5".
     */
    private fun bindFansList(fansEntity: SubscribeStarFansListEntity?) {
        fansEntity?.let {
            if (it.total > 0) {
                fansEntryView?.setVisibility(View.VISIBLE)
            } else {
                fansEntryView?.setVisibility(View.GONE)
            }
            val avatars = it.list
            val urlList: MutableList<String> = ArrayList()
            // Null entries are skipped, so the avatars keep the order of the non-null entries.
            for (fan in avatars) {
                fan?.let { fanEntity ->
                    urlList.add(fanEntity.userLogo)
                }
            }
            loadAvatars(urlList)
            fansCountView?.setText(it.total.toString())
        }
    }

    /**
     * Only the first three URLs are used. Missing slots stay as empty strings and their avatars
     * stay hidden. For example, two URLs show avatars 1 and 2.
     */
    private fun loadAvatars(urlList: List<String>?) {
        urlList?.let { urls ->
            var logo1 = ""
            var logo2 = ""
            var logo3 = ""

            if (urls.size > 0) {
                logo1 = urls[0]
                if (urls.size > 1) {
                    logo2 = urls[1]
                    if (urls.size > 2) {
                        logo3 = urls[2]
                    }
                }
            }

            // Without a context the method returns before the visibility reset, so the avatars
            // keep their previous state.
            val context = mItemView?.context ?: return

            // 全隐藏
            avatarView1?.setVisibility(View.GONE)
            avatarView2?.setVisibility(View.GONE)
            avatarView3?.setVisibility(View.GONE)

            // Each slot is shown only when its URL is non-empty, and its image request has a
            // placeholder and a default avatar on error.
            if (!TextUtils.isEmpty(logo1)) {
                avatarView1?.setVisibility(View.VISIBLE)
                ImageLoader.with2(context).buildRequest(logo1).circle()
                    .border(DisplayUtils.dip2px(context, 0.5f), context.resources.getColor(ResourceIds.ColorIds.night_text))
                    .placeholder(ResourceIds.ColorIds.avatar_placeholder)
                    .error(ResourceIds.DrawableRes.default_avatar)
                    .into(avatarView1)
            }

            if (!TextUtils.isEmpty(logo2)) {
                avatarView2?.setVisibility(View.VISIBLE)
                ImageLoader.with2(context).buildRequest(logo2).circle()
                    .border(DisplayUtils.dip2px(context, 0.5f), context.resources.getColor(ResourceIds.ColorIds.night_text))
                    .placeholder(ResourceIds.ColorIds.avatar_placeholder)
                    .error(ResourceIds.DrawableRes.default_avatar)
                    .into(avatarView2)
            }

            if (!TextUtils.isEmpty(logo3)) {
                avatarView3?.setVisibility(View.VISIBLE)
                ImageLoader.with2(context).buildRequest(logo3).circle()
                    .border(DisplayUtils.dip2px(context, 0.5f), context.resources.getColor(ResourceIds.ColorIds.night_text))
                    .placeholder(ResourceIds.ColorIds.avatar_placeholder)
                    .error(ResourceIds.DrawableRes.default_avatar)
                    .into(avatarView3)
            }
        }
    }

    /**
     * The request passes 1 and 0 unchanged with the star's id, and it is skipped entirely while
     * starInfo is null.
     */
    private fun loadForecastCount() {
        if (starInfo != null) {
            LiveForecastRequest.getForecastList(1, starInfo!!.starKugouId, 0, object : ObjectCallback<LiveForecastListEntity>() {
                override fun onSuccess(result: LiveForecastListEntity?) {
                    applyForecastCount(result)
                }

                private fun applyForecastCount(forecastListEntity: LiveForecastListEntity?) {
                    forecastListEntity?.let {
                        // The subscribe entry appears only when total is above 1. A total of 2
                        // shows it, while 1 or 0 hides it. A null result leaves it hidden as set
                        // in checkAndShow.
                        if (it.total > 1) {
                            subscribeView?.setVisibility(View.VISIBLE)
                        } else {
                            subscribeView?.setVisibility(View.GONE)
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            })
        }
    }

    /**
     * Destroys the subscribe dialog if a click ever created it, and does nothing otherwise.
     */
    fun release() {
        subscribeManager?.destroy()
    }
}
