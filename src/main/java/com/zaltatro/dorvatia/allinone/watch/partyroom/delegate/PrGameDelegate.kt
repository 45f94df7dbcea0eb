package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Pair
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.browser.BrowserController
import com.zaltatro.dorvatia.allinone.browser.WebLogicCallbackAdapter
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.BoolValueEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.MicVolumeEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrBackgroundColorEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrTimestampEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.FeatureSwitchHelper
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomConfig
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomResumeListener
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PrGameContainerLayout
import org.json.JSONException
import org.json.JSONObject

class PrGameDelegate(activity: Activity?, delegates: DelegateManager?, liveRoomHost: LiveRoomHost?) : SharedComponentMediaDelegate(activity, delegates, liveRoomHost), SocketMessageListener {
    private var loadingDialog: Dialog? = null
    private var gameContainer: PrGameContainerLayout? = null
    private var currentGameUrl: String? = null
    private var loading: Boolean = false
    private var retryCount: Int = 0
    private var gameReady: Boolean = false
    private var inGame: Boolean = false
    private var fullScreenMode: Int = 0
    private var currentGameInfo: PrCommonGameInfoEntity? = null
    private var slideLocked: Boolean = false
    private var gameView: View? = null
    private val emptyIntArray: IntArray = IntArray(0)
    private val mWebLogicDelegate: BrowserController? by lazy { AdapterRegistry.getInstance().createWebPage(activity, null) }
    private val sendGiftLocationMap: ArrayMap<Long, Pair<Double, Double>> = ArrayMap()
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 1001: load timed out, 1002: the game page failed to load
            val i = msg.what
            if (i == 1001) {
                this@PrGameDelegate.onLoadTimeout()
            } else if (i == 1002) {
                this@PrGameDelegate.handleLoadFailureRetry()
            }
        }
    }
    private var scale = 0.8571428571428571
    private val mGameViewWidth: Int by lazy { if (PartyRoomConfig.isFixedWidthMode()) DisplayUtils.dpToPx(this@PrGameDelegate.activity, 360.0f) else DisplayUtils.getDisplayWidth(context2) }
    private val urlGameTypeMap: SparseArray<String> by lazy {
        val array = SparseArray<String>()
        var catGameUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.PARTY_ROOM_CAT_GAME_URL)
        AppLog.d("PrGameWebDelegate", "Config catGameUrl：$catGameUrl")
        if (TextUtils.isEmpty(catGameUrl)) {
            catGameUrl = bombCatUrl
        }
        var pkUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.PARTY_ROOM_TEAM_PK_URL)
        AppLog.d("PrGameWebDelegate", "Config pkUrl：$pkUrl")
        if (TextUtils.isEmpty(pkUrl)) {
            pkUrl = teamPkUrl
        }
        var sanGuoUrl = FAConstant.getStringConfig(FAConstantKey.fx_party_room_rich_game_webview_url)
        if (TextUtils.isEmpty(sanGuoUrl)) {
            sanGuoUrl = sanguoUrl
        }
        array.put(3, catGameUrl)
        array.put(4, pkUrl)
        array.put(6, sanGuoUrl)
        array
    }
    val callbackAdapter: WebLogicCallbackAdapter by lazy {
        object : WebLogicCallbackAdapter() {
            override fun onPageStarted() {
                super.onPageStarted()
                AppLog.d("PrGameWebDelegate", "onPageStarted")
            }

            override fun onPageFinished() {
                super.onPageFinished()
                AppLog.d("PrGameWebDelegate", "onPageFinished")
            }

            override fun onPageError(code: Int) {
                super.onPageError(code)
                AppLog.d("PrGameWebDelegate", "onPageError,code=$code")
            }

            override fun onHttpError(code: Int, uri: Uri?) {
                super.onHttpError(code, uri)
                if (this@PrGameDelegate.isActivityUnavailable) {
                    return
                }
                AppLog.d("PrGameWebDelegate", "onHttpError,code=$code, uri=$uri")
                if (this@PrGameDelegate.currentGameUrl != null && uri != null) {
                    val query = uri.query
                    if (query != null && TextUtils.equals(query, Uri.parse(this@PrGameDelegate.currentGameUrl).query)) {
                        handler.sendEmptyMessageDelayed(1002, 500)
                    }
                }
            }

            override fun onReceiveSubscribeCmd(cmd: H5Command) {
                super.onReceiveSubscribeCmd(cmd)
                if (this@PrGameDelegate.isActivityUnavailable) {
                    AppLog.d("PrGameWebDelegate", "onReceiveSubscribeCmd, hostInvalid")
                    return
                }
                AppLog.d("PrGameWebDelegate", "onReceiveSubscribeCmd,cmd=" + cmd + ".cmd, msg=" + cmd.content)
                if (this@PrGameDelegate.loading) {
                    this@PrGameDelegate.handleGameExitRequest()
                }
                val content = cmd.content
                when (cmd.cmd) {
                    10169 -> this@PrGameDelegate.updateGameLayout(content == null || content.optInt("slideEnable", 0) != 1)
                    10182 -> this@PrGameDelegate.postBackgroundColor(content)
                    10183 -> this@PrGameDelegate.postZoomState(content)
                    10184 -> this@PrGameDelegate.applyGameParams(content)
                    10185 -> this@PrGameDelegate.handleGameExitRequest()
                    10186 -> this@PrGameDelegate.updatePlayerLocations(content)
                    10187 -> {
                        slideLocked = content != null && content.optInt("gameScrollDir", 0) == 1
                        this@PrGameDelegate.updateGameLayout(!this@PrGameDelegate.slideLocked)
                        this@PrGameDelegate.refreshContainerVisibility()
                    }
                    else -> {
                    }
                }
            }
        }
    }


    override fun onDestroy2() {
        dismissLoadingDialog()
        resetGameState()
        exitGame()
    }

    override fun destroy() {
        super.destroy()
        dismissLoadingDialog()
        resetGameState()
        val webLogicDelegate = mWebLogicDelegate
        if (webLogicDelegate != null) {
            webLogicDelegate.setDefaultHandler(null)
            webLogicDelegate.onDestroy()
        }
    }

    private fun resetGameState() {
        currentGameInfo = null
        scale = 0.8571428571428571
        fullScreenMode = 0
        currentGameUrl = ""
        loading = false
        gameReady = false
        inGame = false
        slideLocked = false
        handler.removeCallbacksAndMessages(null)
        val webLogicDelegate = mWebLogicDelegate
        if (webLogicDelegate != null) {
            webLogicDelegate.setDefaultHandler(null)
            webLogicDelegate.unregisterCodes(*emptyIntArray)
        }
    }

    override fun bindView(view: View) {
        super.bindView(view)
        if (view is ViewGroup) {
            if (view.childCount > 0) {
                view.removeAllViews()
            }
            gameView = LayoutInflater.from(context2).inflate(R.layout.pr_game_web_layout, null)
            view.addView(gameView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            bindGameView(view)
        }
    }

    override fun onTimeTick(tick: Long) {
        super.onTimeTick(tick)
        SocketManager.register(tick, this)
    }

    fun bindGameView(view: View?) {
        if (view != null) {
            gameContainer = view as PrGameContainerLayout
            updateLayoutParams()
            setupTouchListener(view)
            mWebLogicDelegate?.attachView(view)
            sendLocationInfoToGift()
        }
    }

    fun updateLayoutParams() {
        if (gameView != null) {
            val container = gameContainer
            if (container != null) {
                val layoutParams = container.layoutParams
                if (layoutParams != null && layoutParams is ViewGroup.MarginLayoutParams) {
                    if (fullScreenMode == 1) {
                        layoutParams.topMargin = 0
                    } else if (LiveRoomInOneStaticCache.hasTopOffset()) {
                        layoutParams.topMargin = LiveRoomInOneStaticCache.getTopOffset() + DisplayUtils.dpToPx(this.context2, 10.0f) + DisplayUtils.getStatusBarHeight(this.context2)
                    } else {
                        layoutParams.topMargin = activity7.resources.getDimension(R.dimen.pr_game_top_margin).toInt() + DisplayUtils.getStatusBarHeight(this.context2) - DisplayUtils.dpToPx(this.context2, 2.0f)
                    }
                }
            }
            val view = gameView
            if (view != null) {
                val lp = view.layoutParams
                if (lp != null) {
                    if (fullScreenMode == 1) {
                        lp.height = DisplayUtils.getScreenHeight(activity7)
                    } else {
                        if (scale <= 0.0) {
                            scale = 0.8571428571428571
                        }
                        lp.height = (mGameViewWidth / scale).toInt()
                    }
                    lp.width = mGameViewWidth
                }
            }
        }
    }

    private fun setupTouchListener(view: View) {
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                AppLog.d("PrGameWebDelegate", "onTouch, event->$event")
                if (PartyRoomHelper2.isGameActive()) {
                    this@PrGameDelegate.forwardMessage(createMessageWithObject(20006, event))
                }
                return false
            }
        })
    }

    fun enterGame(gameInfo: PrCommonGameInfoEntity?) {
        AppLog.d("PrGameWebDelegate", "enterGame")
        if (gameInfo == null) {
            return
        }
        val partyId = gameInfo.partyId
        if (partyId.isNullOrEmpty()) {
            return
        }
        try {
            if (java.lang.Long.parseLong(partyId) <= 0) {
                return
            }
        } catch (e: NumberFormatException) {
            return
        }
        if (loading) {
            AppLog.d("PrGameWebDelegate", "enterGame -> isLoading")
            return
        }
        if (inGame || PartyRoomHelper2.isGameActive()) {
            AppLog.d("PrGameWebDelegate", "enterGame -> in game")
            return
        }
        applyGameLayoutType(gameInfo)
        val webLogicDelegate = mWebLogicDelegate
        if (webLogicDelegate != null) {
            showLoadingDialog()
            webLogicDelegate.setDefaultHandler(callbackAdapter)
            webLogicDelegate.registerCodes(*emptyIntArray)
            val gameUrl = buildGameUrl(gameInfo)
            webLogicDelegate.onStop()
            webLogicDelegate.loadUrl(gameUrl)
            currentGameInfo = gameInfo
            currentGameUrl = gameUrl
            gameReady = false
            loading = true
            handler.removeMessages(1001)
            handler.sendEmptyMessageDelayed(1001, 30000)
            if (gameContainer != null) {
                gameContainer!!.visibility = View.VISIBLE
            }
        }
    }

    private fun applyGameLayoutType(gameInfo: PrCommonGameInfoEntity) {
        fullScreenMode = if (gameInfo.playType == 7) 1 else 0
        updateLayoutParams()
        if (gameView != null) {
            gameView!!.requestLayout()
        }
    }

    private fun retryLoadGame() {
        AppLog.d("PrGameWebDelegate", "retryLoadGame")
        val gameInfo = currentGameInfo
        if (gameInfo != null) {
            enterGame(gameInfo)
        }
    }

    fun exitGame() {
        AppLog.d("PrGameWebDelegate", "exitGame")
        val webLogicDelegate = mWebLogicDelegate
        if (webLogicDelegate != null) {
            webLogicDelegate.onStop()
            webLogicDelegate.webViewHost?.loadUrl("about:blank")
        }
        finishGameSession()
        resetGameState()
    }

    fun refreshContainerVisibility() {
        if (slideLocked) {
            if (gameContainer != null) {
                gameContainer!!.setScrollEnabled(false)
            }
        } else {
            if (gameContainer != null) {
                gameContainer!!.setScrollEnabled(!PartyRoomHelper2.isFullScreenLocked())
            }
        }
    }

    private fun handleGameExitRequest() {
        loading = false
        inGame = true
        dismissLoadingDialog()
        if (0L == PartyRoomHelper2.getGameType()) {
            return
        }
        PartyRoomHelper2.setGameType(0)
        handler.removeMessages(1001)
        if (gameContainer != null) {
            gameContainer!!.visibility = View.VISIBLE
        }
        refreshContainerVisibility()
        sendLocationInfoToGift()
    }

    private fun sendLocationInfoToGift() {
        if (gameContainer == null) {
            return
        }
        val locations = IntArray(2)
        gameContainer!!.getLocationOnScreen(locations)
        val height = gameContainer!!.height
        val width = gameContainer!!.width
        AppLog.d("PrGameWebDelegate", "sendLocationInfoToGiftDelegate height:$height,width:$width,screenWidth:${DisplayUtils.getScreenWidth(this.context2)}")
        AppLog.d("PrGameWebDelegate", "sendLocationInfoToGiftDelegate locations[0]:" + locations[0] + ",locations[1]:" + locations[1])
        val resultArrayMap = ArrayMap<Long, Pair<Int, Int>>()
        for (longPairEntry in sendGiftLocationMap.entries) {
            val longValue = longPairEntry.key
            val pair = longPairEntry.value
            // relative game coordinates scaled to the container's on-screen position
            val x1 = locations[0] + pair.first!! * width
            val y1 = locations[1] + pair.second!! * height
            AppLog.d("PrGameWebDelegate", "sendLocationInfoToGiftDelegate first:$x1,second:$y1")
            val resultPair = Pair(x1.toInt(), y1.toInt())
            resultArrayMap[longValue] = resultPair
        }
        AppLog.d("PrGameWebDelegate", resultArrayMap.toString())
        forwardMessage(createMessageWithObject(205342, LocationAnimEvent(2, resultArrayMap)))
    }

    private fun finishGameSession() {
        dismissLoadingDialog()
        PartyRoomHelper2.setGameType(4)
        if (gameContainer != null) {
            gameContainer!!.visibility = View.GONE
        }
        FeatureSwitchHelper.instance.reset()
        notifyHelperDelegates()
        EventBus2.getDefault().post(BoolValueEvent(false))
        forwardMessage(createMessageWithObject(205342, LocationAnimEvent(1)))
        sendGiftLocationMap.clear()
    }

    private fun handleLoadFailureRetry() {
        AppLog.d("PrGameWebDelegate", "")
        handler.removeMessages(1001)
        loading = false
        gameReady = false
        inGame = false
        if (gameContainer != null) {
            gameContainer!!.visibility = View.GONE
        }
        PartyRoomHelper2.setGameType(4)
        if (retryCount++ < 2) {
            retryLoadGame()
        } else {
            dismissLoadingDialog()
            showLoadErrorDialog()
        }
    }

    private fun onLoadTimeout() {
        AppLog.d("PrGameWebDelegate", "load webview timeout")
        handleLoadFailureRetry()
    }

    private fun showLoadErrorDialog() {
        DialogUtils3.showDialog(
                context2,
                "",
                "无法进入游戏，请检查网络后重试",
                "",
                "",
                object : DialogUtils.DialogClickListener {
                    override fun onOKClick(dialog: DialogInterface?) {
                        if (this@PrGameDelegate.isActivityUnavailable) {
                            return
                        }
                        retryCount = 0
                        dialog?.dismiss()
                        retryLoadGame()
                    }

                    override fun onCancelClick(dialog: DialogInterface?) {
                        activity?.onBackPressed()
                    }
                }
        )
    }

    private fun applyGameParams(data: JSONObject?) {
        if (data == null) {
            return
        }
        try {
            val gameType = data.optLong("type")
            if (PartyRoomHelper2.getGameType() != gameType) {
                PartyRoomHelper2.setGameType(gameType)
                handleGameTypeChange(gameType)
            }
            fullScreenMode = data.optInt("fullScreen")
            scale = data.optDouble("scale", 0.8571428571428571)
            updateLayoutParams()
            if (gameView != null) {
                gameView!!.requestLayout()
            }
            if (PartyRoomHelper2.getGameType() != 4L && PartyRoomHelper2.getGameType() != 3L) {
                sendLocationInfoToGift()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun handleGameTypeChange(gameType: Long) {
        if (gameType == 2L) {
            postGameTypeEvent(gameType)
        } else if (gameType == 4L) {
            exitGame()
        } else if (gameType == 3L) {
            finishGame()
        }
    }

    private fun postGameTypeEvent(gameType: Long) {
        EventBus2.getDefault().post(PrTimestampEvent(gameType))
    }

    private fun finishGame() {
        AppLog.d("PrGameWebDelegate", "finishGame")
        forwardMessage(createMessageWithObject(205342, LocationAnimEvent(1)))
    }

    private fun postBackgroundColor(data: JSONObject?) {
        if (data != null) {
            val color = data.optString("bgColor", "")
            EventBus2.getDefault().post(PrBackgroundColorEvent(color))
        }
    }

    private fun postZoomState(data: JSONObject?) {
        if (data != null) {
            val zoomState = data.optBoolean("zoom", false)
            EventBus2.getDefault().post(BoolValueEvent(zoomState))
        }
    }

    private fun updateGameLayout(zoomable: Boolean) {
        if (gameContainer != null) {
            val shouldClose = zoomable && !PartyRoomHelper2.isFullScreenLocked()
            forwardMessage(createMessageWithObject(1401, shouldClose))
            gameContainer!!.setScrollEnabled(shouldClose)
        }
    }

    private fun updatePlayerLocations(data: JSONObject?) {
        if (data != null) {
            val jsonArray = data.optJSONArray("playersPos")
            if (jsonArray != null) {
                AppLog.d("PrGameWebDelegate", "updateLocationCoordinate:$jsonArray")
                var i = 0
                val size = jsonArray.length()
                while (i <= size) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    if (jsonObject != null) {
                        val userId = jsonObject.optLong("userId")
                        if (userId > 0) {
                            val x = jsonObject.optDouble("")
                            val y = jsonObject.optDouble("")
                            val locationPair = Pair(x, y)
                            AppLog.d("PrGameWebDelegate", "updateLocationCoordinate locationPair:$locationPair")
                            sendGiftLocationMap[userId] = locationPair
                        }
                    }
                    i++
                }
            }
            sendLocationInfoToGift()
        }
    }

    @Throws(JSONException::class)
    fun onEventMainThread(event: MicVolumeEvent?) {
        if (isActivityUnavailable) {
            return
        }
        if (event != null) {
            val webLogicDelegate = mWebLogicDelegate
            if (webLogicDelegate != null) {
                val jsonObject = JSONObject()
                jsonObject.put("volume", event.volume)
                jsonObject.put("userId", event.userId)
                webLogicDelegate.dispatchWithFlag(10181, jsonObject.toString(), true)
            }
        }
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogBuilder(activity7, 0).setCancelable(false).setCanceledOnTouchOutside(true).build()
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    private fun buildGameUrl(gameInfo: PrCommonGameInfoEntity?): String {
        if (gameInfo == null) {
            return ""
        }
        val requestParams = RequestParamsCompat()
        requestParams["roomId"] = LiveRoomInOneStaticCache.getRoomId3()
        requestParams["playId"] = gameInfo.partyId
        val paramString = requestParams.paramString
        var url: String? = gameInfo.playViewUrl
        if (TextUtils.isEmpty(url)) {
            url = urlGameTypeMap[gameInfo.playType]
        }
        if (TextUtils.isEmpty(url)) {
            dismissLoadingDialog()
            AppLog.e("PrGameWebDelegate", "url is empty")
        } else if (url != null) {
            return if (url.contains("?")) {
                if (url.endsWith("&")) url + paramString else "$url&$paramString"
            } else {
                "$url?$paramString"
            }
        }
        return ""
    }

    override fun onSocketMessage(msg: SocketMessage?) {
        if (msg == null || msg.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            return
        }
        AppLog.d("PrGameWebDelegate", "socket -> " + msg.content)
        if (msg.cmd == 304726) {
            try {
                val jsonObject = JSONObject(msg.content).optJSONObject("content") ?: return
                val type = jsonObject.optInt("playType")
                val playStatus = jsonObject.optInt("playStatus")
                if ((type == 3 || type == 4) && playStatus == 6 && PartyRoomHelper2.isGameActive()) {
                    exitGame()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    private fun notifyHelperDelegates() {
        val officialDelegates = delegates
        if (officialDelegates != null) {
            val delegates = officialDelegates.delegates
            if (delegates != null) {
                for (baseDelegate in delegates) {
                    if (baseDelegate is PartyRoomResumeListener) {
                        (baseDelegate as PartyRoomResumeListener).onResume()
                    }
                }
            }
        }
    }

    class LocationAnimEvent(
            val animType: Int = 1,
            val locationMap: ArrayMap<Long, Pair<Int, Int>>? = null
    )

    companion object {
        private val bombCatUrl = AppConfig.getH5Host() + "/games/bombcat/"
        private val teamPkUrl = AppConfig.getH5Host() + "/cterm/party_room_teampk/m/views/index.html"
        private val sanguoUrl = AppConfig.getH5Host() + "/games/sanguo/index.html"
    }
}
