package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.play.MatchWebUrls
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.GameBossRewardProtocol
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPGameBossEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPGameBossSocketEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPChatInputStateEvent

/**
 * 直播间内的小程序 Boss 卡片：拉取或接收 Boss 信息并展示，点击进入小程序玩法。
 * 聊天输入区显示时卡片透明。
 */
class GameBossOverlay(activity: Activity, host: LiveRoomHost) : ResettableMediaDelegate(activity, host), SocketListener {

    private var rootView: View? = null
    private var bossView: View? = null

    // 头像/图标
    private var playerLogoView: ImageView? = null
    private var gameIconView: ImageView? = null
    private var appNameView: TextView? = null
    private var playerNameView: TextView? = null
    private var appLogoView: ImageView? = null
    private var hintView: View? = null

    private var bossEntity: MPGameBossEntity? = null
    private var chatInputShown = false

    private val handler = Handler(Looper.getMainLooper())

    private var bossProtocol = GameBossRewardProtocol()

    override fun bindView(view: View) {
        super.bindView(view)
    }

    override fun onDestroy2() {
        bossEntity = null

        rootView?.visibility = View.GONE
        bossView?.visibility = View.GONE
        rootView = null
        chatInputShown = false
        handler.removeCallbacksAndMessages(null)
    }

    override fun destroy() {
        super.destroy()
        chatInputShown = false
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 延迟 3s 请求 Boss 信息。
     */
    fun scheduleBossRequest() {
        handler.postDelayed({ requestBossInfo() }, 3000)
    }

    /**
     * 用户状态变化后，在下一次消息循环中按当前 Boss 信息刷新界面。
     */
    override fun onEventMainThread(event: UserStatusEvent) {
        super.onEventMainThread(event)
        handler.post { updateBoss(bossEntity) }
    }

    /**
     * 注册 Socket 监听，接收 303416 Boss 信息变更消息。
     */
    override fun onTimeTick(time: Long) {
        SocketManager.register(time, this)
    }

    /**
     * 请求 Boss 信息并刷新展示。
     */
    private fun requestBossInfo() {
        bossProtocol.requestBossReward(activity) {
            updateBoss(it)
        }
    }

    /**
     * 统一处理 Boss 信息的展示/刷新。
     */
    private fun updateBoss(entity: MPGameBossEntity?) {
        ensureViews()
        bossEntity = entity

        if (entity == null || LiveRoomInOneStaticCache.isBossBlocked()) {
            bossView?.visibility = View.GONE
            return
        }
        bindBossEntity(entity)
    }

    override fun onStateChanged(visible: Boolean) {
        super.onStateChanged(visible)
        if (visible) {
            rootView?.visibility = View.GONE
        } else {
            updateBoss(bossEntity)
        }
    }

    private fun ensureViews() {
        val d = this.rootView2
        if (rootView == null) {
            rootView = d.findViewById(R.id.game_boss_container)
        }
        if (bossView != null) return
        val root = rootView ?: return
        // 卡片可能仍是 ViewStub，首次使用时再 inflate
        val stub = root.findViewById<View>(R.id.game_boss_view)
        bossView = if (stub is ViewStub && stub.parent != null) stub.inflate() else root.findViewById(R.id.game_boss_view)
        val bV = bossView ?: return
        playerLogoView = bV.findViewById(R.id.game_boss_player_logo)
        gameIconView = bV.findViewById(R.id.game_boss_game_icon)
        appNameView = bV.findViewById(R.id.game_boss_app_name)
        playerNameView = bV.findViewById(R.id.game_boss_player_name)
        appLogoView = bV.findViewById(R.id.game_boss_app_logo)
        hintView = bV.findViewById(R.id.game_boss_hint)
    }

    /**
     * 根据 MPGameBossEntity 渲染 Boss 卡片，区分当前用户本人与他人两种状态。
     */
    private fun bindBossEntity(entity: MPGameBossEntity) {
        // 游戏图标始终显示
        gameIconView?.visibility = View.VISIBLE

        val isSelf = entity.playerKugouId == GlobalUser.getKugouId()

        // playerName：本人时为空，他人时显示名字
        playerNameView?.let {
            it.visibility = View.VISIBLE
            it.text = if (isSelf) "" else entity.playerName
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            it.setTextColor(0xFFFFFFFF.toInt())
        }

        // 状态文案
        appNameView?.let {
            it.visibility = View.VISIBLE
            val appNamePrefix = if (entity.appName.isNullOrEmpty()) "" else "${entity.appName}"
            val tipText = if (isSelf) "${appNamePrefix}互动进行中！" else "正在和主播玩$appNamePrefix"
            it.text = tipText
        }

        // 玩家头像
        playerLogoView?.let {
            it.visibility = View.VISIBLE
            ImageLoader.with2(activity)
                .buildRequest(ImageUrlHelper.getUrl(entity.playerLogo, ""))
                .build()
                .placeholder(R.drawable.game_boss_placeholder)
                .into(it)
        }

        // appLogo：仅本人且有图标地址时显示
        if (isSelf && !entity.appLogo.isNullOrEmpty()) {
            appLogoView?.visibility = View.VISIBLE
            ImageLoader.with2(activity)
                .buildRequest(entity.appLogo)
                .build()
                .placeholder(R.drawable.game_boss_placeholder)
                .into(appLogoView)
        } else {
            appLogoView?.visibility = View.GONE
        }

        // 非本人时显示提示
        hintView?.visibility = if (isSelf) View.GONE else View.VISIBLE

        // 点击：未登录先登录，否则打开玩法页
        bossView?.setOnClickListener {
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(getContext2())
            } else {
                MatchWebUrls.openPreparePage()
            }
            StatisticsEvents.onEvent(activity, "fx_miniprogram_findplayBOSS_click", if (isSelf) "1" else "2")
        }

        bossView?.alpha = if (chatInputShown) 0f else 1f
        bossView?.visibility = View.VISIBLE
        rootView?.visibility = View.VISIBLE

        playShowAnimation()
        StatisticsEvents.onEvent(activity, "fx_miniprogram_findplayBOSS_expo")
    }

    private fun playShowAnimation() {
        val bView = bossView ?: return
        if (bView.visibility == View.VISIBLE) return

        val anim = AnimationUtils.loadAnimation(getHostActivity(), R.anim.game_boss_show)
        anim.fillAfter = true
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                bossView?.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        bView.visibility = View.VISIBLE
        bView.clearAnimation()
        bView.startAnimation(anim)
    }

    override fun onSocketMessage(message: SocketMessage?) {
        // Boss 信息变更消息
        if (message != null && message.cmd == 303416) {
            val content: MPGameBossSocketEntity.Content? = if (message.payload is MPGameBossSocketEntity.Content) {
                message.payload as MPGameBossSocketEntity.Content
            } else if (!TextUtils.isEmpty(message.json)) {
                JsonUtils.fromJson(message.json, MPGameBossSocketEntity::class.java).content
            } else {
                null
            }
            val changeInfo = if (content != null && content.uri == "1") content.rewardRoomChangeInfo else null
            handler.post {
                updateBoss(changeInfo)
            }
        }
    }

    fun onEventMainThread(event: MPChatInputStateEvent?) {
        if (isActivityUnavailable()) return
        if (event != null) {
            chatInputShown = event.isChatInputShow
            bossView?.alpha = if (chatInputShown) 0f else 1f
        }
    }

    /** 同步聊天输入区的显示状态，输入区显示时 Boss 卡片透明。 */
    fun setChatInputShown(shown: Boolean, keyboardHeight: Int) {
        chatInputShown = shown
        bossView?.alpha = if (shown) 0f else 1f
    }
}
