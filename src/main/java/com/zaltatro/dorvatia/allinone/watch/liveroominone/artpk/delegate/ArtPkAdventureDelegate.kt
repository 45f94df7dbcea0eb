package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PkAdventureInfoEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PkAdventureResultEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkAdventureWebLauncher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.apache.http.message.BasicHeader
import org.json.JSONObject

class ArtPkAdventureDelegate(
    private val isPkHost: Boolean,
    activity: Activity?,
    host: LiveRoomHost?,
    private val stateListener: OnStateChangeListener?
) : ResettableMediaDelegate(activity, host), SocketMessageListener, LiveRoomModeListener {
    private var countdown = 0
    private var retryCount = 0
    private var titleView: TextView? = null
    private var countdownView: TextView? = null
    private var avatarView: ImageView? = null
    private var nicknameView: TextView? = null
    private var loserView: ImageView? = null
    private var winnerView: ImageView? = null
    private var panelView: View? = null

    interface OnStateChangeListener {
        fun onStateChanged(isActive: Boolean)
    }

    private fun isPkMode(): Boolean {
        return LiveRoomStateHelper.getRoomMode() == LiveRoomMode.PK
    }

    private fun isChooseStage(): Boolean {
        val info = LiveRoomStateHelper.getArtPkInfo(isPkHost)
        return isPkMode() && info != null && "choose".equals(info.stage)
    }

    public override fun bindView(view: View?) {
        super.bindView(view)
        if (view != null) {
            panelView = view
            titleView = view.findViewById(ResourceIds.Id.adventureTitle)
            countdownView = view.findViewById(ResourceIds.Id.adventureCountdown)
            avatarView = view.findViewById(ResourceIds.Id.adventureAvatar)
            nicknameView = view.findViewById(ResourceIds.Id.adventureNickname)
            loserView = view.findViewById(ResourceIds.Id.adventureLoser)
            winnerView = view.findViewById(ResourceIds.Id.adventureWinner)
        }
    }

    // what 1: countdown tick, what 17: re-query the adventure state
    private val updateHandler: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg: Message? ->
            when (msg!!.what) {
                1 -> {
                    countdown--
                    if (countdown > 0) {
                        startCountdown()
                    } else {
                        if (countdownView != null) {
                            countdownView!!.visibility = View.GONE
                        }
                        fetchAdventureInfo(true)
                    }
                }

                17 -> fetchAdventureInfo(true)
            }
            false
        }
    }

    private fun startCountdown() {
        if (countdownView != null) {
            countdownView!!.text = countdown.toString()
            countdownView!!.visibility = View.VISIBLE
        }
        updateHandler.removeMessages(1)
        updateHandler.sendEmptyMessageDelayed(1, 1000)
    }

    override fun onDestroy2() {
        stopAdventure()
    }

    override fun onMessage(message: SocketMessage?) {
        if (message == null) {
            return
        }
        val roomType: Int = message.roomType
        val curRoomType: Int = LiveRoomStateHelper.getRealRoomId()
        if (roomType != curRoomType) {
            return
        }
        // adventure push
        if (message.cmd == 304117) {
            val json: String? = message.json
            val jsonObject = JSONObject(json)
            val resultJsonObject: JSONObject? = jsonObject.optJSONObject("content")
            val resultEntity = JsonUtils.fromJson<PkAdventureResultEntity>(
                resultJsonObject?.toString(),
                PkAdventureResultEntity::class.java
            )
            if (resultEntity != null) {
                val actionId: String? = resultEntity.actionId
                when (actionId) {
                    "ADVENTURE_HEARTBEAT" -> handleAdventureHeartbeat(resultEntity)
                    "ADVENTURE_START" -> handleAdventureStart(resultEntity)
                    "ADVENTURE_END" -> handleAdventureEnd()
                    "ADVENTURE_PICK" -> {
                        if (resultEntity.isShowPickDialog) {
                            val artPkInfo = LiveRoomStateHelper.getArtPkInfo(isPkHost)
                            PkAdventureWebLauncher.openPickResultPage(
                                (if (artPkInfo != null) artPkInfo.id.toLong() else 0L),
                                "1"
                            )
                        } else if (!TextUtils.isEmpty(resultEntity.toast)) {
                            FxToast.showToast(activity, resultEntity.toast, 1)
                        }
                    }
                }
            }
        }
    }

    private val isAdventurePanelVisible: Boolean
        get() = panelView != null && panelView!!.visibility == View.VISIBLE

    private fun hideAdventurePanel() {
        if (panelView != null) {
            panelView!!.visibility = View.GONE
        }
    }

    private fun showAdventurePanel() {
        if (panelView != null) {
            panelView!!.visibility = View.VISIBLE
        }
    }

    fun handlePunish(event: String?) {
        if ("punish" == event) {
            fetchAdventureInfo(false)
        }
    }

    override fun onRoomModeChanged(liveroomMode: LiveRoomMode) {
        if (liveroomMode == LiveRoomMode.PK) {
            val artPkInfo = LiveRoomStateHelper.getArtPkInfo(isPkHost)
            if (artPkInfo != null && artPkInfo.game != null) {
                val info = artPkInfo.game.adventure
                handleAdventureInfo(info)
            }
        } else {
            stopAdventure()
        }
    }

    private fun handleAdventureInfo(info: PkAdventureInfoEntity?) {
        if (info != null && info.isEnable && info.isAdventuring) {
            handleAdventureStart(info.data)
        } else if (isAdventurePanelVisible) {
            stopAdventure()
        }
    }

    private fun handleAdventureHeartbeat(resultEntity: PkAdventureResultEntity?) {
        if (isAdventurePanelVisible) {
            showResult(resultEntity)
        }
    }

    private fun handleAdventureStart(resultEntity: PkAdventureResultEntity?) {
        if (isChooseStage()) {
            return
        }
        if (resultEntity != null) {
            showAdventurePanel()
            showResult(resultEntity)
        }
    }

    private fun showResult(resultEntity: PkAdventureResultEntity?) {
        if (resultEntity == null) {
            return
        }
        if (resultEntity.isLoserFlag) {
            if (loserView != null) {
                loserView!!.visibility = View.VISIBLE
            }
            if (winnerView != null) {
                winnerView!!.visibility = View.INVISIBLE
            }
        } else {
            if (loserView != null) {
                loserView!!.visibility = View.INVISIBLE
            }
            if (winnerView != null) {
                winnerView!!.visibility = View.VISIBLE
            }
        }

        if (!CollectionUtils.isEmpty(resultEntity.results)) {
            val result = resultEntity.results?.get(0)
            if (titleView != null) {
                titleView!!.text = "${result?.content}"
            }
            ImageLoader.with2(context)
                .load(if (result?.userLogo == null) "" else result.userLogo)
                .dontAnimate()
                .into(avatarView)
            if (nicknameView != null) {
                nicknameView!!.text = "${result?.nickname}"
            }
            if (avatarView != null) {
                avatarView!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (DisplayUtil.parseLong(result?.kugouId) > 0) {
                            val viewerEntity = MobileViewerEntity()
                            viewerEntity.kugouId = DisplayUtil.parseLong(result?.kugouId)
                            viewerEntity.userId = DisplayUtil.parseLong(result?.userId)
                            val message = Message.obtain()
                            message.what = 700
                            message.obj = viewerEntity
                            forwardMessage(message)
                        }
                    }
                })
            }
            countdown = result?.countdown ?: 0
            if (countdown > 0) {
                startCountdown()
            }
        }
        if (stateListener != null) {
            stateListener.onStateChanged(true)
        }
    }

    private fun handleAdventureEnd() {
        stopAdventure()
    }

    fun stopAdventure() {
        updateHandler.removeCallbacksAndMessages(null)
        hideAdventurePanel()
        retryCount = 0
        if (stateListener != null) {
            stateListener.onStateChanged(false)
        }
    }

    private fun fetchAdventureInfo(isRetry: Boolean) {
        val info = LiveRoomStateHelper.getArtPkInfo(isPkHost)
        if (info == null || !info.isInPK) {
            return
        }
        HttpClientFactory.newDefaultClient()
            .url("https://gateway.service.example/soa/pkshow/pk_game/adventure/info")
            .configKey(FxConfigKey("api.fx.soa.pkshow.pk_game_adventure_info"))
            .header(BasicHeader("Content-Type", "application/x-www-form-urlencoded"))
            .build()
            .addParam("", GlobalUser.getKugouId())
            .addParam("", LiveRoomStateHelper.getRealRoomId())
            .addParam("", info.id)
            .addParam("pkType", "1")
            .addParam("", LiveRoomStateHelper.getRoomId())
            .addParam("roomId", LiveRoomStateHelper.getRealRoomId())
            .tag(activity!!.javaClass)
            .execute(object : NetworkCallbacks.ObjectCallback<PkAdventureInfoEntity?>() {
                public override fun onNetworkError() {
                }

                public override fun onFail(code: Int, errorMessage: String) {
                }

                public override fun onSuccess(resultEntity: PkAdventureInfoEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (isRetry) {
                        if (countdown > 0) {
                            return
                        }
                        retryCount++
                        if (resultEntity != null) {
                            if (resultEntity.isAdventuring) {
                                val data = resultEntity.data
                                if (data != null && !CollectionUtils.isEmpty(
                                        data.results
                                    ) && retryCount < 4
                                ) {
                                    val i = data.results?.get(0)?.countdown ?: 3000
                                    updateHandler.sendEmptyMessageDelayed(
                                        17,
                                        Math.max(3000, i).toLong()
                                    )
                                }
                            } else if (isAdventurePanelVisible) {
                                stopAdventure()
                            }
                        }
                    } else {
                        handleAdventureStart(resultEntity?.data)
                    }
                }
            })
    }

    init {
        SocketManager.register(LiveRoomStateHelper.getRealRoomId(), this as SocketMessageReceiver)
    }
}
