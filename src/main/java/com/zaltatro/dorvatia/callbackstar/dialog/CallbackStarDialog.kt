/*
 * Shows a fixed-width dialog for one anchor in one of two modes: mode 0 lets the user book or
 * cancel a live appointment, and any other mode (showRecall passes 1) lets the user summon an
 * anchor who has not streamed for a long time. showAppoint or showRecall stores the anchor and
 * mode, builds the view and dialog once, then fetches a fan list. The fetch result binds texts,
 * colors and up to three fan avatars, and only then is the dialog shown. The action button, the
 * fans row and the close button read the stored anchor and mode when clicked, send the matching
 * request or open a page, and log a statistics event. Successful actions dismiss the dialog,
 * report to the optional ActionCallback and show a toast.
 */
package com.zaltatro.dorvatia.callbackstar.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarFansListEntity
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity
import com.zaltatro.dorvatia.callbackstar.entity.SubscribeStarFansListEntity

/**
 * The dialog field and helpers such as isActivityUnavailable and getActivity7 are not declared
 * here and come from the DialogMediaDelegate base. One instance is reused across shows, so every
 * view and state field keeps its value between calls.
 */
class CallbackStarDialog(activity: Activity, host: LiveRoomHost) : DialogMediaDelegate(activity, host) {
    /**
     * Handles the action button. It reads the owner's starInfo and mode at click time, so it acts
     * on the anchor from the latest showDialog call. A click with no stored anchor does nothing.
     */
    private class ActionClickListener(private val owner: CallbackStarDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            val info = owner.starInfo ?: return
            // Mode 0 is the appointment flow. If the anchor has no appointment data, the click is
            // ignored and nothing is logged.
            if (owner.mode == 0) {
                val appointment = info.appointment ?: return
                // One callback serves both booking and cancelling. It reads isAppointed from the
                // appointment captured at click time to choose the callback method and the toast,
                // so its branch matches the request sent below.
                val result = object : NetworkCallbacks.BaseStringCallback() {
                    @Suppress("INACCESSIBLE_TYPE")
                    override fun onSuccess(result: String?) {
                        // Each response handler returns early once the activity is unusable, so no
                        // dialog, listener or toast is touched after that.
                        if (owner.isActivityUnavailable()) {
                            return
                        }
                        // An empty body counts as a failure. onFail with an empty message then
                        // shows the fixed failure toast for the current direction.
                        if (TextUtils.isEmpty(result)) {
                            onFail(-1, "")
                            return
                        }
                        // The dialog is dismissed first. The listener is then notified with the
                        // stored anchor and the raw response body, and the toast is shown last.
                        val currentDialog = owner.dialog
                        if (currentDialog != null) {
                            currentDialog.dismiss()
                        }
                        // isAppointed being true means the request was a cancel, so the listener
                        // gets onCancelAppointSuccess and the toast confirms the cancel.
                        if (appointment.isAppointed) {
                            val callback = owner.callback
                            if (callback != null) {
                                callback.onCancelAppointSuccess(owner.starInfo, result)
                            }
                            FxToast.show(owner.getActivity7(), "已取消预约", 1)
                        } else {
                            val callback2 = owner.callback
                            if (callback2 != null) {
                                callback2.onAppointSuccess(owner.starInfo, result)
                            }
                            FxToast.show(owner.getActivity7(), "预约成功!", 1)
                        }
                    }

                    @Suppress("INACCESSIBLE_TYPE")
                    override fun onFail(errorCode: Int?, failMsg: String?) {
                        if (owner.isActivityUnavailable()) {
                            return
                        }
                        val errorMsg = failMsg
                        // A server message is shown as is. Only a null or empty message falls back
                        // to a fixed text, which is chosen by the appointment direction.
                        if (errorMsg.isNullOrEmpty()) {
                            if (appointment.isAppointed) {
                                FxToast.show(owner.getActivity7(), "取消预约失败!", 1)
                            } else {
                                FxToast.show(owner.getActivity7(), "预约失败!", 1)
                            }
                        } else {
                            FxToast.show(owner.getActivity7(), errorMsg, 1)
                        }
                    }

                    // Network errors reuse onFail with an empty message, so they get the same
                    // fixed failure toast.
                    override fun onNetworkError() {
                        onFail(-1, "")
                    }
                }
                // The second argument differs by direction: 2 when the user already has an
                // appointment (cancel) and 1 when booking. The last statistics argument 1 marks
                // the action button as the click source; the fans row uses 2 and the close button
                // uses 3.
                if (appointment.isAppointed) {
                    CallbackStarApi.saveLiveAppoint(info.kugouId, 2, appointment.appointId, 1, result)
                    StatisticsEvents.onEvent(
                        owner.getActivity7(),
                        "fx_followlist_canclebookwin_click",
                        info.kugouId.toString(),
                        1.toString()
                    )
                } else {
                    CallbackStarApi.saveLiveAppoint(info.kugouId, 1, appointment.appointId, 1, result)
                    StatisticsEvents.onEvent(
                        owner.getActivity7(),
                        "fx_followlist_bookwin_click",
                        info.kugouId.toString(),
                        1.toString()
                    )
                }
                // Returning here keeps an appointment click from falling through into the recall
                // branch.
                return
            }
            // Any mode other than 0 is the recall flow. It runs only when the anchor carries
            // recall data; otherwise the click does nothing and logs nothing.
            val recall = info.recall
            if (recall != null) {
                CallbackStarApi.instance.fetchHighStarCall(
                    info.kugouId,
                    6,
                    object : NetworkCallbacks.ObjectCallback<CallbackStarListEntity.CallbackStarSingleEntity>() {
                        // Success goes through handleRecall. Unlike the list fetches, this path
                        // does not compare the stored anchor or mode with the values from click
                        // time.
                        override fun onSuccess(entity: CallbackStarListEntity.CallbackStarSingleEntity?) {
                            handleRecall(entity)
                        }

                        override fun onFail(jsonError: Int?, errorMsg: String?) {
                            if (owner.isActivityUnavailable()) {
                                return
                            }
                            if (errorMsg.isNullOrEmpty()) {
                                FxToast.show(owner.getActivity7(), "召唤失败!", 1)
                            } else {
                                FxToast.show(owner.getActivity7(), errorMsg, 1)
                            }
                        }

                        override fun onNetworkError() {
                            onFail(-1, "")
                        }

                        // Dismisses the dialog, passes the returned entity to the listener along
                        // with the stored anchor, and shows a toast. A null entity is still
                        // treated as success.
                        private fun handleRecall(singleEntity: CallbackStarListEntity.CallbackStarSingleEntity?) {
                            if (owner.isActivityUnavailable()) {
                                return
                            }
                            val currentDialog = owner.dialog
                            if (currentDialog != null) {
                                currentDialog.dismiss()
                            }
                            val callback = owner.callback
                            if (callback != null) {
                                callback.onCallbackSuccess(owner.starInfo, singleEntity)
                            }
                            FxToast.show(owner.getActivity7(), "已召唤主播", 1)
                        }
                    }
                )
                // The event is logged right after the request is sent, not when it succeeds.
                StatisticsEvents.onEvent(
                    owner.getActivity7(),
                    "fx_followlist_callwin_click",
                    info.kugouId.toString(),
                    1.toString()
                )
            }
        }
    }

    /**
     * Handles the result of the appointment fan list request. It keeps the anchor and mode from
     * the request and drops the response if the dialog has since been shown for another anchor
     * (compared by reference) or another mode. At its only construction site, info and starInfo
     * receive the same object.
     */
    private class SubscribeFansCallback(
        private val info: CategoryAnchorInfo, private val owner: CallbackStarDialog,
        private val type: Int, private val starInfo: CategoryAnchorInfo
    ) :
        NetworkCallbacks.ObjectCallback<SubscribeStarFansListEntity>() {
        override fun onSuccess(baseEntity: SubscribeStarFansListEntity?) {
            val entity = baseEntity
            handleSubscribeList(entity)
        }

        /**
         * A current failure still binds and shows the dialog. It passes a null entity, so the fans
         * row stays hidden.
         */
        override fun onFail(jsonError: Int?, errorMsg: String?) {
            if (owner.isActivityUnavailable() || owner.starInfo !== starInfo || owner.mode != type) {
                return
            }
            owner.bindAppointment(starInfo, null)
        }

        override fun onNetworkError() {
            onFail(-1, "")
        }

        /**
         * A stale response is ignored. A current one binds the anchor with the list and shows the
         * dialog.
         */
        fun handleSubscribeList(entity: SubscribeStarFansListEntity?) {
            if (owner.isActivityUnavailable() || owner.starInfo !== starInfo || owner.mode != type) {
                return
            }
            owner.bindAppointment(starInfo, entity)
        }
    }

    private var avatar: ImageView? = null
    /**
     * Optional listener. Every use checks it for null, so actions still work without one.
     */
    private var callback: ActionCallback? = null
    private var closeButton: ImageView? = null
    private var countText: TextView? = null
    private var fansContainer: View? = null
    private var firstFanAvatar: ImageView? = null
    private var hintText: TextView? = null
    /**
     * 0 selects the appointment flow and is set by showAppoint; showRecall sets 1. Every check on
     * mode treats any non-zero value as recall.
     */
    private var mode = 0
    private var rootView: View? = null
    private var secondFanAvatar: ImageView? = null
    private var actionButton: TextView? = null
    /**
     * Holds the anchor from the latest show call. Click listeners and response handlers read it,
     * and the list handlers compare it by reference to detect stale responses.
     */
    private var starInfo: CategoryAnchorInfo? = null
    private var statusText: TextView? = null
    private var thirdFanAvatar: ImageView? = null

    /**
     * Returns null until the first showDialog call has run initView.
     */
    override fun getContentView(): View? {
        return rootView
    }

    override fun onDestroy2() {}

    /**
     * Listener for completed actions. The starInfo it receives is the one stored when the response
     * arrives, and result is the raw response body of an appointment request.
     */
    interface ActionCallback {
        fun onAppointSuccess(starInfo: CategoryAnchorInfo?, result: String?)
        fun onCallbackSuccess(starInfo: CategoryAnchorInfo?, singleEntity: CallbackStarListEntity.CallbackStarSingleEntity?)
        fun onCancelAppointSuccess(starInfo: CategoryAnchorInfo?, result: String?)
    }

    fun setCallback(callback: ActionCallback) {
        this.callback = callback
    }

    /**
     * Opens the dialog in appointment mode. It stays hidden if the anchor has no appointment data.
     */
    fun showAppoint(starInfo: CategoryAnchorInfo) {
        showDialog(starInfo, 0)
    }

    /**
     * Opens the dialog in recall mode. It appears only after the fans fetch answers, and only if
     * the anchor carries recall data.
     */
    fun showRecall(starInfo: CategoryAnchorInfo) {
        showDialog(starInfo, 1)
    }

    /**
     * Stores mode and anchor first, so click listeners and response handlers see the new values; a
     * null anchor leaves the old state untouched. The dialog is not shown here. The bind method
     * called from the fetch result shows it, whether the fetch succeeded or failed.
     */
    @Suppress("INACCESSIBLE_TYPE")
    private fun showDialog(starInfo: CategoryAnchorInfo?, mode: Int) {
        if (starInfo == null) {
            return
        }
        this.mode = mode
        this.starInfo = starInfo
        // initView and createGravityDialogWithType run only on the first call, and later calls
        // reuse both. The width passed is 275 dp converted to pixels for the current display.
        if (this.dialog == null) {
            initView()
            this.dialog = createGravityDialogWithType(
                DisplayUtils.dpToPx(
                    this.getActivity7(),
                    275.0f
                ), -2, 17, true, false,
                ResourceIds.ResStyle.dialog.toInt
            )
        }
        // In appointment mode, the fan list is fetched only when the anchor has an appointment.
        // Without one, nothing is fetched and the dialog is never shown for this call.
        if (this.mode == 0) {
            val appointment = starInfo.appointment
            if (appointment != null) {
                CallbackStarApi.instance.fetchAppointList(
                    starInfo.kugouId,
                    appointment.appointId,
                    1,
                    SubscribeFansCallback(starInfo, this, mode, starInfo)
                )
                return
            }
            return
        }
        // Recall mode fetches the anchor's fan list. Like SubscribeFansCallback, the anonymous
        // callback compares against this call's anchor and mode to drop stale responses.
        CallbackStarApi.instance.fetchHighStarFansList(
            starInfo.kugouId,
            4,
            object : NetworkCallbacks.ObjectCallback<CallbackStarFansListEntity>() {
                public override fun onSuccess(baseEntity: CallbackStarFansListEntity?) {
                    handleFansList(baseEntity)
                }

                public override fun onFail(jsonError: Int?, errorMsg: String?) {
                    if (isActivityUnavailable() || this@CallbackStarDialog.starInfo !== starInfo
                        || this@CallbackStarDialog.mode != mode) {
                        return
                    }
                    // A response for an anchor or mode that is no longer the stored one is
                    // dropped. A failed fetch still shows the dialog, only without the fans row.
                    bindRecall(this@CallbackStarDialog.starInfo, null)
                }

                public override fun onNetworkError() {
                    onFail(-1, "")
                }

                // A current response binds the recall view with the list. bindRecall keeps the
                // fans row hidden when the list is null.
                private fun handleFansList(entity: CallbackStarFansListEntity?) {
                    if (isActivityUnavailable() || this@CallbackStarDialog.starInfo !== starInfo
                        || this@CallbackStarDialog.mode != mode) {
                        return
                    }
                    bindRecall(this@CallbackStarDialog.starInfo, entity)
                }
            })
    }

    /**
     * Swaps emphasis between the two lines. When true, the status line is primary color at size 15
     * and the hint is secondary at 12. When false, the status is secondary at 12 and the hint is
     * primary at 15.
     */
    private fun updateTextColors(isAppointedOrRecalled: Boolean) {
        if (isAppointedOrRecalled) {
            statusText?.setTextColor(
                ContextCompat.getColor(this.getActivity7(),
                    ResourceIds.ColorIds.primaryText))
            statusText?.textSize = 15.0f
            hintText?.setTextColor(
                ContextCompat.getColor(this.getActivity7(),
                    ResourceIds.ColorIds.secondaryText))
            hintText?.textSize = 12.0f
        } else {
            statusText?.setTextColor(
                ContextCompat.getColor(this.getActivity7(),
                    ResourceIds.ColorIds.secondaryText))
            statusText?.textSize = 12.0f
            hintText?.setTextColor(
                ContextCompat.getColor(this.getActivity7(),
                    ResourceIds.ColorIds.primaryText))
            hintText?.textSize = 15.0f
        }
    }

    /**
     * Fills the view for appointment mode and shows the dialog, but only when the anchor has
     * appointment data. The texts, button label and show event follow isAppointed. The button
     * stays visible in both states, so the user can either book or cancel.
     */
    private fun bindAppointment(starInfo: CategoryAnchorInfo?, entity: SubscribeStarFansListEntity?) {
        if (starInfo == null) {
            return
        }
        val appointment = starInfo.appointment
        if (appointment != null) {
            ImageLoader.with2(this.getActivity7()).load(starInfo.getUserLogo()).override(
                DisplayUtils.dpToPx(this.getActivity7(), 2.0f),
                this.getActivity7().resources.getColor(ResourceIds.ColorIds.avatarBorder)
            ).dontAnimate().placeholder(ResourceIds.ColorIds.avatarPlaceholder).fallback(
                ResourceIds.DrawableRes.defaultAvatar).into(avatar)
            updateTextColors(appointment.isAppointed)
            actionButton?.visibility = View.VISIBLE
            if (appointment.isAppointed) {
                statusText?.text = "你已预约 ${starInfo.nickName}"
                hintText?.text = "开播第一时间告诉你!"
                actionButton?.text = "取消预约"
                StatisticsEvents.onEvent(
                    this.getActivity7(),
                    "fx_followlist_canclebookwin_show",
                    starInfo.kugouId.toString()
                )
            } else {
                statusText?.text = "主播暂无直播计划"
                hintText?.text = "约Ta开播, 第一时间告诉你!"
                actionButton?.text = "预约"
                StatisticsEvents.onEvent(
                    this.getActivity7(),
                    "fx_followlist_bookwin_show",
                    starInfo.kugouId.toString()
                )
            }
            // The fans row is hidden first, so a null entity or a total of 0 leaves it hidden even
            // if an earlier show made it visible. For example, a total of 5 with two non-null list
            // items shows the row, two avatars and a count of 5.
            fansContainer?.visibility = View.GONE
            if (entity != null && entity.total > 0) {
                fansContainer?.visibility = View.VISIBLE
                entity.list
                val urls = ArrayList<String?>()
                // Null list items are skipped, so fewer avatars than the total may appear.
                // loadFanAvatars uses at most the first three URLs.
                for (item in entity.list) {
                    if (item != null) {
                        urls.add(item.userLogo)
                    }
                }
                loadFanAvatars(urls)
                countText?.text = "${entity.total}人已预约"
            }
            // The dialog is shown only after every view is filled.
            dialog?.show()
        }
    }

    /**
     * Recall counterpart of bindAppointment; it does nothing when the anchor has no recall data.
     * When the anchor is already recalled, the action button is hidden, so no second recall can be
     * started from this dialog.
     */
    private fun bindRecall(starInfo: CategoryAnchorInfo?, entity: CallbackStarFansListEntity?) {
        if (starInfo == null) {
            return
        }
        val recall = starInfo.recall
        if (recall != null) {
            ImageLoader.with2(this.getActivity7()).load(starInfo.getUserLogo()).override(
                DisplayUtils.dpToPx(this.getActivity7(), 2.0f),
                this.getActivity7().resources.getColor(ResourceIds.ColorIds.avatarBorder)
            ).dontAnimate().placeholder(ResourceIds.ColorIds.avatarPlaceholder).fallback(
                ResourceIds.DrawableRes.defaultAvatar).into(avatar)
            updateTextColors(recall.isRecalled)
            if (recall.isRecalled) {
                statusText?.text = "你已召唤主播"
                hintText?.text = "开播第一时间告诉你!"
                actionButton?.visibility = View.GONE
            } else {
                statusText?.text = "主播很久没开播"
                hintText?.text = "快召唤Ta回来吧!"
                actionButton?.visibility = View.VISIBLE
                actionButton?.text = "召唤"
            }
            // As in bindAppointment, the fans row is reset to hidden and shown only for a total
            // above 0. The count text uses the recall wording.
            fansContainer?.visibility = View.GONE
            if (entity != null && entity.total > 0) {
                fansContainer?.visibility = View.VISIBLE
                entity.list
                val userLogos = ArrayList<String?>()
                for (item in entity.list) {
                    if (item != null) {
                        userLogos.add(item.userLogo)
                    }
                }
                loadFanAvatars(userLogos)
                countText?.text = "${entity.total}人已召唤"
            }
            dialog?.show()
            // Unlike bindAppointment, one show event covers both recall states, and it is logged
            // after the dialog is shown.
            StatisticsEvents.onEvent(
                this.getActivity7(),
                "fx_followlist_callwin_show",
                starInfo.kugouId.toString()
            )
        }
    }

    /**
     * Fills up to three fan avatar slots from the first three URLs and ignores any extra URLs.
     * Each slot is hidden first and shown only when its URL is non-empty, so a null or empty entry
     * hides its slot. A null list returns early and leaves the slots as they were.
     */
    private fun loadFanAvatars(urls: List<String?>?) {
        if (urls == null) {
            return
        }
        val size = urls.size
        var avatarUrl1: String? = ""
        var avatarUrl2: String? = ""
        var avatarUrl3: String? = ""
        // Worked example: for [a, b] the three values become a, b and an empty string, so the
        // third slot stays hidden. For [a], the second and third stay empty strings.
        if (size > 0) {
            avatarUrl1 = urls[0]
            if (urls.size > 1) {
                avatarUrl2 = urls[1]
                avatarUrl3 = if (urls.size > 2) urls[2] else ""
            }
        }
        firstFanAvatar?.visibility = View.GONE
        secondFanAvatar?.visibility = View.GONE
        thirdFanAvatar?.visibility = View.GONE
        if (!TextUtils.isEmpty(avatarUrl1)) {
            firstFanAvatar?.visibility = View.VISIBLE
            // Fan avatars pass 1 dp, converted to pixels, and the avatarBorder color to override.
            // The anchor's avatar in the bind methods passes 2 dp.
            ImageLoader.with2(this.getActivity7()).load(avatarUrl1).dontAnimate().override(
                DisplayUtils.dpToPx(this.getActivity7(), 1.0f),
                this.getActivity7().resources.getColor(ResourceIds.ColorIds.avatarBorder)
            ).placeholder(ResourceIds.ColorIds.avatarPlaceholder).fallback(
                ResourceIds.DrawableRes.defaultAvatar).into(firstFanAvatar)
        }
        if (!TextUtils.isEmpty(avatarUrl2)) {
            secondFanAvatar?.visibility = View.VISIBLE
            ImageLoader.with2(this.getActivity7()).load(avatarUrl2).dontAnimate().override(
                DisplayUtils.dpToPx(this.getActivity7(), 1.0f),
                this.getActivity7().resources.getColor(ResourceIds.ColorIds.avatarBorder)
            ).placeholder(ResourceIds.ColorIds.avatarPlaceholder).fallback(
                ResourceIds.DrawableRes.defaultAvatar).into(secondFanAvatar)
        }
        if (!TextUtils.isEmpty(avatarUrl3)) {
            thirdFanAvatar?.visibility = View.VISIBLE
            ImageLoader.with2(this.getActivity7()).load(avatarUrl3).dontAnimate().override(
                DisplayUtils.dpToPx(this.getActivity7(), 1.0f),
                this.getActivity7().resources.getColor(ResourceIds.ColorIds.avatarBorder)
            ).placeholder(ResourceIds.ColorIds.avatarPlaceholder).fallback(
                ResourceIds.DrawableRes.defaultAvatar).into(thirdFanAvatar)
        }
    }

    /**
     * Inflates the layout without attaching it to a parent and wires every listener once. The
     * listeners capture no anchor; they read starInfo and mode at click time.
     */
    private fun initView() {
        rootView = LayoutInflater.from(this.getContext2())
            .inflate(ResourceIds.LayoutRes.callbackStarDialog, null as ViewGroup?, false)
        rootView?.let { view ->
            avatar = view.findViewById<ImageView>(ResourceIds.IdRes.starAvatar)
            statusText = view.findViewById<TextView>(ResourceIds.IdRes.statusText)
            hintText = view.findViewById<TextView>(ResourceIds.IdRes.hintText)
            fansContainer = view.findViewById(ResourceIds.IdRes.fansContainer)
            // The fans row opens a full page and then always dismisses the dialog. In appointment
            // mode without appointment data, no page opens and no event is logged, but the dialog
            // still closes. The statistics value 2 marks this row as the click source.
            fansContainer?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val starInfo = starInfo ?: return
                        if (mode == 0) {
                            val appointment = starInfo.appointment
                            if (appointment != null) {
                                CallbackStarApi.showBookLivePage(
                                    getActivity7(),
                                    starInfo.kugouId,
                                    starInfo.roomId.toLong(),
                                    appointment.appointId,
                                    4,
                                    1
                                )
                                if (appointment.isAppointed) {
                                    StatisticsEvents.onEvent(
                                        getActivity7(),
                                        "fx_followlist_canclebookwin_click",
                                        starInfo.kugouId.toString(),
                                        2.toString()
                                    )
                                } else {
                                    StatisticsEvents.onEvent(
                                        getActivity7(),
                                        "fx_followlist_bookwin_click",
                                        starInfo.kugouId.toString(),
                                        2.toString()
                                    )
                                }
                            }
                        } else {
                            // Any non-zero mode opens the full fans call page without checking for
                            // recall data.
                            CallbackStarApi.instance.showFullFansCallPage(
                                getActivity7(),
                                starInfo.kugouId,
                                4
                            )
                            StatisticsEvents.onEvent(
                                getActivity7(),
                                "fx_followlist_callwin_click",
                                starInfo.kugouId.toString(),
                                2.toString()
                            )
                        }
                        dialog?.dismiss()
                    }
                })
            firstFanAvatar = view.findViewById<ImageView>(ResourceIds.IdRes.fanAvatar1)
            secondFanAvatar = view.findViewById<ImageView>(ResourceIds.IdRes.fanAvatar2)
            thirdFanAvatar = view.findViewById<ImageView>(ResourceIds.IdRes.fanAvatar3)
            countText = view.findViewById<TextView>(ResourceIds.IdRes.fansCount)
            actionButton = view.findViewById<TextView>(ResourceIds.IdRes.actionButton)
            // A single ActionClickListener instance holds this dialog for its whole life.
            actionButton?.setOnClickListener(ActionClickListener(this))
            closeButton = view.findViewById<ImageView>(ResourceIds.IdRes.closeButton)
            closeButton?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Close dismisses before the anchor check, so it closes even when no
                        // anchor is stored. In that case the event with value 3 is skipped, and in
                        // appointment mode it is also skipped when the anchor lacks appointment
                        // data.
                        dialog?.dismiss()
                        val starInfo = starInfo ?: return
                        if (mode == 0) {
                            val appointment = starInfo.appointment ?: return
                            if (appointment.isAppointed) {
                                StatisticsEvents.onEvent(
                                    getActivity7(),
                                    "fx_followlist_canclebookwin_click",
                                    starInfo.kugouId.toString(),
                                    3.toString()
                                )
                            } else {
                                StatisticsEvents.onEvent(
                                    getActivity7(),
                                    "fx_followlist_bookwin_click",
                                    starInfo.kugouId.toString(),
                                    3.toString()
                                )
                            }
                        } else {
                            StatisticsEvents.onEvent(
                                getActivity7(),
                                "fx_followlist_callwin_click",
                                starInfo.kugouId.toString(),
                                3.toString()
                            )
                        }
                    }
                })
        }
    }
}
