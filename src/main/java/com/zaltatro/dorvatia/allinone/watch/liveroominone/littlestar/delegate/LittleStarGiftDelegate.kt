package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.delegate

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.follow.FollowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BgCallbackEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftBtnTipsEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.api.loadReceiverType
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.api.loadRoomStarValue
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.api.loadStarGiftConfig
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.api.loadUserStarGiftNum
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.callback.StarTypeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.callback.StarViews
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarGiftSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarGiftSocketEntity.LittleStarGiftSocketContentEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.RoomStarNum
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.RoomStarType
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.StarGiftConfig
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.Type
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.UserStarGiftNum
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.LittleStarFeatures
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarGiftState
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarGuidePrefs
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarStatistics
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.GiftCount
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.StarHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.StarInfo2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.StarValue
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MoreTabTipsDelegate
import java.lang.ref.WeakReference

class LittleStarGiftDelegate(
    activity: Activity?,
    liveRoomHost: LiveRoomHost?,
    private val singleMode: Boolean,
    private val viewProvider: StarViews
) : ComponentMediaDelegate(activity, liveRoomHost), SocketListener, StarTypeListener {

    private val handler: GiftHandler = GiftHandler(this)
    private var timer: GiftWatchTimer? = null

    private val starGiftDelegate: StarAnimationDelegate =
        StarAnimationDelegate(activity, liveRoomHost, singleMode, viewProvider, this).also {
            addDelegate(it)
        }

    private class GiftHandler(delegate: LittleStarGiftDelegate) : Handler(Looper.getMainLooper()) {
        private val delegateRef = WeakReference(delegate)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val delegate = delegateRef.get() ?: return
            if (delegate.isActivityUnavailable()) {
                return
            }
            when (msg.what) {
                MSG_DISPATCH_GIFT_ANIMATION -> delegate.onStarGiftClicked()
                MSG_DELIVER_GIFT_NUM -> {
                    val obj = msg.obj
                    if (obj is LittleStarGiftSocketContentEntity) {
                        delegate.dispatchGiftContent(obj)
                    }
                }
                MSG_INITIAL_CONFIG -> delegate.fetchRoomStarNum()
                MSG_RECHECK_CONFIG -> delegate.loadStarGiftConfig()
                MSG_DISMISS_TOOLTIP -> delegate.fetchUserGiftNum()
                MSG_GUIDE_CHECK -> delegate.showKgGuide()
                MSG_SHOW_FOLLOW_TIP -> delegate.showFollowTipView()
                else -> { }
            }
        }
    }

    /**
     * 观看时长倒计时器，结束时发放星星.
     */
    private class GiftWatchTimer(
        delegate: LittleStarGiftDelegate,
        millis: Long
    ) : CountDownTimer(millis, 1000) {

        private val delegateRef = WeakReference(delegate)
        private var running = false

        override fun onTick(millisUntilFinished: Long) {
            val delegate = delegateRef.get()
            if (delegate != null && LiveRoomInOneStaticCache.isStarGiftShowing()) {
                StarGiftState.sendTimes = (millisUntilFinished / 1000).toInt()
            } else {
                cancelTicking()
            }
        }

        override fun onFinish() {
            delegateRef.get()?.apply {
                if (grantStarNum() > 0) {
                    handler.sendEmptyMessage(MSG_DISPATCH_GIFT_ANIMATION)
                }
            }
            running = false
        }

        val isTimerRunning: Boolean
            get() = running

        fun startTicking() {
            start()
            running = true
        }

        fun cancelTicking() {
            cancel()
            running = false
        }
    }

    companion object {
        private const val MSG_DISPATCH_GIFT_ANIMATION = 1
        private const val MSG_DELIVER_GIFT_NUM = 2
        private const val MSG_INITIAL_CONFIG = 3
        private const val MSG_SHOW_FOLLOW_TIP = 4
        private const val MSG_DISMISS_TOOLTIP = 5
        private const val MSG_RECHECK_CONFIG = 6
        private const val MSG_HIDE_FOLLOW_TIP = 7
        private const val MSG_GUIDE_CHECK = 8
    }

    fun initDelegateData() {
        if (!LiveRoomInOneStaticCache.isStarGiftDisabledByMode()
            && !LiveRoomInOneStaticCache.isStarGiftDisabledByRoomType()
            && !LiveRoomInOneStaticCache.isStarGiftDisabledByState()) {
            loadStarGiftConfig()
        }
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        loadStarGiftConfig()
        timer?.cancelTicking()
    }

    fun onEventMainThread(f1: FollowEvent?) {
        if (LiveRoomInOneStaticCache.isFollowing() && handler.hasMessages(MSG_HIDE_FOLLOW_TIP)) {
            StarStatistics.reportStarTipClick(context, LiveRoomInOneStaticCache.getKugouId2())
        }
        handler.removeMessages(MSG_HIDE_FOLLOW_TIP)
    }

    override fun onTimeTick(l1: Long) {
        super.onTimeTick(l1)
        SocketManager.registerListener(l1, this, *intArrayOf())
    }

    private fun isCurrentUserHost(): Boolean {
        return GlobalUser.isLogin() && GlobalUser.getKugouId() == LiveRoomInOneStaticCache.getKugouId2()
    }

    private fun refreshGiftVisibility() {
        val showGift = StarGiftState.config?.canShowStarGift() == true
                && !this.isCurrentUserHost() && !LiveRoomInOneStaticCache.isStarGiftForbidden()
        val gg = LiveRoomInOneStaticCache.isStarGiftShowing()
        LiveRoomInOneStaticCache.setStarGiftShowing(showGift)
        if (gg == showGift) {
            return
        }
        if (showGift) {
            fetchUserGiftNum {
                if (StarGiftState.hasDayLimitLeft()) {
                    restartWatchTimer(StarGiftState.config?.watchTimeSeconds ?: 120)
                } else {
                    timer?.cancelTicking()
                }
            }
            handler.sendEmptyMessageAtTime(MSG_INITIAL_CONFIG, 8000)
            if (CoreProvider.isDorvatiaMode()) {
                fetchRoomStarType()
                scheduleGuideCheck()
            }
        } else {
            timer?.cancelTicking()
        }
    }

    private fun restartWatchTimer(i: Int) {
        if (timer == null) {
            timer = GiftWatchTimer(this@LittleStarGiftDelegate, (i + 1) * 1000L)
        } else {
            timer?.cancelTicking()
        }
        timer?.startTicking()
    }

    private fun dispatchGiftContent(entity: LittleStarGiftSocketContentEntity) {
        val b1: Int = DisplayUtil.parseInt(entity.starValue)
        if (b1 > 0) {
            postStarValue(b1)
        }
        if (entity.giftNum > 0 && (!GlobalUser.isLogin() || entity.kugouId != GlobalUser.getKugouId())) {
            EventBus2.getDefault().post(StarInfo2(entity.giftNum.toInt(), false, entity.userLogo))
        }
    }

    private fun postStarValue(i: Int) {
        EventBus2.getDefault().post(StarValue(i.toLong()))
    }

    private fun loadStarGiftConfig() {
        if (singleMode) {
            return
        }
        loadStarGiftConfig(activity) { config: StarGiftConfig? ->
            if (this.isActivityUnavailable()) {
                return@loadStarGiftConfig
            }
            StarGiftState.config = config
            refreshGiftVisibility()
        }
    }

    private fun fetchUserGiftNum(block: (() -> Unit)? = null) {
        loadUserStarGiftNum(activity) { num: UserStarGiftNum? ->
            if (this.isActivityUnavailable() || num == null) {
                return@loadUserStarGiftNum
            }
            StarGiftState.userGiftNum = num
            block?.invoke()
        }
    }

    private fun fetchRoomStarType() {
        if (StarGuidePrefs.isStarReceiveCheckNeeded()) {
            loadReceiverType(activity) { type: RoomStarType? ->
                if (this.isActivityUnavailable()) {
                    return@loadReceiverType
                }
                when (type?.type) {
                    1 -> StarGuidePrefs.setStarReceiveCheckNeeded(false)
                    2 -> {
                        StarGuidePrefs.setForeheadGuideNeeded(true)
                        scheduleGuideCheck()
                    }
                    else -> { }
                }
            }
        }
    }

    private fun scheduleGuideCheck() {
        if (StarGuidePrefs.isForeheadGuideNeeded()) {
            handler.removeMessages(MSG_GUIDE_CHECK)
            handler.sendEmptyMessageDelayed(MSG_GUIDE_CHECK, 5 * 1000L)
        }
    }

    private fun showKgGuide() {
        if (LittleStarFeatures.isFirstGetStarShowEffect() && StarGuidePrefs.isForeheadGuideNeeded()) {
            fetchUserGiftNum {
                if (StarGiftState.giftNum > 0) {
                    StarGuidePrefs.setForeheadGuideNeeded(false)
                    starGiftDelegate.showStar(Type.KGGuide)
                }
            }
        }
    }

    private fun onStarGiftClicked() {
        when {
            StarGuidePrefs.shouldShowStarGuide() -> { starGiftDelegate.showStar() }
            StarGuidePrefs.shouldShowTopFocusGuide() -> sendFollowEvent()
            else -> sendAddFollowEvent()
        }
        if (StarGiftState.hasDayLimitLeft()) {
            restartWatchTimer(StarGiftState.config?.watchTimeSeconds ?: 120)
        } else {
            fetchUserGiftNum {
                if (StarGiftState.hasDayLimitLeft()) {
                    restartWatchTimer(StarGiftState.config?.watchTimeSeconds ?: 120)
                } else {
                    timer?.cancelTicking()
                }
            }
        }
    }

    private fun sendAddFollowEvent() {
        if (LittleStarFeatures.isCanShowGetNewStarTips()) {
            EventBus2.getDefault().post(GiftBtnTipsEvent(2, this.showFollowNumTip()))
            scheduleFollowTip()
        }
    }

    private fun sendFollowEvent() {
        EventBus2.getDefault().post(GiftBtnTipsEvent(1, this.showFollowNumTip()))
        scheduleFollowTip()
    }

    private fun showFollowNumTip(): Int {
        val num: Int = if (LiveRoomInOneStaticCache.isFollowing()) {
            StarGiftState.config?.followNumValue ?: 2
        } else {
            StarGiftState.config?.addNumValue ?: 1
        }
        StarStatistics.reportGetStar(context, LiveRoomInOneStaticCache.getKugouId2(), num, LiveRoomInOneStaticCache.isFollowing())
        return num
    }

    private fun scheduleFollowTip() {
        if (LiveRoomInOneStaticCache.isFollowing()) {
            return
        }
        handler.sendEmptyMessageDelayed(MSG_SHOW_FOLLOW_TIP, 8 * 1000L)
    }

    private fun showFollowTipView() {
        if (LiveRoomInOneStaticCache.isFollowing() || !StarGuidePrefs.shouldShowBottomTips() || viewProvider.getStarView() == null) {
            return
        }
        val tipEntity = MoreTabTipsDelegate.TipEntity().apply {
            gravity = true
            text = ""
            type = 44
            anchorView = viewProvider.getStarView()
            displayMs = 10000L
            delayMs = FAConstant.getBottomTabTipsShowNextDelay()
            urgent = true
        }
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.fa_little_star_follow_tips, null, false)
        val tvAction: View = inflate.findViewById(R.id.fa_tips_layout)
        val tvLabel: TextView = inflate.findViewById(R.id.fa_little_star_tips_tv)
        val alphaView: ImageView = inflate.findViewById(R.id.fa_tips_arrow)
        val isNightMode = NightModeManager.getInstance().isNightMode()

        val defaultTipColor: Int = if (isNightMode) {
            tvLabel.setTextColor(ContextCompat.getColor(context, R.color.fa_little_star_tips_night_text))
            ColorUtils2.parseColorOrDefault("", Color.WHITE)
        } else {
            tvLabel.setTextColor(Color.WHITE)
            ColorUtils2.parseColorOrDefault("", Color.BLACK)
        }

        tvAction.background.setColorFilter(defaultTipColor, PorterDuff.Mode.SRC_ATOP)
        alphaView.drawable.setColorFilter(defaultTipColor, PorterDuff.Mode.SRC_ATOP)
        tipEntity.contentView = inflate
        tipEntity.waitForLayout = false
        EventBus2.getDefault().post(BgCallbackEvent(tipEntity))
        handler.sendEmptyMessageDelayed(MSG_HIDE_FOLLOW_TIP, 30 * 1000L)
    }

    private fun fetchRoomStarNum() {
        loadRoomStarValue(activity) { num: RoomStarNum? ->
            if (!this.isActivityUnavailable() && num != null && num.starValue > 0) {
                postStarValue(num.starValue)
            }
        }
    }

    private fun grantStarNum(): Int {
        var num: Int = if (LiveRoomInOneStaticCache.isFollowing()) {
            StarGiftState.config?.followNumValue ?: 2
        } else {
            StarGiftState.config?.addNumValue ?: 1
        }
        StarGiftState.userGiftNum?.apply {
            num = (dayLimit - StarGiftState.dayGiftNum).coerceIn(0, num)
        }
        StarGiftState.giftNum = StarGiftState.giftNum + num
        StarGiftState.dayGiftNum = StarGiftState.dayGiftNum + num
        return num
    }

    fun onEventMainThread(event: GiftCount?) {
        if (this.isActivityUnavailable()) {
            return
        }
        if (event != null && event.giftNum > 0) {
            starGiftDelegate.showStarNumber(event.giftNum)
            EventBus2.getDefault().post(StarInfo2(event.giftNum.coerceAtMost(10), true, GlobalUser.getUserLogo()))
        }
        fetchUserGiftNum()
    }

    fun onEventMainThread(b1: StarHolder?) {
        if (this.isActivityUnavailable()) {
            return
        }
        if (b1 != null && StarGiftState.hasDayLimitLeft()) {
            if (timer == null || timer?.isTimerRunning != true) {
                restartWatchTimer(StarGiftState.config?.watchTimeSeconds ?: 120)
            }
        }
    }

    fun onEventMainThread(event: RoomEvent) {
        handler.removeMessages(MSG_RECHECK_CONFIG)
        handler.sendEmptyMessageDelayed(MSG_RECHECK_CONFIG, 3 * 1000L)
    }

    override fun onSocketMessage(event: SocketMessage?) {
        if (event != null && event.cmd == 304309) {
            if (singleMode && !LittleStarFeatures.isCanStarShowStarGiftEffect()) {
                return
            }
            val msg = event.content
            val giftSocketEntity = if (msg.isNotEmpty()) {
                JsonUtils.fromJson(event.content, LittleStarGiftSocketEntity::class.java)
            } else {
                null
            }
            giftSocketEntity?.content?.let { content ->
                val message = Delegate.createMessage(MSG_DELIVER_GIFT_NUM)
                message.obj = content
                handler.sendMessage(message)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
        timer?.cancelTicking()
        StarGiftState.reset()
    }

    override fun onDestroy2() {
        super.onDestroy2()
        handler.removeCallbacksAndMessages(null)
        timer?.cancelTicking()
        StarGiftState.reset()
    }

    override fun onTypeChanged(type: Type) {
        if (this.isActivityUnavailable()) {
            return
        }
        StarGuidePrefs.recordStarGuideShown()
        if (type == Type.KGGuide) {
            sendGuideFollow()
        } else if (StarGuidePrefs.shouldShowTopFocusGuide()) {
            sendFollowEvent()
        } else {
            sendAddFollowEvent()
        }
    }

    private fun sendGuideFollow() {
        if (StarGuidePrefs.shouldShowTopFocusGuide()) {
            EventBus2.getDefault().post(GiftBtnTipsEvent(1, 1))
            scheduleFollowTip()
            StarStatistics.reportGetStar(context, LiveRoomInOneStaticCache.getKugouId2(), 1, LiveRoomInOneStaticCache.isFollowing())
        } else if (LittleStarFeatures.isCanShowGetNewStarTips()) {
            EventBus2.getDefault().post(GiftBtnTipsEvent(2, 1))
            scheduleFollowTip()
            StarStatistics.reportGetStar(context, LiveRoomInOneStaticCache.getKugouId2(), 1, LiveRoomInOneStaticCache.isFollowing())
        }
    }

    override fun onViewReady(view: View?) {
        // 空实现
    }
}
