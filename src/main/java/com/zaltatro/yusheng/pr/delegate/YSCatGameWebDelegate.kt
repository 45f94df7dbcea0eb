package com.zaltatro.yusheng.pr.delegate

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.event.UserOperateEvent
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusRules
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveUtils
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.common.apm.ApmDataEnum
import com.zaltatro.common.apm.ApmRecorder
import com.zaltatro.common.apm.auto.BaseApmTracer
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.browser.BrowserController
import com.zaltatro.dorvatia.allinone.browser.WebLogicCallbackAdapter
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.BoolValueEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.IndexEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.PositionEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.BgColorEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.MicVolumeEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMuteEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrSetWidgetEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrTimestampEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrWidgetEvent
import com.zaltatro.yusheng.pr.ui.YSGameContainerLayout
import com.zaltatro.framework.service.playback.PlaybackServiceUtil
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory
import com.zaltatro.yusheng.base.AbsYSViewDelegate
import com.zaltatro.yusheng.h5.WebLogicDelegate
import com.zaltatro.yusheng.partyroom.PartyRoomCallback
import com.zaltatro.yusheng.pr.util.FlagStore
import com.zaltatro.yusheng.pr.util.GameUrlBuilder
import com.zaltatro.yusheng.pr.util.GameUtils
import com.zaltatro.yusheng.pr.util.PrGameInfoProvider
import de.greenrobot.event.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.TreeMap

class YSCatGameWebDelegate(
    fragment: KuQunChatFragment,
    contentView: View,
    isOfflineH5: Boolean
) : AbsYSViewDelegate(fragment, contentView), JsonListener {
    private val contentView: View = contentView

    private val offlineH5: Boolean = isOfflineH5

    private var gameContainer: YSGameContainerLayout? = null

    private var gameView: View? = null

    private val emptyIntArray = intArrayOf()

    private val statusMap = SparseIntArray()

    private var loading = false

    private var retryCount = 0

    private var urlLoaded = false

    private var inGame = false

    private var fullScreen = 0

    private var hidePublicMessage = 0

    private var zoom = false

    private var fullScreenParam = -1

    private var scale = 0.8571428571428571

    private var gameScrollDir = false

    private var gameInfo: PrCommonGameInfoEntity? = null

    private var gameUrl: String? = ""

    private val playerLocations: MutableMap<Long, Pair<Double, Double>> = LinkedHashMap()

    private var gameStatusListener: PartyRoomCallback? = null

    private var hiddenMode = false

    fun isOfflineH5() = offlineH5

    fun isFullScreen() = fullScreen == 1

    private val mWebLogicDelegate: BrowserController? by lazy {
        val params = Bundle().apply {
            putBoolean("key_is_offline_h5", isOfflineH5())
        }
        val hostActivity = fragment.hostActivity ?: throw NullPointerException()
        WebLogicDelegate(hostActivity, params)
    }

    private val mGameViewWidth: Int by lazy {
        if (GameUtils.isWideScreen()) {
            SystemUtils.dpToPx(fragment.hostActivity, 360f)
        } else {
            SystemUtils.getScreenWidth(fragment.hostActivity)
        }
    }

    // Fallback game pages by play type, used when the game info carries no page url
    private val urlGameTypeMap: SparseArray<String> by lazy {
        SparseArray<String>().apply {
            val configUrl: String? = null
            put(102, if (TextUtils.isEmpty(configUrl)) bombCatUrl else configUrl)
            put(101, if (TextUtils.isEmpty(configUrl)) sanguoUrl else configUrl)
            put(105, if (TextUtils.isEmpty(configUrl)) werewolfUrl else configUrl)
            put(107, if (TextUtils.isEmpty(configUrl)) zegoAppUrl else configUrl)
            put(106, if (TextUtils.isEmpty(configUrl)) zegoAppLinkUrl else configUrl)
            put(109, if (TextUtils.isEmpty(configUrl)) caigeUrl else configUrl)
        }
    }

    override fun getLogTag(): String = "PrGameWebDelegate"

    override fun isEventBusEnabled(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        hideFragmentLoading()
        resetGameState(true)
        mWebLogicDelegate?.apply {
            setDefaultHandler(null)
            onDestroy()
        }
        clearStatusMap()
    }

    private fun resetGameState(notifyStatus: Boolean) {
        updateGameStatus(notifyStatus && !isLinkLiveGame())
        gameInfo = null
        scale = 0.8571428571428571
        fullScreen = 0
        gameUrl = ""
        loading = false
        urlLoaded = false
        inGame = false
        gameScrollDir = false
        hiddenMode = false
        hidePublicMessage = 0
        zoom = false
        PrGameInfoProvider.reset()
        GroupStatusManager.getInstance().setCategoryId(0)
        handler.removeCallbacksAndMessages(null as Any?)
        mWebLogicDelegate?.apply {
            setDefaultHandler(null)
            registerCodes(*emptyIntArray.copyOf())
        }
        GroupStatusManager.getInstance().setUseCustomSkin(false)
        notifyGameVisibility()
        setMusicPlaying(false)
    }

    private fun isLinkLiveGame(): Boolean {
        val type = gameInfo?.playType ?: 0
        return PrGameInfoProvider.hasGameType() && (GameStatusRules.isReadyStatus(type) || GameStatusRules.isPausedStatus(
            type
        ))
    }

    override fun setView(view: View) {
        if (view is ViewGroup) {
            if (view.childCount > 0) {
                view.removeAllViews()
            }
            gameView = LayoutInflater.from(fragment.hostActivity)
                .inflate(KuqunResources.LayoutRes.kuqun_game_web_layout, null)
            view.addView(gameView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            attachGameView(view)
        }
    }

    fun attachGameView(view: View?) {
        if (view != null) {
            gameContainer = view as YSGameContainerLayout
            updateLayoutParams()
            setTouchPassthrough(view)
            mWebLogicDelegate?.attachView(view)
        }
    }

    fun updateLayoutParams() {
        if (gameView == null) {
            return
        }
        var container = gameContainer?.layoutParams
        if (container != null && container is RelativeLayout.LayoutParams) {
            if (fullScreen == 1) {
                container.apply {
                    addRule(RelativeLayout.BELOW, 0);
                    topMargin = 0
                }
                container.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                container.apply {
                    topMargin = SystemUtils.dpToPx(context, 15f)
                    addRule(RelativeLayout.BELOW, KuqunResources.IdRes.kuqun_game_top_anchor);
                }
                container.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        gameView?.layoutParams?.apply {
            val i = mGameViewWidth
            (if (fullScreen == 1) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                if (scale <= 0) scale =
                    0.8571428571428571
                (i / scale).toInt()
            }).let {
                height = it
            }
            width = i
        }
    }

    private fun setTouchPassthrough(view: View) {
        view.setOnTouchListener(TouchLogListener)
    }

    private object TouchLogListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            KgLog.logDebugWithTag("YSCatGameWebDelegate", "onTouch, event->" + event)
            return false
        }
    }

    fun enterGame(gameInfo: PrCommonGameInfoEntity?, isEnterHiddenGame: Boolean) {
        KgLog.logDebugWithTag("YSCatGameWebDelegate", "enterGame")
        if (gameInfo == null) {
            return
        }
        if (TextUtils.isEmpty(gameInfo.partyId)) {
            return
        }
        try {
            if (gameInfo.partyId.toLong() <= 0) {
                return
            }
        } catch (e: NumberFormatException) {
            return
        }
        if (loading) {
            KgLog.logDebugWithTag("YSCatGameWebDelegate", "enterGame -> isLoading")
            return
        }
        if (inGame || PrGameInfoProvider.hasGameType()) {
            KgLog.logDebugWithTag("YSCatGameWebDelegate", "enterGame -> in game")
        } else {
            setHiddenMode(isEnterHiddenGame)
            applyUrlParams(gameInfo)
            applyGameLayout(gameInfo)
            mWebLogicDelegate?.apply {
                showFragmentLoading()
                setDefaultHandler(callbackAdapter)
                unregisterCodes(*emptyIntArray.copyOf())
                val gameUrl = buildGameUrl(gameInfo)
                if (TextUtils.isEmpty(gameUrl)) {
                    if (KgLog.isLogEnabled()) {
                        AppContext.reportTrace("")
                    }
                } else {
                    BaseApmTracer.getDefault().startTrace("")
                    ApmRecorder.getInstance().onStart(ApmDataEnum.APM_KUQUN_GAME_H5_LOAD_TIME, -2)
                    onStop()
                    loadUrl(gameUrl)
                    this@YSCatGameWebDelegate.gameInfo = gameInfo
                    this@YSCatGameWebDelegate.gameUrl = gameUrl
                    urlLoaded = false
                    loading = true
                    handler.removeMessages(1001)
                    handler.sendEmptyMessageDelayed(1001, 20000L)
                    showGame()
                    updateGameStatus(false)
                    notifyGameVisibility()
                }
            }
        }
    }

    private fun applyUrlParams(gameInfo: PrCommonGameInfoEntity?) {
        try {
            val uri = Uri.parse(gameInfo?.playViewUrl ?: "")
            uri?.let {
                fullScreenParam = uri.getQueryParameter("fullScreen")?.toInt() ?: -1
                GroupStatusManager.getInstance()
                    .setHostChanging(uri.getQueryParameter("giftEffect")?.toInt() ?: -1 == 0)
                GroupStatusManager.getInstance()
                    .setOffLinkDisabled(uri.getQueryParameter("disableOffLink")?.toInt() ?: -1 == 1)
            }
        } catch (e: Exception) {
            fullScreenParam = -1
            GroupStatusManager.getInstance().setHostChanging(false)
            GroupStatusManager.getInstance().setOffLinkDisabled(false)
        }
    }

    private fun applyGameLayout(gameInfo: PrCommonGameInfoEntity) {
        fullScreen = when (gameInfo.playType) {
            104, 106, 107, 109, 110 -> {
                1
            }
            else -> {
                0
            }
        }
        if (fullScreenParam != -1) {
            fullScreen = fullScreenParam
        }

        updateLayoutParams()
        gameView?.requestLayout()
        setMusicPlaying(false)
    }

    private fun retryLoadGame() {
        KgLog.logDebugWithTag("YSCatGameWebDelegate", "retryLoadGame")
        gameInfo?.apply {
            enterGame(this, hiddenMode)
        }
    }

    fun exitGame() {
        KgLog.logDebugWithTag("YSCatGameWebDelegate", "exitGame")
        mWebLogicDelegate?.apply {
            onStop()
            onStart()
            getWebViewHost()?.loadUrl("about:blank")
        }
        recoverGame()
        resetGameState(false)
    }

    fun refreshGameContainer() {
        if (!AppRuntime.isDorvatiaApp()) {
            gameContainer?.visibility = View.VISIBLE
        }
    }

    fun isGameVisible() = gameContainer?.visibility == View.VISIBLE

    fun setGameVisible(visible: Boolean) {
        if (hiddenMode) {
            return
        }
        gameContainer?.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    fun setHiddenMode(hidden: Boolean) {
        hiddenMode = hidden
        if (hidden) {
            hideGame()
        } else {
            showGame()
        }
        notifyGameVisibility()
        mWebLogicDelegate?.dispatchWithFlag(
            10269, JSONObject().apply {
                put("show", if (hidden) 0 else 1)
            }.toString(), true
        )
        if (hidden) {
            setMusicPlaying(false)
        } else {
            val type = gameInfo?.playType ?: 0
            setMusicPlaying(GameStatusRules.isPausedOrEndStatus(type))
        }
        postVisibilityEvents()
    }

    private fun postVisibilityEvents() {
        EventBus.getDefault().post(PositionEvent(if (isGameVisible()) hidePublicMessage else 0))
        EventBus.getDefault().post(BoolValueEvent(if (isGameVisible()) zoom else false))
    }

    fun updateLinkChangeToH5(isSelf: Boolean) {
        if (!GroupStatusManager.getInstance().hasCategory()) {
            return
        }
        mWebLogicDelegate?.apply {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSCatGameWebDelegate", "updateLinkChangeToH5 isSelf = $isSelf")
            }
            sendGameCloseCommand(isSelf)
            sendLinkLiveInfo()
        }
    }

    fun handleSocketCallback(content: JSONObject) {
        if (!GroupStatusManager.getInstance().hasCategory()) {
            return
        }
        var sync = 0
        statusMap.let {
            synchronized(it) {
                sync = it.get(content.optInt("", -1))
            }
        }
        if (sync == 1) {
            mWebLogicDelegate?.dispatchWithMessage(
                -1,
                "KgWebMobileCall.yuShengScoketCallback",
                content.toString()
            )
        }
    }

    private fun clearStatusMap() {
        statusMap.let {
            synchronized(it) {
                if (it.size() > 0) {
                    it.clear()
                }
            }
        }
    }

    private fun handleGameExit() {
        loading = false
        inGame = true
        hideFragmentLoading()
        if (0L == PrGameInfoProvider.getGameType()) {
            return
        }
        PrGameInfoProvider.setGameType(0L)
        handler.removeMessages(1001)
        showGame()
        refreshGameContainer()
        sendLocationInfoToGift()
        notifyGameStatus(true)
        updateGameStatus(false)
        notifyGameVisibility()
        BaseApmTracer.getDefault().addAttribute("", "state", "1")
        BaseApmTracer.getDefault().addAttribute("", "para1", gameUrl)
        BaseApmTracer.getDefault().stopTrace("")
    }

    private fun sendLocationInfoToGift() {
        gameContainer?.let {
            val locations = IntArray(2)
            it.getLocationOnScreen(locations)
            val height = it.height
            val width = it.width
            KgLog.logDebugWithTag(
                "YSCatGameWebDelegate",
                "sendLocationInfoToGiftDelegate locations[0]:" + locations[0] + ",locations[1]:" + locations[1]
            )
            val locationInfo: MutableMap<Long, Pair<Int, Int>> = LinkedHashMap()
            for ((userId, pair) in playerLocations) {
                val firstPos: Double = locations[0] + width * pair.first
                val secondPos: Double = locations[1] + height * pair.second
                KgLog.logDebugWithTag(
                    "YSCatGameWebDelegate",
                    "sendLocationInfoToGiftDelegate first:$firstPos,second:$secondPos"
                )
                locationInfo[userId] = Pair(firstPos.toInt(), secondPos.toInt())
            }
            KgLog.logDebugWithTag("YSCatGameWebDelegate", locationInfo.toString())
        }
    }

    private fun recoverGame() {
        hideFragmentLoading()
        PrGameInfoProvider.setGameType(4L)
        hideGame()
        FlagStore.clearFlags()
        onGameCleanup()
        EventBus.getDefault().post(BoolValueEvent(false))
        EventBus.getDefault().post(PositionEvent(0))
        EventBus.getDefault().post(IndexEvent(0))
        EventBus.getDefault().post(PrWidgetEvent("recover", 0, 0))
        EventBus.getDefault().post(PrSetWidgetEvent("recover", 0, 0))
        playerLocations.clear()
        setMusicPlaying(false)
        notifyGameStatus(false)
    }

    private fun handleLoadFailure() {
        KgLog.logDebugWithTag("YSCatGameWebDelegate", "")
        handler.removeMessages(1001)
        loading = false
        urlLoaded = false
        inGame = false
        hideGame()
        PrGameInfoProvider.setGameType(4L)
        BaseApmTracer.getDefault().addAttribute("", "state", "0")
        BaseApmTracer.getDefault().addAttribute("", "para1", gameUrl)
        BaseApmTracer.getDefault().addAttribute("", "", "")
        BaseApmTracer.getDefault().addAttribute("", "position", "01")
        BaseApmTracer.getDefault().addAttribute("", "", "0")
        BaseApmTracer.getDefault().stopTrace("")
        if (retryCount++ < 2) {
            retryLoadGame()
        } else {
            hideFragmentLoading()
            showNetworkErrorDialog()
        }
        notifyGameStatus(false)
        updateGameStatus(false)
        notifyGameVisibility()
    }

    private fun onLoadTimeout() {
        KgLog.logDebugWithTag("YSCatGameWebDelegate", "load webview timeout")
        handleLoadFailure()
    }

    private fun showNetworkErrorDialog() {
        if (fragment != null && fragment.isAttachedSafe()) {
            AdapterManager.getFactory().getDialogAdapter().createDialogWithNeutral(
                fragment.hostActivity, "", "无法进入活动，请检查网络后重试", "", "",
                object : DialogFactory.DialogActionListener {
                    override fun onPositive(di: DialogInterface?) {
                        retryCount = 0
                        di?.dismiss()
                        retryLoadGame()
                    }

                    override fun onNegative(di: DialogInterface?) {
                        gameInfo = null
                        di?.dismiss()
                        updateGameStatus(false)
                    }
                }
            )
        }
    }


    val callbackAdapter: WebLogicCallbackAdapter by lazy {
        object : WebLogicCallbackAdapter() {
            override fun onBack() {
                super.onBack()
                KgLog.logDebugWithTag("YSCatGameWebDelegate", "onPageStarted")
            }

            override fun onClose() {
                super.onClose()
                KgLog.logDebugWithTag("YSCatGameWebDelegate", "onPageFinished")
            }

            override fun onCode(i: Int) {
                super.onCode(i)
                KgLog.logDebugWithTag("YSCatGameWebDelegate", "onPageError,code=$i")
            }

            override fun onCodeWithUri(i: Int, uri: Uri?) {
                super.onCodeWithUri(i, uri)
                if (isActivityUnusable()) {
                    return
                }
                KgLog.logDebugWithTag("YSCatGameWebDelegate", "onHttpError,code=" + i + ", uri=" + uri)
                if (gameUrl != null) {
                    uri?.query?.let {
                        if (TextUtils.equals(
                                it,
                                Uri.parse(gameUrl).query
                            )
                        ) {
                            handler.sendEmptyMessageDelayed(
                                1002,
                                500L
                            )
                        }
                    }
                }
            }

            override fun onCommand(command: H5Command) {
                super.onCommand(command)
                if (isActivityUnusable()) {
                    KgLog.logDebugWithTag("YSCatGameWebDelegate", "onReceiveSubscribeCmd, hostInvalid")
                    return
                } else {
                    KgLog.logDebugWithTag(
                        "YSCatGameWebDelegate",
                        "onReceiveSubscribeCmd,cmd=" + command + ".cmd, msg=" + command.content
                    )
                }
                if (loading) {
                    handleGameExit()
                }

                when (command.cmd) {

                    10185 -> {
                        ApmRecorder.getInstance()
                            .addKeyValue(
                                ApmDataEnum.APM_KUQUN_GAME_H5_LOAD_TIME,
                                "m_type",
                                (gameInfo?.playType ?: 0).toString()
                            )
                        ApmRecorder.getInstance().addKeyValue(
                            ApmDataEnum.APM_KUQUN_GAME_H5_LOAD_TIME,
                            "para1",
                            gameUrl
                        )
                        ApmRecorder.getInstance()
                            .onEnd(ApmDataEnum.APM_KUQUN_GAME_H5_LOAD_TIME, -2)

                        handleGameExit()
                    }

                    10184 -> {
                        handleGameConfig(command.content)
                    }

                    10190 -> {
                        updateTopOffset(command.callback)
                    }

                    10182 -> {
                        handleBgColor(command.content)
                    }

                    10191 -> {
                        handleMute(command.content)
                    }

                    10195 -> {
                        handleSlotStatus(command.content)
                    }

                    10212 -> {
                        handleUserOperation(command.content)
                    }

                    10186 -> {
                        updatePlayerLocations(command.content)
                    }

                    413 -> {
                        openMemberCard(command.content)
                    }

                    610 -> {
                        handleGroupInfo(command.content)
                    }

                    10183 -> {
                        handleZoom(command.content)
                    }

                    10169 -> {
                        onSlideStateChanged(
                            !(command.content != null && command.content?.optInt(
                                "slideEnable",
                                0
                            ) == 1)
                        )
                    }

                    10187 -> {
                        gameScrollDir =
                            (command.content != null && command.content?.optInt("gameScrollDir", 0) == 1)
                        onSlideStateChanged(!gameScrollDir)
                        refreshGameContainer()
                    }

                    10193 -> {
                        handlePartyroomSet(command.content)
                    }

                    10194 -> {
                        handlePartyroomEvent(command.content)
                    }

                    10189 -> {
                        if (command.content != null && command.content?.has("stopPlay") == true) {
                            var optBoolean = command.content?.optInt("stopPlay", 0)
                            setMusicPlaying(optBoolean == 1)
                        }
                    }

                    10213 -> {
                        sendLinkLiveInfo()
                    }
                }
            }
        }
    }

    // 1001: page load timed out, 1002: page request failed
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1001 -> onLoadTimeout()
                1002 -> handleLoadFailure()
                else -> Unit
            }
        }
    }

    private fun handleGameConfig(params: JSONObject?) {
        if (params != null) {
            try {
                val playType = params.optLong("type")
                if (PrGameInfoProvider.getGameType() != playType) {
                    PrGameInfoProvider.setGameType(playType)
                    handleGameType(playType)
                    updateGameStatus(false)
                }
                fullScreen = params.optInt("fullScreen")
                scale = params.optDouble(
                    "scale",
                    0.8571428571428571
                )

                updateLayoutParams()
                gameView?.requestLayout()

                if (PrGameInfoProvider.getGameType() != 4L && PrGameInfoProvider.getGameType() != 3L) {
                    sendLocationInfoToGift()
                }

                hidePublicMessage = params.optInt("hidePublicMessage", 0)
                EventBus.getDefault().post(PositionEvent(if (isGameVisible()) hidePublicMessage else 0))
                val hideWidget = params.optInt("hideWidget", 0)
                EventBus.getDefault().post(IndexEvent(hideWidget))
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
    }

    private fun handleGameType(playType: Long) {
        when (playType) {
            2L -> {
                postGameTypeEvent(playType)
            }

            4L -> {
                exitGame()
            }

            3L -> {
                finishGame()
            }

            else -> {
                setMusicPlaying(false)
            }
        }
    }

    private fun postGameTypeEvent(playType: Long) {
        EventBus.getDefault().post(PrTimestampEvent(playType))
        setMusicPlaying(GameStatusRules.isPausedOrEndStatus(gameInfo?.playType ?: 0))
    }

    private fun setMusicPlaying(stopMusic: Boolean) {
        if (stopMusic) {
            PlaybackServiceUtil.stopPlayback()
            PlaybackServiceUtil.releaseAudioFocus()
        }
        PlayerCommander.sendOrder48(stopMusic)
    }

    private fun finishGame() {
        KgLog.logDebugWithTag("YSCatGameWebDelegate", "finishGame")
        setMusicPlaying(false)
    }

    private fun handleBgColor(params: JSONObject?) {
        if (params != null) {
            val bgColor = params.optString("bgColor", "")
            EventBus.getDefault().post(BgColorEvent(bgColor))
        }
    }

    private fun handleZoom(params: JSONObject?) {
        if (params != null) {
            zoom = params.optBoolean("zoom", false)
            EventBus.getDefault().post(BoolValueEvent(zoom))
        }
    }

    private fun handleMute(params: JSONObject?) {
        if (params != null) {
            val mute = params.optInt("mute", 0)
            val isOther = params.optInt("isOther", 0)
            EventBus.getDefault().post(PrMuteEvent(mute, isOther))
        }
    }

    private fun handlePartyroomSet(params: JSONObject?) {
        if (params != null) {
            val method = params.optString("method", "set")
            val type = params.optInt("type", 0)
            val visible = params.optInt("visible", 1)
            EventBus.getDefault().post(PrSetWidgetEvent(method, type, visible))
        }
    }

    private fun handlePartyroomEvent(params: JSONObject?) {
        if (params != null) {
            val method = params.optString("method", "set")
            val type = params.optInt("type", 0)
            val visible = params.optInt("visible", 1)
            EventBus.getDefault().post(PrWidgetEvent(method, type, visible))
        }
    }

    private fun showGame() {
        if (!hiddenMode) {
            gameContainer?.visibility = View.VISIBLE
        }
    }

    private fun hideGame() {
        if (hiddenMode) {
            gameContainer?.visibility = View.INVISIBLE
        } else {
            gameContainer?.visibility = View.GONE
        }
    }

    private fun handleUserOperation(params: JSONObject?) {
        if (params != null) {
            val operateType = params.optInt("operateType")
            val targetUserId = params.optLong("")
            val status: Int
            val userAdapter = AdapterManager.getFactory().getUserAdapter()
            if (targetUserId > 0) {
                status = targetUserId.compareTo(userAdapter.roomId)
            }
            val userOperateEvent = UserOperateEvent(operateType, targetUserId)
            when (operateType) {
                3, 2, 4, 17 -> {
                    if (targetUserId == 0L) {
                        userOperateEvent.result = params.optInt("location")
                    } else {
                        userOperateEvent.result =
                            KuQunGroupMembersManager.getInstance()
                                .getMicIndex(targetUserId)
                    }
                    EventBus.getDefault().post(userOperateEvent)
                }

                1 -> {
                    var hasPermission = false
                    if (KuQunGroupMembersManager.getInstance()
                            .isManager(userAdapter.roomId)
                    ) {
                        hasPermission = true
                    }
                    if (hasPermission) {
                        sendGameCloseCommand(true)
                    } else {
                        userOperateEvent.flag = true
                        EventBus.getDefault().post(userOperateEvent)
                    }
                }
            }
        }
    }

    private fun openMemberCard(params: JSONObject?) {
        params?.let {
            val userId = it.optLong("")
            if (userId <= 0L) {
                return
            }
            var member = KuQunMemberHelper.getMember(userId)
            if (member == null) {
                member = KuQunMember(userId)
            }
            KuqunUtils.showMemberCard(
                fragment as DelegateFragment,
                member,
                false,
                null,
                4
            )
        }
    }

    private fun handleGroupInfo(params: JSONObject?) {
        if (params != null) {
            val successText = params.optString("successText", "")
            KuqunUtils.showRoomInfo(
                fragment as DelegateFragment,
                GroupStatusManager.getInstance().getGroupInfo(),
                KuQunGroupMembersManager.getInstance().getMyRole(),
                successText
            )
        }
    }

    private fun handleSlotStatus(params: JSONObject?) {
        if (params != null) {
            val userId = params.optInt("", -1)
            val status = params.optInt("status", 0)
            if (userId > 0) {
                statusMap.let { map ->
                    synchronized(map) {
                        map.put(userId, status)
                    }
                }

            }
        }
    }

    private fun updateTopOffset(callback: String?) {
        if (callback != null) {
            mWebLogicDelegate?.apply {
                var rankMode = fragment.rankMode
                if (rankMode > 0) {
                    val param = JSONObject().apply {
                        put("topOffset", SystemUtils.pxToDp(context, rankMode))
                        put("bottomOffset", 60)
                    }
                    putResult(10190, param.toString())
                }
            }
        }
    }

    private fun updatePlayerLocations(params: JSONObject?) {
        if (params != null) {
            val locations = params.optJSONArray("playersPos")
            locations?.let {
                KgLog.logDebugWithTag("YSCatGameWebDelegate", "updateLocationCoordinate:$locations")
                for (i in 0 until it.length()) {
                    val location = it.optJSONObject(i)
                    if (location != null) {
                        val userId = location.optLong("userId")
                        if (userId > 0) {
                            val xRatio = location.optDouble("")
                            val yRatio = location.optDouble("")
                            val locationPair: Pair<Double, Double> =
                                Pair(xRatio, yRatio)
                            KgLog.logDebugWithTag(
                                "YSCatGameWebDelegate",
                                "updateLocationCoordinate locationPair:$locationPair"
                            )
                            playerLocations[userId] = locationPair
                        }
                    }
                }
            }
            sendLocationInfoToGift()
        }
    }

    fun onEventMainThread(event: MicVolumeEvent?) {
        if (isActivityUnusable()) {
            return
        }

        event?.let {
            if (mWebLogicDelegate == null) {
                return
            }
            val params = JSONObject().apply {
                put("volume", event.volume)
                put("userId", event.userId)
            }
            mWebLogicDelegate?.dispatchWithFlag(10181, params.toString(), true)
        }
    }

    private fun showFragmentLoading() {
        fragment?.showLoading()
    }

    private fun hideFragmentLoading() {
        fragment?.hideLoading()
    }

    private fun buildGameUrl(gameInfo: PrCommonGameInfoEntity?): String {
        gameInfo?.let {
            val custom = TreeMap<String, Any>().apply {
                put("playId", gameInfo.partyId)
                put("roomId", GroupStatusManager.getInstance().getTeamId())
                put("roomType", "yusheng")
            }
            var url = gameInfo.playViewUrl
            if (TextUtils.isEmpty(url)) {
                url = urlGameTypeMap.get(gameInfo.playType)
            }
            if (TextUtils.isEmpty(url)) {
                hideFragmentLoading()
                KgLog.logErrorWithTag("YSCatGameWebDelegate", "url is empty")
                return ""
            }
            return GameUrlBuilder.buildUrl(url, custom) ?: ""
        }
        return ""
    }

    private fun notifyGameVisibility() {
        gameStatusListener?.onToggled(isGameVisible())
    }

    private fun notifyGameStatus(active: Boolean) {
        gameStatusListener?.onStatesChanged(active, hiddenMode)
    }

    private fun updateGameStatus(compatible: Boolean) {
        val gameType = gameInfo?.playType ?: 0
        GroupStatusManager.getInstance().setCategoryId(gameType)
        gameStatusListener?.onItemStateChanged(gameType, compatible)
    }

    private fun sendGameCloseCommand(success: Boolean) {
        if (!success) {
            return
        }
        mWebLogicDelegate?.apply {
            val result = JSONObject().apply {
                try {
                    put("code", 0)
                    put("msg", "")
                } catch (ignored: Exception) {
                }
            }
            putResult(10212, result.toString())
        }
    }

    private fun sendLinkLiveInfo() {
        mWebLogicDelegate?.dispatchWithFlag(10213, LinkLiveUtils.buildSeatStatusJson(), true)
    }

    fun setGameStatusListener(listener: PartyRoomCallback?) {
        gameStatusListener = listener
    }

    override fun onJsonMessage(body: SocketMessage?) {
        body?.let {
            KgLog.logDebugWithTag("YSCatGameWebDelegate", "socket -> ${it.content}")

            if (it.code == 305802) {
                try {
                    val contentJson = JSONObject(it.content).optJSONObject("content")

                    contentJson?.let {
                        contentJson.optInt("playType")
                        val playStatus = contentJson.optInt("playStatus")
                        if (playStatus == 6 && PrGameInfoProvider.hasGameType()) {
                            exitGame()
                        }
                    }
                } catch (epx: JSONException) {
                    epx.printStackTrace()
                }
            }
        }
    }

    private fun onSlideStateChanged(enable: Boolean) {}

    private fun onGameCleanup() {}

    companion object {
        private var bombCatUrl = "https://h5.example/games/bombcat/"
        private var sanguoUrl =
            "https://h5.example/games/sanguo/index.html"
        private var werewolfUrl =
            "https://h5.example/games/werewolf/index.html"
        private var zegoAppUrl =
            "https://h5.example/cterm/zego_app/index.html?gid=ZEGO_GAME_ID_1"
        private var zegoAppLinkUrl =
            "https://h5.example/cterm/zego_app/index.html?gid=ZEGO_GAME_ID_2"
        private var caigeUrl =
            "https://h5.example/games/caige/index.html"
    }
}
