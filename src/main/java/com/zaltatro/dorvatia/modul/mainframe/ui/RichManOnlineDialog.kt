/*
 * Decides whether to show a dialog of online users, fetches that list and shows it with chat,
 * video-live and audio-live actions. The companion keeps per-user preferences for the last show
 * time, the number of shows on that calendar day and an opt-out flag; isShowDialog reads them and
 * recordShow, called from onShow, updates them. checkAndShow is the entry point: after
 * remote-switch and login checks it schedules loadRichList one second later, whose success path
 * runs showList to fill entityList, build the dialog on first use and show it. RichManAdapter
 * reads entityList from the outer instance, and a row's chat click returns through
 * RichManSelectListener to open a chat and dismiss.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseDialogDelegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.RichManOnlineListEntity
import com.zaltatro.dorvatia.callbackstar.entity.RichManOnlineListEntity.SingleEntity
import com.zaltatro.dorvatia.common.helper.CollectionUtils
import com.zaltatro.dorvatia.common.helper.ScreenUtil
import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.liveapi.livestart.OpenLiveHandler
import com.zaltatro.dorvatia.liveapi.livestart.StartLiveType
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.auth.entity.AuthEntity2
import java.util.Calendar
import java.util.Date

class RichManOnlineDialog(activity: Activity) : BaseDialogDelegate(activity) {
    /**
     * Each key ends with the current user id, so every logged-in user has separate counters and
     * opt-out state in the same preference store.
     */
    companion object RichManDialogHelper {
        /** 上次展示时间戳键 */
        fun lastShowTimeKey() = "key_last_show_time_${GlobalUser.getUserId()}"

        /** 当天展示次数键 */
        fun showTimesKey() = "key_show_times_${GlobalUser.getUserId()}"

        fun sevenDayNoShowKey() = "key_is_seven_day_no_show_${GlobalUser.getUserId()}"

        /**
         * 检查是否需要展示
         * @return Boolean 是否需要展示
         */
        fun isShowDialog(): Boolean {
            if (!GlobalUser.isLogin()) {
                return false
            }
            val context = AppFacade.getApplication()
            // A user who was never shown the dialog reads 0L here, which isSameDay treats as a
            // different day, so the first check returns true.
            val lastShowTime = SpUtils.get(context, lastShowTimeKey(), 0L) as Long
            //点击【7日内不再展示】按钮所触发的sp设置
            val isSevenDayNoShow = SpUtils.get(context, sevenDayNoShowKey(), false) as Boolean
            if (isSevenDayNoShow) {
                AppLog.debug("call_back", "RichManOnlineDialog: isShowDialog: 设置了7天不展示")
                // The opt-out window counts from the last recorded show, not from when the box was
                // ticked; with a configured value of 7 the limit is 7 * 86400000 = 604800000 ms,
                // so a show at day 0 allows the next one only after that many milliseconds.
                return if (System.currentTimeMillis() - lastShowTime > FAConstant.goldUserRecallHomeAlertDays() * 86400000L) {
                    AppLog.debug("call_back", "RichManOnlineDialog: isShowDialog: 已过7天，展示")
                    // Clearing the flag once the window has passed means later checks fall through
                    // to the daily counter instead of re-testing the window.
                    setSevenDayNoShow(false)
                    true
                } else {
                    AppLog.debug("call_back", "RichManOnlineDialog: isShowDialog: 未过7天，不展示")
                    false
                }
            }
            AppLog.debug("call_back", "RichManOnlineDialog: isShowDialog: 未设置7天不展示")
            // Example with a daily limit of 2: first check of a day sees a different day and
            // returns true, and recordShow stores 1; the second check sees 1 < 2 and shows,
            // storing 2; the third sees 2 < 2 and returns false.
            if (isSameDay(lastShowTime)) {
                //在同一天，才看当天次数，否则直接展示
                val showTimes = SpUtils.get(context, showTimesKey(), 0) as Int
                AppLog.debug("call_back", "RichManOnlineDialog: isShowDialog: 同一天，当天已展示次数：$showTimes")
                return showTimes < FAConstant.goldUserRecallHomeAlertTimes()
            }
            AppLog.debug("call_back", "RichManOnlineDialog: isShowDialog: 不是同一天，直接展示")
            // Resets the day's counter as soon as a new day is seen, even though recordShow would
            // also store 1 for the first show of that day.
            SpUtils.put(context, showTimesKey(), 0)
            return true
        }

        /**
         * 记录展示（成功展示后调用）
         */
        fun recordShow() {
            if (!GlobalUser.isLogin()) {
                return
            }
            val now = System.currentTimeMillis()
            val context = AppFacade.getApplication()
            // The previous timestamp must be read before it is overwritten on the next line,
            // otherwise isSameDay would always compare now with now and the counter would never
            // restart at 1.
            val lastShowTime = SpUtils.get(context, lastShowTimeKey(), 0L) as Long
            SpUtils.put(context, lastShowTimeKey(), now)
            if (isSameDay(lastShowTime)) {
                // 当天展示次数累加
                val times = (SpUtils.get(context, showTimesKey(), 0) as Int) + 1
                AppLog.debug("call_back", "CallbackStarDialogDelegate: setShowDialog: times=$times")
                SpUtils.put(context, showTimesKey(), times)
            } else {
                SpUtils.put(context, showTimesKey(), 1)
            }
        }

        fun setSevenDayNoShow(isSevenDayNoShow: Boolean) {
            SpUtils.put(AppFacade.getApplication(), sevenDayNoShowKey(), isSevenDayNoShow)
        }

        /**
         * 判断是否是同一天
         * @param lastShowTime 上次展示时间
         * @return 是否是同一天
         */
        private fun isSameDay(lastShowTime: Long): Boolean {
            // Both timestamps are split into year, month and day with Calendar.getInstance, so the
            // day boundary follows the device's default time zone.
            val curDate = Date(System.currentTimeMillis())
            val preDate = Date(lastShowTime)
            val calStart = Calendar.getInstance()
            calStart.time = curDate
            val calEnd = Calendar.getInstance()
            calEnd.time = preDate
            return (calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR)
                    && calStart.get(Calendar.MONTH) == calEnd.get(Calendar.MONTH)
                    && calStart.get(Calendar.DAY_OF_MONTH) == calEnd.get(Calendar.DAY_OF_MONTH))
        }
    }

    private lateinit var rvList: RecyclerView
    private lateinit var openVideoLiveLayout: View
    private lateinit var openAudioLiveLayout: View
    private lateinit var closeIv: ImageView
    private lateinit var cbSelect: CheckBox
    private lateinit var tvNoShowTips: TextView
    private lateinit var cbLayout: View
    private lateinit var tvTitle: TextView
    private lateinit var tvTips: TextView
    /**
     * Created in createView; nullable so showList can run its notify safely through a null-check
     * call.
     */
    private var adapter: RichManAdapter? = null
    /**
     * Kept between clicks so openLive can stop a handler that is still running before starting a
     * new one.
     */
    private var liveHandler: OpenLiveHandler? = null

    /**
     * Once set to 2 this value sticks: checkAndShow ignores later calls with any other source, and
     * showList and onShow branch on it.
     */
    private var source: Int = 0
    private var targetId: Long = 0
    /**
     * Shared backing list for RichManAdapter; showList replaces its contents before notifying the
     * adapter.
     */
    private val entityList = mutableListOf<SingleEntity>()
    /**
     * Posted with a delay by checkAndShow; running it starts the network fetch that may end in the
     * dialog being shown.
     */
    private val hideRunnable = Runnable {
        loadRichList()
    }

    override fun createView(): View {
        mView = View.inflate(getContext(), R.layout.fx_rich_man_online_dialog, null)
        rvList = mView.findViewById(R.id.fx_rich_man_online_list_rv)
        rvList.layoutManager = FixLinearLayoutManager(getContext(), FixLinearLayoutManager.VERTICAL, false)
        // A row's chat click opens a chat with that entry's id, closes the dialog and logs the
        // click with the id as an extra field.
        adapter = RichManAdapter(object : RichManSelectListener {
            override fun onSelected(targetId: Long) {
                sendChatMessage(targetId)
                mDialog?.dismiss()
                StatisticsEvents.onEvent(getContext(), "fx_jzbb_win_click", "1", targetId.toString())
            }
        })
        rvList.adapter = adapter
        openVideoLiveLayout = mView.findViewById(R.id.fx_rich_man_online_video_live_layout)
        // ClickThrottle drops rapid repeat taps so the event is posted and the dialog dismissed
        // only once.
        openVideoLiveLayout.setOnClickListener(View.OnClickListener {
            if (!ClickThrottle.canClick()) {
                return@OnClickListener
            }
            // The video option only posts AuthEntity2; the main frame starts the live auth from it.
            postAuthEvent()
            mDialog?.dismiss()
            StatisticsEvents.onEvent(getContext(), "fx_jzbb_win_click", "3")
        })
        openAudioLiveLayout = mView.findViewById(R.id.fx_rich_man_online_audio_live_layout)
        openAudioLiveLayout.setOnClickListener(View.OnClickListener {
            if (!ClickThrottle.canClick()) {
                return@OnClickListener
            }
            openLive()
            mDialog?.dismiss()
            StatisticsEvents.onEvent(getContext(), "fx_jzbb_win_click", "4")
        })
        cbLayout = mView.findViewById(R.id.fx_rich_man_online_select_layout)
        // The checkbox itself is not clickable, so this row is the only place it toggles; each
        // toggle writes the opt-out flag at once, so unticking writes false again.
        cbLayout.setOnClickListener(View.OnClickListener {
            cbSelect.isChecked = !cbSelect.isChecked
            setSevenDayNoShow(cbSelect.isChecked)
            if (cbSelect.isChecked) {
                StatisticsEvents.onEvent(getContext(), "fx_jzbb_win_click", "5")
            }
        })
        cbSelect = mView.findViewById(R.id.fx_rich_man_online_select_cb)
        // Keeps the custom round drawable in step with the checked state for both user toggles and
        // the resets in createView and showList.
        cbSelect.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                updateCheckBoxDrawable(buttonView)
            }
        })
        cbSelect.isChecked = false
        cbSelect.isClickable = false
        tvNoShowTips = mView.findViewById(R.id.fx_rich_man_online_no_show_tv)
        // The label takes its day count from the same remote value isShowDialog uses for the
        // opt-out window.
        tvNoShowTips.text = "${FAConstant.goldUserRecallHomeAlertDays()}天内不展示"
        closeIv = mView.findViewById(R.id.fx_rich_man_online_close_iv)
        closeIv.setOnClickListener(View.OnClickListener {
            mDialog?.dismiss()
            StatisticsEvents.onEvent(getContext(), "fx_jzbb_win_click", "2")
        })
        tvTitle = mView.findViewById(R.id.fx_rich_man_online_title_tv)
        tvTips = mView.findViewById(R.id.fx_rich_man_online_tips_tv)
        return mView
    }

    private fun updateCheckBoxDrawable(view: CompoundButton?) {
        if (view == null) {
            return
        }
        if (view.isChecked) {
            view.setButtonDrawable(R.drawable.fx_round_select_checked_r32)
        } else {
            view.setButtonDrawable(R.drawable.fx_round_select_unchecked_r32)
        }
    }

    /**
     * Without a login this only opens the login screen; otherwise it leaves any room being watched
     * and replaces the previous live handler with a fresh one before starting it.
     */
    private fun openLive() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext())
        } else {
            LiveBaseManager.getInstance().checkAndExitLivingRoom()
            liveHandler?.stop()
            liveHandler = LiveApi.getStartApi().getOpenLiveHandler(getActivity(), StartLiveType.Kuqun)
            liveHandler?.start()
        }
    }

    private fun sendChatMessage(targetId: Long) {
        val startParams = ChatEnterParams.create().setKugouId(targetId).setSource(-124).build()
        ChatNavigator.startChat(getActivity(), startParams)
    }

    private fun postAuthEvent() {
        EventBus2.getDefault().post(AuthEntity2())
    }

    /**
     * Only a successful response reaches showList; failures and network errors leave the dialog
     * unshown.
     */
    private fun loadRichList() {
        CallbackStarApi.fetchRicherOnlineList(source, targetId,
            object : NetworkCallbacks.ObjectCallback<RichManOnlineListEntity>() {
                override fun onSuccess(entity: RichManOnlineListEntity?) {
                    showList(entity)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {

                }

                override fun onNetworkError() {

                }
            })
    }

    /**
     * 检查是否需要展示，需要时延迟拉取列表并展示
     */
    fun checkAndShow(source: Int, targetId: Long) {
        AppLog.debug("call_back", "RichManOnlineDialog: checkAndShow: source=$source")
        if (!FAConstant.goldUserRecallHomeAlertShow()) {
            return
        }
        if (!GlobalUser.isLogin()) {
            return
        }
        val newSource = source
        // A pending or shown source-2 request is not overwritten by a lower-priority call with
        // another source.
        if (this.source == 2 && newSource != 2) {
            return
        }
        this.source = newSource
        this.targetId = targetId
        // Called even for source 2, so an expired opt-out flag is still cleared here although
        // source 2 shows regardless of the result.
        val show = RichManDialogHelper.isShowDialog()
        if (newSource == 2 || show) {
            // Removing before posting debounces calls: several checkAndShow calls within one
            // second lead to a single fetch one second after the last of them.
            ThreadUtils.removeUiTask(hideRunnable)
            ThreadUtils.postUiTask(hideRunnable, 1000L)
        }
    }


    private fun showList(entity: RichManOnlineListEntity?) {
        // A fetch that finishes while the dialog is already visible does not reload or re-show it.
        if (mDialog != null && mDialog.isShowing) {
            return
        }
        if (entity == null) {
            return
        }
        if (CollectionUtils.isEmpty(entity.list)) {
            return
        }
        // The dialog is created lazily on the first non-empty result and reused for later shows.
        if (mDialog == null) {
            createDialog(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, true, false)
        }
        entityList.clear()
        entityList.addAll(entity.list)
        adapter?.notifyDataSetChanged()
        mView?.let { view ->
            // 列表高度随内容变化，最高160dp
            view.post {
                val rvLayoutParams = rvList.layoutParams
                val maxHeight = ScreenUtil.dp2px(view.context, 160f)
                rvLayoutParams.height = rvList.computeVerticalScrollRange().coerceAtMost(maxHeight)
                rvList.layoutParams = rvLayoutParams
            }
        }
        if (!TextUtils.isEmpty(entity.title)) {
            tvTitle.text = entity.title
        }
        if (!TextUtils.isEmpty(entity.tips)) {
            tvTips.text = entity.tips
        }
        // Each show starts with the box unticked, but this does not touch the stored flag; only
        // cbLayout writes it.
        cbSelect.isChecked = false
        // For source 2 the opt-out row is hidden, matching checkAndShow, where source 2 bypasses
        // the show limits.
        if (source == 2) {
            cbLayout.visibility = View.GONE
        } else {
            cbLayout.visibility = View.VISIBLE
        }
        mDialog.show()
    }

    override fun onShow(di: DialogInterface?) {
        super.onShow(di)
        AppLog.debug("call_back", "RichManOnlineDialog: onShow: ")
        // Counting happens here rather than in showList so only shows that really happened advance
        // the daily counter and the timestamp.
        recordShow()
        // Maps source 2 to "1", source 1 to "2" and every other source to an empty field for the
        // show event.
        val ipField = if (source == 2) "1" else if (source == 1) "2" else ""
        StatisticsEvents.onEvent(getContext(), "fx_jzbb_win_show", ipField)
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
    }

    override fun destroy() {
        super.destroy()
        // Drops a pending delayed fetch so no network call or show is triggered after this
        // delegate is destroyed.
        ThreadUtils.removeUiTask(hideRunnable)
    }

    override fun isDefaultEnabled(): Boolean {
        return false
    }

    /**
     * Inner so it can read the outer entityList and getContext; it holds no list of its own.
     */
    inner class RichManAdapter(private val callback: RichManSelectListener) :
        RecyclerView.Adapter<RichManAdapter.RichManViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RichManViewHolder {
            return RichManViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fx_rich_man_online_item, parent, false),
                callback
            )
        }

        override fun getItemCount(): Int {
            return entityList.size
        }

        override fun onBindViewHolder(holder: RichManViewHolder, position: Int) {
            holder.bindData(entityList[position])
        }

        inner class RichManViewHolder(itemView: View, private val callback: RichManSelectListener)
            : RecyclerView.ViewHolder(itemView) {

            private lateinit var ivHead: ImageView
            private lateinit var tvName: TextView
            private lateinit var ivRichLevel: ImageView
            private lateinit var tvOnlineTime: TextView
            private lateinit var tvSubTitle: TextView
            private lateinit var tvChat: TextView
            /**
             * The bound item is kept so the chat click, set once in init, always acts on whatever
             * row this holder currently shows.
             */
            private var entity: SingleEntity? = null

            init {
                ivHead = itemView.findViewById(R.id.fx_rich_man_online_head_iv)
                tvName = itemView.findViewById(R.id.fx_rich_man_online_name_tv)
                ivRichLevel = itemView.findViewById(R.id.fx_rich_man_online_richlevel_iv)
                tvOnlineTime = itemView.findViewById(R.id.fx_rich_man_online_online_time_tv)
                tvSubTitle = itemView.findViewById(R.id.fx_rich_man_online_subTitle_tv)
                tvChat = itemView.findViewById(R.id.fx_rich_man_online_chat_tv)
                tvChat.setOnClickListener(View.OnClickListener {
                    if (!ClickThrottle.canClick()) {
                        return@OnClickListener
                    }
                    entity ?. let {
                        callback.onSelected(it.kugouId)
                    }
                })
            }

            fun bindData(data: SingleEntity) {
                this.entity = data
                // Requests a 100x100 logo URL; a transparent placeholder shows while loading and a
                // default round avatar is used when the URL is null.
                val url = ImageUrlHelper.getUserLogoUrl(data.userLogo, "100x100")
                ImageLoader.with(itemView.context).load(url)
                    .dontAnimate()
                    .placeholder(R.color.fa_transparent)
                    .fallback(R.drawable.fa_default_user_circle)
                    .into(ivHead)
                tvName.text = data.nickName
                RichLevelUtils.showRichLevel(itemView.context, data.richLevel, ivRichLevel, 0,
                    ScreenUtil.dp2px(getContext(), 11f))
                // Empty descriptions hide their views entirely, and both branches set visibility
                // so a recycled holder never keeps a previous row's state.
                if (TextUtils.isEmpty(data.onlineDesc)) {
                    tvOnlineTime.visibility = View.GONE
                } else {
                    tvOnlineTime.visibility = View.VISIBLE
                    tvOnlineTime.text = data.onlineDesc
                }
                if (TextUtils.isEmpty(data.giftWatchDesc)) {
                    tvSubTitle.visibility = View.GONE
                } else {
                    tvSubTitle.visibility = View.VISIBLE
                    tvSubTitle.text = data.giftWatchDesc
                }
                // A show event with the row's id is logged each time a row is bound, including
                // when a holder is rebound after scrolling.
                StatisticsEvents.onEvent(getContext(), "fx_jzbbh5_winchatbtn_show", "",
                    data.kugouId.toString())
            }
        }
    }

    interface RichManSelectListener {
        fun onSelected(targetId: Long)
    }
}
