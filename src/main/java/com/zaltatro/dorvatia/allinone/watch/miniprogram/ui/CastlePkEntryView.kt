package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus
import com.zaltatro.dorvatia.allinone.common.foldable.Config
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.utils.JsonHelper
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.PopupMessageEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkNotifyEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastlePkStreamInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.CastleVisibilityEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.GameStatusAction
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.JingChuPkSwitchEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoAccessEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoGetterEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoHolderEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoPassEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.StreamInfoReplyEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomMessageEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.status.event.RoomStatusEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.CastleRankInfo
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.CastleStatusProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.EntranceInfoProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.HighEnergyInfo
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.HighEnergyProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPEnterRoomActionEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.invite.MPCastleInviteEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.socket.MPCastleInviteMessage
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DismissEvent
import com.zaltatro.dorvatia.enterproxy.Source
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CastlePkEntryView(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val animController: SuspendWidgetDelegate?,
    delegateManager: DelegateManager?
) : SharedComponentMediaDelegate(activity, delegateManager, liveRoom),
    View.OnClickListener, FoldableHost.ScreenFoldListener, SocketListener, IndexCallback {

    companion object {
        private const val STATUS_RETRY_DELAY = 10_000L

        private const val EXTRA_MINI_PROGRAM_ACTION = "KEY_MINI_PROGRAM_ACTION_FROM_H5"
    }

    private var streamInfo: CastlePkStreamInfo? = null
    private var data: CastleRankInfo? = null
    private var interactive = false
    private var isMaster = false
    private var backgroundLocked = false
    private var cardLocked = false
    private var extDialog: PopupBuilder? = null
    private var castleInfoLoaded = false
    private var showView = false
    private var landscapeCallback = false
    private var pendingCallback = false
    private var entryVisible = false
    private var rootContainer: View? = null
    private var artistImage: RoundedImageView? = null
    private var normalImage: RoundedImageView? = null
    private var damageValue: MarqueeTextView? = null
    private var effectiveValue: MarqueeTextView? = null
    private var topHint: TextView? = null
    private var flagIcon: ImageView? = null
    private var artistContainer: View? = null
    private var normalContainer: View? = null
    private var foldedEntry: View? = null
    private var actionBtn: TextView? = null
    private val handler = Handler(Looper.getMainLooper())

    // preference keys of the full screen guide
    private val guideTimeTag = "guideTimeTag"
    private val guideHourTag = "guideHourTag"
    private val guideDayTag = "guideDayTag"

    private val mCastleInviteDialogDelegate: CastleInviteDialog by lazy {
        CastleInviteDialog(activity, liveRoom).also { delegateManager?.addDelegate(it) }
    }
    private val autoHideDelay = 10000L
    private val entityCard = Runnable {
        if (showView) {
            if (LiveRoomInOneStaticCache.isRealKillDragonOpen()) {
                postDelayed()
            } else {
                hideDialog()
            }
        }
    }
    private val handExternal = Runnable { flagUpdate(true) }

    private val adapter: OverlayHost = CoreProvider.getProvider().getOverlayHost()
    private val interactionCenterHandler = Runnable { checkCastleStatus(true) }

    private fun inflateEntryView() {
        if (castleInfoLoaded) return
        try {
            val view = LayoutInflater.from(getHostContext()).inflate(
                ResourceIds.LayoutRes.castle_pk_entry, null, false
            )
            if (view != null) {
                castleInfoLoaded = true
                artistImage = view.findViewById(ResourceIds.IdRes.castle_pk_star_avatar)
                normalImage = view.findViewById(ResourceIds.IdRes.castle_pk_user_avatar)
                damageValue = view.findViewById(ResourceIds.IdRes.castle_pk_star_rank)
                effectiveValue = view.findViewById(ResourceIds.IdRes.castle_pk_user_rank)
                topHint = view.findViewById(ResourceIds.IdRes.castle_pk_rank_title)
                val actionBtn = view.findViewById<TextView>(ResourceIds.IdRes.castle_pk_action_button)
                actionBtn?.setOnClickListener(this)
                this.actionBtn = actionBtn
                flagIcon = view.findViewById(ResourceIds.IdRes.castle_pk_button_bg)
                artistContainer = view.findViewById(ResourceIds.IdRes.castle_pk_star_rank_layout)
                normalContainer = view.findViewById(ResourceIds.IdRes.castle_pk_user_rank_layout)
                view.findViewById<View>(ResourceIds.IdRes.castle_pk_fold_button)?.setOnClickListener(this)
                view.findViewById<View>(ResourceIds.IdRes.castle_pk_star_rank_entry)?.setOnClickListener(this)
                view.findViewById<View>(ResourceIds.IdRes.castle_pk_user_rank_entry)?.setOnClickListener(this)
            }
            rootContainer = view
        } catch (e: Exception) {
            // the entry just stays hidden when the layout cannot be inflated
        }
        FoldableListenerHelper.registerScreenFoldListener(getActivity(), this)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
    }

    private fun initFoldedEntry() {
        val hostView = view
        val viewBase = hostView?.findViewById<View>(ResourceIds.IdRes.castle_pk_folded_entry)
        val container = if (viewBase is ViewStub && viewBase.parent != null) {
            viewBase.inflate() as ViewGroup
        } else {
            val v = view
            v?.findViewById<View>(ResourceIds.IdRes.castle_pk_folded_entry)
        }
        foldedEntry = container
        container?.setOnClickListener {
            hideFoldedEntry()
            dismissAction(5)
        }
        foldedEntry?.background = createCastleDrawable()
    }

    private fun flagUpdate(hd: Boolean) {
        interactive = !hd
        actionBtn?.text = if (hd) "" else ""
        if (showView && interactive) {
            StatisticsEvents.onEvent(
                DorvatiaRouter.getApplication(), "fx_blpk_tip1_goto_battle_show"
            )
        }
    }

    override fun onTimeTick(tickCount: Long) {
        super.onTimeTick(tickCount)
        SocketManager.registerReceiver(tickCount, this)
    }

    override fun markInitDataed() {
        super.markInitDataed()
        checkCastleStatus(false)
        getCastleInfo()
    }

    private fun checkCastleStatus(retry: Boolean) {
        CastleStatusProtocol().fetchStatus(
            getActivity(), true,
            object : NetworkCallbacks.ResponseCallback<Int>() {
                override fun onSuccess(response: Int?) {
                    if (response != 1) return

                    if (retry && LiveRoomInOneStaticCache.isRealKillDragonOpen() && showView) {
                        val s = streamInfo
                        if (s?.params != null) {
                            showToast(streamInfo!!.params!!)
                            return
                        }
                    }
                    if (!retry) {
                        handler.postDelayed(interactionCenterHandler, STATUS_RETRY_DELAY)
                        getMPActionIfNeeded(response)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}
                override fun onNetworkError() {}
            }
        )
    }

    private fun getMPActionIfNeeded(response: Int?) {
        if (isActivityFinished()) return
        val activity: Activity = getActivity()
        val intent = activity.intent
        if (intent != null && intent.hasExtra(EXTRA_MINI_PROGRAM_ACTION)) {
            val action = intent.getStringExtra(EXTRA_MINI_PROGRAM_ACTION)
            if (!TextUtils.isEmpty(action)) {
                val entity = JsonUtils.fromJson(action, MPEnterRoomActionEntity::class.java)
                if (entity != null && !TextUtils.isEmpty(entity.action)
                    && entity.action == "openMiniApp"
                    && entity.params != null
                    && LiveRoomInOneStaticCache.getEnterSource() != null
                    && entity.params.miniAppId == FAConstant.getMiniProgramCastlePkId()
                ) {
                    val sources = BlpkReporter.statusMap.keys
                    val source: Source = LiveRoomInOneStaticCache.getEnterSource()
                    if (sources.contains(source.source)) {
                        HighEnergyProtocol.fetchHighEnergyInfo(HighEnergyCallback(response))
                    }
                }
            }
        }
    }

    private class HighEnergyCallback(private val data: Int?) :
        NetworkCallbacks.ObjectCallback<HighEnergyInfo>() {

        override fun onSuccess(highEnergyInfo: HighEnergyInfo?) {
            reportHighEnergy(highEnergyInfo)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {}
        override fun onNetworkError() {}

        private fun reportHighEnergy(highEnergyInfo: HighEnergyInfo?) {
            val index = data
            if (index != null) {
                if (BlpkReporter.indexes.contains(index)) {
                    val statusMap = BlpkReporter.statusMap
                    val source: Source = LiveRoomInOneStaticCache.getEnterSource()
                    BlpkReporter.reportEnterRoomGameStatus(
                        statusMap[source.source],
                        index,
                        StringBuilder()
                            .append(highEnergyInfo?.highEnergyScore).append('#')
                            .append(highEnergyInfo?.remainTime).append('#')
                            .append(highEnergyInfo?.type)
                            .toString()
                    )
                }
            }
        }
    }

    private fun showToast(data: CastlePkParams) {
        if (isDailyCapReached && isHourlyCapReached && isRefreshDue()) {
            val broadcast = data.copy()
            val title = broadcast.gameName ?: ""
            broadcast.action = "landscape"
            broadcast.title = title + ""

            postFullScreenIfLandscape(
                StreamInfoGetterEvent(
                    CastlePkStreamInfo("miniApp-showFullScreenTips", broadcast)
                )
            ) {
                syncRenderThread()
                checkRenderThread()
                checkRefreshDue()
            }
        }
    }

    private fun isRefreshDue(): Boolean {
        val timestamp = AppPrefs.getLong(guideTimeTag, 0L)
        val isDue = (System.currentTimeMillis() - timestamp) / 1000 > FAConstant.getCastlePkNotifyInterval() * 60
        AppLog.debug("", "\u8fdb\u623f\u7684\u5f15\u5bfc\uff1a $isDue")
        return isDue
    }

    private fun syncRenderThread() {
        AppPrefs.putLong(guideTimeTag, System.currentTimeMillis())
    }

    // true while the guide was shown fewer times today than allowed
    private val isDailyCapReached: Boolean
        get() {
            val todayDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
            val savedValue: CharSequence? = AppPrefs.getString(guideDayTag, "")
            var todayCount = 0
            if (!savedValue.isNullOrEmpty() && savedValue.contains("#")) {
                val parts = savedValue.split("#")
                if (parts[0] == todayDate) {
                    todayCount = parts[1].toInt()
                }
            }

            if (todayCount == 0) {
                AppPrefs.putString(guideHourTag, "")
                AppPrefs.putLong(guideTimeTag, 0L)
                AppPrefs.putString(guideDayTag, todayDate + "#" + todayCount)
            }

            val dailyCapReached = todayCount < FAConstant.getBlockhouseTimeDay()
            AppLog.debug("", "dayShow\uff1a $dailyCapReached, count:$todayCount")
            return dailyCapReached
        }

    private fun checkRenderThread() {
        val todayDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val savedValue: CharSequence? = AppPrefs.getString(guideDayTag, "")
        var todayCount = 0
        if (!savedValue.isNullOrEmpty() && savedValue.contains("#")) {
            val parts = savedValue.split("#")
            if (parts[0] == todayDate) {
                todayCount = parts[1].toInt()
            }
        }
        AppPrefs.putString(guideDayTag, todayDate + "#" + (todayCount + 1))
    }

    // true while the guide was shown fewer times in this hour than allowed
    private val isHourlyCapReached: Boolean
        get() {
            val hourStr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY).toString()
            val hourTag: String = AppPrefs.getString(guideHourTag, "")
            var currentHourCount = 0
            if (hourTag.contains("#")) {
                val parts = hourTag.split("#")
                if (parts[0] == hourStr) {
                    currentHourCount = parts[1].toInt()
                }
            }

            if (currentHourCount == 0) {
                AppPrefs.putString(guideHourTag, hourStr + "#" + currentHourCount)
                AppPrefs.putLong(guideTimeTag, 0L)
            }

            val hourlyCapReached = currentHourCount < FAConstant.getBlockhouseTimeHour()
            AppLog.debug("", "hourShow\uff1a $hourlyCapReached, count:$currentHourCount")
            return hourlyCapReached
        }

    private fun checkRefreshDue() {
        val hourStr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY).toString()
        val hourTag: String = AppPrefs.getString(guideHourTag, "")
        var currentHourCount = 0
        if (hourTag.contains("#")) {
            val parts = hourTag.split("#")
            if (parts[0] == hourStr) {
                currentHourCount = parts[1].toInt()
            }
        }
        AppPrefs.putString(guideHourTag, hourStr + "#" + (currentHourCount + 1))
    }

    override fun onStateChanged(isFullScreen: Boolean) {
        super.onStateChanged(isFullScreen)
        handler.removeCallbacks(interactionCenterHandler)
        rootContainer?.visibility = View.VISIBLE
        if (isFullScreen) {
            foldedEntry?.visibility = View.GONE
        } else if (entryVisible) {
            foldedEntry?.visibility = View.VISIBLE
        }
        filterDecorations()
    }

    override fun onClick(view: View) {
        if (!ClickThrottle.tryAcquire()) return
        val viewId = view.id

        if (viewId == ResourceIds.IdRes.castle_pk_action_button) {
            if (LiveRoomInOneStaticCache.isRealKillDragonOpen()) {
                if (interactive) {
                    showEntryMobileAppNoticeImpl()
                    StatisticsEvents.onEvent(
                        DorvatiaRouter.getApplication(), " fx_blpk_tip1_goto_battle_click"
                    )
                    dismissAction(6)
                } else {
                    BlpkReporter.reportGuideClick(false)
                    showDialogClickHandler()
                    dismissAction(3)
                }
            }
        } else if (viewId == ResourceIds.IdRes.castle_pk_fold_button) {
            dismissGuide()
            dismissAction(4)
        } else {
            var eventValue = 1
            if (viewId == ResourceIds.IdRes.castle_pk_star_rank_entry) {
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(mActivity)
                } else {
                    val s = CastlePkHelper.getDaShenUrl()
                    CastlePkHelper.openUrl(s)
                }
                dismissAction(1)
            } else if (viewId == ResourceIds.IdRes.castle_pk_user_rank_entry) {
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(mActivity)
                } else {
                    val type = getCombatRankType()
                    if (type != 1) {
                        if (type != 2) {
                            CastlePkHelper.openUrlWithParams(CastlePkHelper.getSummaryUrl())
                        } else {
                            CastlePkHelper.openUrlWithParams(CastlePkHelper.getSummaryUrl())
                        }
                        eventValue = 2
                    } else {
                        var params: Map<String, String>? = null
                        val soldierId = data?.userInfo?.combatRank?.soldierId
                        if (soldierId != null) {
                            val map = HashMap<String, String>(1)
                            map["soldierId"] = soldierId.toString()
                            params = map
                        }
                        CastlePkHelper.openUrlWithParams(CastlePkHelper.getDaShenUrl(), params)
                    }

                    if (eventValue > 0) {
                        StatisticsEvents.onEvent(
                            getHostContext(), "fx_blpk_bar_entrance_click", eventValue.toString()
                        )
                    }
                }
                dismissAction(2)
            }
        }
    }

    private fun dismissGuide() {
        val controller = animController
        if (controller != null) {
            val ext = rootContainer
            if (ext != null && showView) {
                controller.removeViewWithAnimation(20, ext, ResourceIds.AnimRes.castle_pk_slide_out)
                handler.postDelayed({
                    if (showView) {
                        initFoldedEntry()
                        filterDecorations()
                        showFoldedEntry()
                        entryVisible = true
                    }
                }, 310L)
            }
        }
    }

    private fun stopAsync() {
        val controller = animController
        if (controller != null) {
            val ext = rootContainer
            if (ext != null && showView) {
                controller.addViewWithAnimation(20, ext, ResourceIds.AnimRes.castle_pk_slide_in)
            }
        }
    }

    private fun showFoldedEntry() {
        val entry = foldedEntry
        if (entry != null) {
            val animation = AnimationUtils.loadAnimation(getHostContext(), ResourceIds.AnimRes.castle_pk_slide_in)
            animation.setAnimationListener(ViewShowAnimationListener(entry))
            entry.startAnimation(animation)
        }
    }

    private fun hideFoldedEntry() {
        entryVisible = false
        val entry = foldedEntry
        if (entry != null) {
            val animation = AnimationUtils.loadAnimation(getHostContext(), ResourceIds.AnimRes.castle_pk_slide_out)
            animation.setAnimationListener(ViewHideAnimationListener(entry, this))
            entry.startAnimation(animation)
        }
    }

    private fun showEntryMobileAppNoticeImpl() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(DorvatiaRouter.getApplication())
            return
        }
        val userInfo = GlobalUser.getUserInfo()
        val userName = if (userInfo != null) {
            userInfo.nickName
        } else {
            "" + GlobalUser.getKugouId().toString()
        }
        val richLevel = if (userInfo != null) userInfo.richLevel else 0
        val eventBus = FxEventBus.getDefault()
        val message = Message.obtain()
        message.what = 20
        message.obj = PopupMessageEvent(userName, richLevel, "1")
        eventBus.post(RoomMessageEvent(message))
    }

    private fun showDialogClickHandler() {
        forwardMessage(SharedComponentMediaDelegate.createMessage(205337))
    }

    private fun createBackgroundDrawable(data: CastlePkStreamInfo?) {
        val parent = rootContainer?.parent
        val rootView = if (parent is View) parent else null
        if (rootView != null) {
            val location = Rect()
            val ext = rootContainer
            if (ext != null) {
                val location2 = IntArray(2)
                ext.getLocationOnScreen(location2)
                val left = location2[0]
                val top = location2[1]
                location.left = left
                location.bottom = top + DisplayUtils.dp2px(ext.context, 50f)
            }
            forwardMessage(SharedComponentMediaDelegate.createMessage(205339))
            rootContainer?.post {
                forwardMessage(
                    SharedComponentMediaDelegate.createMessageWithObject(
                        205338, CastlePkNotifyEntity(location, data)
                    )
                )
                ignoreView(rootView)
            }
        } else {
            forwardMessage(SharedComponentMediaDelegate.createMessage(205339))
            forwardMessage(
                SharedComponentMediaDelegate.createMessageWithObject(
                    205338, CastlePkNotifyEntity(null, data)
                )
            )
        }
    }

    private fun receivedStream(streamData: CastlePkStreamInfo) {
        inflateEntryView()
        val params = streamData.params
        setPeekTile(params!!)
        handler.post { showDialog() }
        postDelayed()
    }

    private fun showEntryMobileAppNotice() {
        handler.post { hideDialog() }
    }

    private fun setPeekTile(params: CastlePkParams) {
        var current: CastlePkParams? = null
        if (rootContainer?.tag is CastlePkParams) {
            current = rootContainer?.tag as CastlePkParams
        }
        if (current == params) {
            refreshWinState()
            return
        }
        getCastleInfo()
        formatDamageLabel()
        ImageLoader.with(getHostContext())
            .load(LiveRoomInOneStaticCache.getUserLogo())
            .error(ResourceIds.DrawableRes.castle_pk_default_avatar)
            .into(artistImage)

        isMaster = params.isMaster == 1
        setupUI()
        refreshCastleInfo()
        rootContainer?.tag = params
    }

    private fun refreshWinState() {
        if (cardLocked && backgroundLocked) return
        val backgroundManager = SkinResourceManager.getInstance(getHostContext())

        if (!backgroundLocked) {
            val iconDrawable = backgroundManager.getDrawable(
                if (isMaster) "fa_castle_pk_suspend_btn_bg_red" else "fa_castle_pk_suspend_btn_bg_blue"
            )
            if (iconDrawable != null) {
                flagIcon?.setImageDrawable(iconDrawable)
                backgroundLocked = true
            }
        }

        if (!cardLocked) {
            val containerDrawable = backgroundManager.getDrawable(
                if (isMaster) "fa_castle_pk_suspend_float_bg_red" else "fa_castle_pk_suspend_float_bg_blue"
            )
            if (containerDrawable != null) {
                rootContainer?.background = containerDrawable
                cardLocked = true
            }
        }
    }

    private fun setupUI() {
        val skinManager = SkinResourceManager.getInstance(getHostContext())

        if (isMaster) {
            artistContainer?.setBackgroundResource(ResourceIds.DrawableRes.castle_pk_star_rank_bg_red)
            normalContainer?.setBackgroundResource(ResourceIds.DrawableRes.castle_pk_user_rank_bg_red)
        } else {
            artistContainer?.setBackgroundResource(ResourceIds.DrawableRes.castle_pk_star_rank_bg_blue)
            normalContainer?.setBackgroundResource(ResourceIds.DrawableRes.castle_pk_user_rank_bg_blue)
        }

        val drawable = skinManager.getDrawable(
            if (isMaster) "fa_castle_pk_suspend_btn_bg_red" else "fa_castle_pk_suspend_btn_bg_blue"
        )
        if (drawable != null) {
            flagIcon?.setImageDrawable(drawable)
            backgroundLocked = true
        } else {
            flagIcon?.setImageResource(
                if (isMaster) {
                    ResourceIds.DrawableRes.castle_pk_button_bg_red
                } else {
                    ResourceIds.DrawableRes.castle_pk_button_bg_blue
                }
            )
        }

        val borderDrawable = skinManager.getDrawable(
            if (isMaster) "fa_castle_pk_suspend_float_bg_red" else "fa_castle_pk_suspend_float_bg_blue"
        )
        if (borderDrawable != null) {
            rootContainer?.background = borderDrawable
            cardLocked = true
        } else {
            rootContainer?.setBackgroundResource(ResourceIds.DrawableRes.castle_pk_float_bg)
        }

        actionBtn?.setTextColor(ColorUtils.parseColor(if (isMaster) "" else "", Color.BLACK))
    }

    private fun refreshCastleInfo() {
        val loader = ImageLoader.withContext(getHostContext())
        if (GlobalUser.isLogin()) {
            loader.load(GlobalUser.getUserLogo()).error(ResourceIds.DrawableRes.castle_pk_default_avatar)
        } else {
            loader.load(ResourceIds.DrawableRes.castle_pk_default_avatar)
        }
        loader.into(normalImage)
    }

    private fun getCastleInfo() {
        EntranceInfoProtocol.fetchEntranceInfo(mActivity) { entranceInfo ->
            if (!isActivityFinished()) {
                data = entranceInfo
                formatDamageLabel()
            }
        }
    }

    private fun formatDamageLabel() {
        val damageCount = (data?.starInfo?.rank ?: 0).coerceAtLeast(0)
        val effectiveCount = (data?.userInfo?.rank ?: 0).coerceAtLeast(0)

        val effectiveText = if (damageCount == 0) "500+" else damageCount.toString()
        val finalEffective = if (1 > effectiveCount || 999 < effectiveCount) {
            "999+"
        } else {
            effectiveCount.toString()
        }

        damageValue?.let { updateDamageUi(it, "", effectiveText) }

        val rankType = getCombatRankType()
        topHint?.text = ""

        val userRankView = effectiveValue
        if (userRankView != null) {
            if (GlobalUser.isLogin()) {
                if (rankType != 1) {
                    updateDamageUi(userRankView, "", finalEffective)
                } else {
                    var combatCount = 0
                    val combatRank = data?.userInfo?.combatRank?.rank
                    if (combatRank != null) {
                        combatCount = combatRank
                    }
                    updateDamageUi(
                        userRankView, "",
                        if (combatCount > 0) {
                            if (1 > combatCount || 999 < combatCount) "" else "" + combatCount.toString() + ""
                        } else {
                            ""
                        }
                    )
                }
            } else {
                userRankView.text = ""
                userRankView.setMarquee(false)
            }
        }
    }

    private fun updateDamageUi(
        callback: MarqueeTextView,
        text: String,
        value: String
    ) {
        val sb = SpannableStringBuilder()
        sb.append(text)
        val start = sb.length
        sb.append(value)
        val end = sb.length

        sb.setSpan(
            ForegroundColorSpan(ColorUtils.parseColor("", Color.YELLOW)),
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            StyleSpan(Typeface.BOLD),
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.setSpan(
            AbsoluteSizeSpan(11, true),
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        callback.text = sb
        callback.setMarquee(true)
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        if (!isActivityFinished() && showView) {
            getCastleInfo()
            refreshCastleInfo()
        }
    }

    fun onEventMainThread(event: LoginUserInfoEvent) {
        if ((event.type == 1 || event.type == 2) && !isActivityFinished() && showView) {
            getCastleInfo()
            refreshCastleInfo()
        }
    }

    private fun showDialog() {
        val controller = animController
        val ext = rootContainer
        if (controller != null && ext != null && !showView) {
            flagUpdate(true)
            BlpkReporter.reportGuideShow()
            checkUpWarStatus()
            showView = true
            controller.addViewWithAnimation(20, ext, ResourceIds.AnimRes.castle_pk_slide_in)

            if (LiveRoomInOneStaticCache.isRealKillDragonOpen()
                && !LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()
            ) {
                forwardMessage(SharedComponentMediaDelegate.createMessage(205448))
            }

            StatisticsEvents.onEvent(
                DorvatiaRouter.getApplication(),
                "fx_blpk_entry_page_show",
                LiveRoomInOneStaticCache.getStarKugouId().toString()
            )
        }
    }

    private fun dismissAction(value: Int) {
        StatisticsEvents.onEvent(
            DorvatiaRouter.getApplication(),
            "fx_blpk_entry_page_click",
            LiveRoomInOneStaticCache.getStarKugouId().toString(),
            value.toString()
        )
    }

    private fun checkUpWarStatus() {
        handler.removeCallbacks(handExternal)
        CastleStatusProtocol().fetchStatus(
            getActivity(), true,
            object : NetworkCallbacks.ResponseCallback<Int>() {
                override fun onSuccess(response: Int?) {
                    if (response == 0) {
                        flagUpdate(false)
                        val timeout: Long = FAConstant.getCastlePkUpWarTimeOut()
                        handler.postDelayed(handExternal, timeout)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}
                override fun onNetworkError() {}
            }
        )
    }

    private fun hideDialog() {
        val controller = animController
        if (controller != null) {
            val ext = rootContainer
            if (ext != null && showView) {
                showView = false
                controller.removeViewWithAnimation(20, ext, ResourceIds.AnimRes.castle_pk_slide_out)
                rootContainer?.tag = null
                handler.removeCallbacks(entityCard)
                hideFoldedEntry()
            }
        }
    }

    fun onEventMainThread(event: StreamInfoGetterEvent) {
        if (isActivityFinished()) return
        handler.postDelayed({
            if (isDailyCapReached && isHourlyCapReached && !mCastleInviteDialogDelegate.isPanelOpen()) {
                postFullScreenIfLandscape(event) {
                    checkRenderThread()
                    checkRefreshDue()
                }
            }
        }, 3000L)
    }

    fun onEventMainThread(event: CastleVisibilityEvent) {
        if (isActivityFinished()) return
        rootContainer?.visibility = View.VISIBLE
    }

    private fun postFullScreenIfLandscape(event: StreamInfoGetterEvent, callback: () -> Unit) {
        if (showView && LiveRoomInOneStaticCache.isRealKillDragonOpen()
            && !LiveRoomInOneStaticCache.isRoomSongLikeOn() && !stopped
        ) {
            val action = event.streamInfo?.params?.action

            if (action == GameStatusAction.LAND_SCAPE.action) {
                handler.post {
                    val resources = getHostResources()
                    if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        callback()
                        createBackgroundDrawable(event.streamInfo)
                    }
                }
            }
        }
    }

    fun onEventMainThread(event: StreamInfoAccessEvent) {
        if (isActivityFinished()) return
        setSuitableSize(event.streamInfo)
        streamInfo = event.streamInfo
    }

    fun onEventMainThread(event: RoomStatusEvent) {
        if (isActivityFinished()) return
        if (LiveRoomInOneStaticCache.isSuperVideoEntranceShown()) {
            showEntryMobileAppNotice()
        }
    }

    fun onEventMainThread(event: StreamInfoPassEvent) {
        if (isActivityFinished()) return
        pendingCallback = false
    }

    fun onEventMainThread(event: StreamInfoHolderEvent) {
        if (isActivityFinished()) return
        if (!landscapeCallback) {
            pendingCallback = true
        }
        showEntryMobileAppNotice()
    }

    fun onEventMainThread(event: StreamInfoReplyEvent) {
        if (isActivityFinished()) return
        val status = event.streamInfo?.params?.status
        if (status != null) {
            flagUpdate(status != 0)
            if (status == 2) {
                somethingInvitation()
            }
        }
    }

    private fun somethingInvitation() {
        if (!LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()) return
        val container = view.findViewById<View>(ResourceIds.IdRes.castle_pk_tip_anchor)
        if (container != null) {
            forwardMessage(SharedComponentMediaDelegate.createMessageWithObject(205261, false))

            container.postDelayed({
                val contentView = LayoutInflater.from(getHostContext())
                    .inflate(ResourceIds.LayoutRes.castle_pk_tip_popup, null, false)
                extDialog = PopupBuilder.create()
                    .contentView(contentView)
                    .outsideDismiss(true)
                    .focusable(true)
                    .setAnimationEnabled(false)
                    .shadow(false)
                    .setActivity(mActivity)
                    .build()

                val anchorWidth = container.width
                if (anchorWidth >= 0) {
                    extDialog?.show(container, 1, 1, anchorWidth / 2, 0)
                    container.postDelayed({
                        if (!isActivityFinished()) {
                            extDialog?.dismiss()
                            extDialog = null
                        }
                    }, 5000L)
                }
            }, 800L)
        }
    }

    private fun setSuitableSize(streamInfo: CastlePkStreamInfo?) {
        val action = streamInfo?.params?.action ?: ""
        val show = streamInfo?.params?.show ?: false

        if (action == GameStatusAction.PORTRAIT.action) {
            pendingCallback = true
            showEntryMobileAppNotice()
        } else if (!pendingCallback && !landscapeCallback && !LiveRoomInOneStaticCache.isPkBlocked()) {
            if (show) {
                receivedStream(streamInfo!!)
            } else {
                showEntryMobileAppNotice()
            }
        } else {
            showEntryMobileAppNotice()
        }
    }

    private fun postDelayed() {
        handler.removeCallbacks(entityCard)
        handler.postDelayed(entityCard, autoHideDelay)
    }

    private fun reset() {
        castleInfoLoaded = false
        showView = false
        landscapeCallback = false
        entryVisible = false
        pendingCallback = false
        handler.removeCallbacksAndMessages(null)

        rootContainer?.tag = null

        streamInfo = null
        data = null
        val dlg = extDialog
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss()
        }
        extDialog = null

        foldedEntry?.visibility = View.GONE
    }

    override fun onReset() {
        reset()
    }

    override fun destroy() {
        super.destroy()
        SocketManager.unregisterReceiver(this)
        reset()
        FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), this)
    }

    override fun onSocketMessage(message: SocketMessage?) {
        if (message != null && message.cmd == 303423) {
            var socketData: MPCastleInviteMessage? = null
            val body: CharSequence? = message.content
            if (!body.isNullOrEmpty()) {
                socketData = JsonHelper.parseJson(message.content, MPCastleInviteMessage::class.java)
            }

            val socketEntity = socketData?.content
            if (socketEntity != null) {
                val entity = if ("101" == socketEntity.actionId) socketEntity else null
                if (entity != null) {
                    handler.post { getEntity(entity) }
                }
            }
        }
    }

    private fun getEntity(entity: MPCastleInviteEntity) {
        if (isActivityFinished()) return

        if (showView && !LiveRoomInOneStaticCache.isSlideTaskCenterEnabled()) {
            val parent = rootContainer?.parent
            val card = if (parent is View) parent else null

            if (card != null) {
                val rect = Rect()
                val ext = rootContainer
                if (ext != null) {
                    val location = IntArray(2)
                    ext.getLocationOnScreen(location)
                    val left = location[0]
                    val top = location[1]
                    rect.left = left
                    rect.bottom = top + DisplayUtils.dp2px(ext.context, 50f)
                }

                rootContainer?.post {
                    val delegate = mCastleInviteDialogDelegate
                    entity.rect = rect
                    delegate.showInvite(entity)
                    ignoreView(card)
                }
            }

            if (card == null) {
                mCastleInviteDialogDelegate.showInvite(entity)
            }
        } else {
            mCastleInviteDialogDelegate.showInvite(entity)
        }
    }

    fun onEventMainThread(event: JingChuPkSwitchEvent) {
        if (!isActivityFinished() && foldedEntry != null && event.isPkBegin) {
            filterDecorations()
        }
    }

    fun onEventMainThread(event: DismissEvent?) {
        if (!isActivityFinished() && foldedEntry != null) {
            filterDecorations()
        }
    }

    override fun onIndexChanged2(index: Int) {
        filterDecorations()
    }

    private fun filterDecorations() {
        val container = foldedEntry ?: return

        val params = container.layoutParams
        if (params is RelativeLayout.LayoutParams) {
            params.addRule(RelativeLayout.ALIGN_TOP, ResourceIds.IdRes.castle_pk_folded_entry_anchor)
            params.removeRule(RelativeLayout.ABOVE)
        }
    }

    private fun createCastleDrawable(): Drawable {
        return DrawableBuilder().apply {
            setColor(ColorUtils.parseColor(if (isMaster) "" else "", if (isMaster) Color.RED else Color.BLUE))
            setCornerRadii(0f, DensityUtils.dp(8), 0f, DensityUtils.dp(8))
        }.build()
    }

    // 1: ranked in the combat list, 2: ranked in the user list, -1: not ranked
    private fun getCombatRankType(): Int {
        val info = data
        if (info != null) {
            val combatRank = info.userInfo?.combatRank?.rank
            if (combatRank != null && combatRank > 0) {
                return 1
            }
            val userInfo = info.userInfo
            if (userInfo != null && userInfo.rank > 0) {
                return 2
            }
        }
        return -1
    }

    override fun onScreenFoldChanged(newConfig: Config?) {
        filterDecorations()
    }

    private fun ignoreView(view: View) {}

    private class ViewShowAnimationListener(private val ext: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            ext.visibility = View.VISIBLE
        }
        override fun onAnimationEnd(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
    }

    private class ViewHideAnimationListener(
        private val ext: View,
        private val castlePkEntryView: CastlePkEntryView
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            ext.visibility = View.GONE
            castlePkEntryView.stopAsync()
        }
        override fun onAnimationRepeat(animation: Animation) {}
    }
}
