/*
 * Listens to the message center for star AI card notices and shows each one as a floating overlay
 * of show type 4. The card slides in, counts down and hides itself after about six seconds.
 * Notices are posted to a main-looper handler and shown there. A card that arrives while the app
 * is in the background is kept and shown on the next foreground event. The handler also drives the
 * countdown text and the close step. Tapping the card or its button opens the live room with the
 * card's H5 page, a drag slides the card away, and the close icon dismisses it at once.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback
import com.zaltatro.android.app.event.ForegroundEvent
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayView
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.StatisticsHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.widget.ShadowLayout
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.StarAICardMsgEntity
import com.zaltatro.dorvatia.common.base.ForegroundTracker
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import java.lang.ref.WeakReference
import kotlin.math.abs

class StarAiCardTipsDelegate(activity: Activity) : Delegate(activity) {

    /**
     * This is initialised before the init block runs, so the listener registered there can already
     * post to it.
     */
    private val handler: StarAiCardHandler = StarAiCardHandler(this)
    /**
     * Seconds shown in the tip text. It is set to 6 when a card is shown and lowered by one for
     * each countdown message.
     */
    private var countdown = 0
    /**
     * System touch slop in pixels, read once in init. Movement beyond it on either axis counts as
     * a drag.
     */
    private var touchSlop: Int = 0
    // Card received while the app was in the background, shown once it returns
    private var pendingEntity: StarAICardMsgEntity? = null

    /**
     * Registered in init and unregistered in destroy under the same key.
     */
    private val msgListener: MsgReceiveCallback = object : MsgReceiveCallback() {
        override fun onNewMsgs(entitys: Array<MsgEntity>, flag: Boolean, index: Int): Int {
            if (AppLog.isLoggable()) {
                AppLog.debug(getTag(), "onNewMsgs")
            }
            return 0
        }

        // Returns 1 when a card payload was found and posted to the handler. Returns 0 when the
        // feature switch is off, the message has no ext info or card payload, or posting threw.
        override fun onNewNoticeMsg(entity: MsgEntity): Int {
            if (!FAConstant.isStarAiCardTopPushEnabled()) {
                return 0
            }
            if (AppLog.isLoggable()) {
                AppLog.debug(getTag(), "onNewNoticeMsg")
            }
            val ui = MsgEntityBaseForUI.transformMsg(entity)
            val msgExtInfo = ui?.msgExtInfo
            if (msgExtInfo == null) {
                return 0
            }
            val customExtInfo = msgExtInfo.getCustomExtInfo(StarAICardMsgEntity::class.java)
            if (customExtInfo != null) {
                try {
                    if (AppLog.isLoggable()) {
                        AppLog.debug(getTag(), customExtInfo)
                    }
                    // Posting moves display work onto the main looper, where the overlay views are
                    // created and touched.
                    val message = handler.obtainMessage()
                    message.what = StarAiCardTipsDelegate.HANDLER_WHAT_NEW_MSG
                    message.obj = customExtInfo
                    handler.sendMessage(message)
                    return 1
                } catch (e1: Exception) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug(getTag(), e1.toString())
                    }
                    return 0
                }

            }
            return 0
        }
    }

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        MsgCenterDataStore.registerCallback("android_staraicard", msgListener)
    }

    /**
     * Shows one card. A flag of true means a new notice, which may be deferred while backgrounded.
     * A flag of false is the foreground replay and is shown right away.
     */
    private fun showFloatingCard(entity: StarAICardMsgEntity, flag: Boolean) {
        // Nothing is shown while suppressed, or when the card points at the room that is already
        // current.
        if (shouldSuppress() || LiveRoomInOneStaticCache.getCurrentRoomId() == entity.roomId.toInt()) {
            return
        }
        // A null tracker does not defer. Only an explicit background state stores the entity, and
        // it replaces any earlier pending one.
        if (flag && (ForegroundTracker.getInstance()?.isForeground == false)) {
            pendingEntity = entity
            return
        }
        // Clearing this keeps a later foreground event from showing the same card again.
        pendingEntity = null
        val floatView = OverlayView(AppFacade.getApplication(), R.layout.fa_star_ai_card_float_layout)
        val root = floatView.findViewById<ShadowLayout>(R.id.fa_star_ai_card_float_layout_root)
        // The card body and the enter button share this listener. It reports a click statistic for
        // codes 3 and 6 to 8 and closes the card. It opens the room only when an H5 URL is
        // present, adding source=5 for code 3.
        val clickListener = View.OnClickListener {
            if (entity.code == 3L) {
                StatisticsHelper.reportEvent(getContext(), "fx_nurturinggames_userentry_click", 3)
            } else if (entity.code == 6L || entity.code == 7L || entity.code == 8L) {
                StatisticsHelper.reportEvent(getContext(), "fx_starcard_starentry_click", 2L, entity.code)
            }
            closeFloatingCard()
            var h5Url = entity.h5Url
            if (!TextUtils.isEmpty(h5Url)) {
                if (entity.code == 3L) {
                    h5Url = ImageUrlUtils.appendParam(h5Url, "source", "5")
                }
                val obtain = FALiveRoomRouter.obtain()
                val build = LiveRoomEntityFactory.createEntity(0L, entity.roomId, "", "")
                obtain.setLiveRoomListEntity(build as ILiveRoomListEntity?).setOpenH5TargetUrl(h5Url).setRefer(0).setFAKeySource(Source.FA_AI_STAR_CARD).enter(getContext())
            }
        }
        root.setOnClickListener(clickListener)
        // Returns false on ACTION_DOWN so the view's own click handling starts. Once a move passes
        // the slop it returns true for the rest of the gesture, so the release is consumed and no
        // click fires.
        root.setOnTouchListener(object : View.OnTouchListener {
            private var startX = 0f
            private var startY = 0f
            private var slideUp = false

            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    slideUp = false
                    startY = event.y
                    startX = event.x
                } else if (event != null && event.action == MotionEvent.ACTION_MOVE && (abs(startY - event.y) > touchSlop || abs(startX - event.x) > touchSlop)) {
                    // Dragging past the touch slop hides the card
                    if (handler != null && !slideUp) {
                        // A what of 1 equals HANDLER_WHAT_CLOSE_CARD, so this runs the same
                        // slide-out as the timeout. The slideUp flag limits it to one message per
                        // gesture.
                        val message = Delegate.createMessage(1)
                        handler.removeMessages(1)
                        handler.sendMessage(message)
                    }
                    slideUp = true
                }
                return slideUp
            }
        })
        val iconView = floatView.findViewById<ImageView>(R.id.fa_star_ai_card_float_iv_logo)
        if (iconView != null) {
            val requestBuilder = ImageLoader.withContext(iconView.context).buildRequest(entity.smallLocation)
            requestBuilder.placeholder(R.drawable.fa_default_user_square).into(iconView)
        }
        val titleTv = floatView.findViewById<TextView>(R.id.fa_star_ai_card_float_tv_title)
        if (titleTv != null) {
            titleTv.setText(entity.title)
        }
        val contentTv = floatView.findViewById<TextView>(R.id.fa_star_ai_card_float_tv_content)
        if (contentTv != null) {
            contentTv.setText(entity.msg)
        }
        val tipsTv = floatView.findViewById<TextView>(R.id.fa_star_ai_card_float_tv_tips)
        val closeIv = floatView.findViewById<ImageView>(R.id.fa_star_ai_card_float_iv_close)
        if (closeIv != null) {
            closeIv.setColorFilter(Color.parseColor("#C2C3C8"))
            closeIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    closeFloatingCard()
                }
            })
        }
        val enterBtn = floatView.findViewById<TextView>(R.id.fa_star_ai_card_float_tv_enter)
        if (enterBtn != null) {
            enterBtn.setText(entity.buttonText)
            enterBtn.setOnClickListener(clickListener)
        }
        // Show type 4 marks this card's overlay. The close, countdown, hide and animation-end
        // paths act only while that type is showing.
        OverlayManager.getInstance().setOverlay(floatView, 4)
        OverlayManager.getInstance().show()
        // The show statistic is reported only if the manager is actually showing, and only for
        // codes 3 and 6.
        if (OverlayManager.getInstance().isShowing()) {
            if (entity.code == 3L) {
                StatisticsHelper.reportEvent(getContext(), "fx_nurturinggames_userentry_show", 3)
            } else if (entity.code == 6L) {
                StatisticsHelper.reportEvent(getContext(), "fx_starcard_starentry_show", 2L, entity.code)
            }
        }
        // The card slides in from 100dp above its place while fading from half to full opacity,
        // over 300 ms.
        val translationY = ObjectAnimator.ofFloat(root, View.TRANSLATION_Y, -DisplayUtils.dip2px(getContext(), 100.0f).toFloat(), 0.0f)
        val alpha = ObjectAnimator.ofFloat(root, View.ALPHA, 0.5f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.setDuration(300)
        animatorSet.playTogether(translationY, alpha)
        animatorSet.start()
        // Timers are reset so an earlier card's close or countdown cannot fire on this card.
        val message = Delegate.createMessage(HANDLER_WHAT_CLOSE_CARD)
        handler.removeMessages(HANDLER_WHAT_CLOSE_CARD)
        handler.removeMessages(HANDLER_WHAT_COUNTDOWN)
        // Close fires at 6300 ms, just after the last tick. Ticks at 1 s to 6 s lower the count
        // 6→5→…→0, and the tick that reaches 0 stops without rescheduling.
        handler.sendMessageDelayed(message, 6300L)
        handler.removeMessages(HANDLER_WHAT_COUNTDOWN)
        countdown = 6
        if (tipsTv != null) {
            tipsTv.setText("${countdown}秒后关闭")
        }
        handler.sendEmptyMessageDelayed(HANDLER_WHAT_COUNTDOWN, 1000L)
    }

    /**
     * Replays a card held while the app was backgrounded. Passing false keeps it from being
     * deferred again.
     */
    fun onEventMainThread(event: ForegroundEvent?) {
        if (event != null && !event.isBackground) {
            pendingEntity?.let {
                showFloatingCard(it, false)
            }
        }
    }

    /**
     * Dismisses at once, without animation. It clears every pending handler message, including a
     * queued new-card message.
     */
    private fun closeFloatingCard() {
        handler.removeCallbacksAndMessages(null)
        handler.removeMessages(HANDLER_WHAT_COUNTDOWN)
        OverlayManager.getInstance().let { manager ->
            if (manager.isShowing() && manager.getShowType() == 4) {
                manager.dismiss()
            }
        }
    }

    /**
     * True while a type 0 overlay is showing, for a restricted user, or when MobileLiveStaticCache
     * reports begin-live data as not null. In each case no card is shown, and hideFloatingCard
     * does nothing.
     */
    private fun shouldSuppress(): Boolean {
        if (OverlayManager.getInstance().let { manager -> manager.isShowing() && manager.getShowType() == 0 }) {
            return true
        }
        if (GlobalUser.isRestricted()) {
            return true
        }
        return !MobileLiveStaticCache.isBeginLiveNull()
    }

    /**
     * Pending messages and the listener are dropped, so no new card is shown or counted after
     * teardown.
     */
    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
        MsgCenterDataStore.unregisterCallback("android_staraicard", msgListener)
    }

    /**
     * Runs once per second and stops at zero. It also stops rescheduling once the overlay's show
     * type is no longer 4, so a card that has been replaced ends the chain.
     */
    private fun updateCountdown() {
        countdown--
        if (countdown <= 0) {
            handler.removeMessages(HANDLER_WHAT_COUNTDOWN)
            return
        }
        val manager = OverlayManager.getInstance()
        if (manager.getShowType() == 4) {
            var tipsView: TextView? = null
            OverlayManager.getInstance().getOverlay()?.let { floatView ->
                tipsView = floatView.findViewById(R.id.fa_star_ai_card_float_tv_tips)
            }
            tipsView?.setText("${countdown}秒后关闭")
            handler.sendEmptyMessageDelayed(HANDLER_WHAT_COUNTDOWN, 1000L)
        }
    }

    /**
     * Animates the card up and out over 200 ms and dismisses it when the animation ends. It does
     * nothing unless a type 4 overlay is showing and the delegate is not suppressed.
     */
    fun hideFloatingCard() {
        if (shouldSuppress()) {
            return
        }
        if (OverlayManager.getInstance().let { manager ->
                manager.isShowing() && manager.getShowType() == 4
            }) {
            val root = OverlayManager.getInstance().getOverlay().findViewById<View>(R.id.fa_star_ai_card_float_layout_root)
            if (root != null) {
                val translationY = ObjectAnimator.ofFloat(root, View.TRANSLATION_Y, 0.0f, -DisplayUtils.dip2px(getContext(), 100.0f).toFloat())
                val alpha = ObjectAnimator.ofFloat(root, View.ALPHA, 1.0f, 0.0f)
                val animatorSet = AnimatorSet()
                animatorSet.setDuration(200)
                animatorSet.playTogether(translationY, alpha)
                animatorSet.addListener(StarAiCardAnimEndListener())
                animatorSet.start()
            }
        }
    }

    /**
     * Holds the delegate weakly and drops messages once it has been collected. It runs on the main
     * looper, so all showing, counting and hiding happen on the main thread.
     */
    class StarAiCardHandler(delegate: StarAiCardTipsDelegate) : Handler(Looper.getMainLooper()) {

        private val delegateRef: WeakReference<StarAiCardTipsDelegate> = WeakReference(delegate)

        override fun handleMessage(msg: Message) {
            val starAiDelegate = delegateRef.get() ?: return
            when (msg.what) {
                // Both timers are cleared before the slide-out, so no countdown tick or second
                // close runs on a card that is leaving.
                HANDLER_WHAT_CLOSE_CARD -> {
                    removeMessages(HANDLER_WHAT_CLOSE_CARD)
                    removeMessages(HANDLER_WHAT_COUNTDOWN)
                    starAiDelegate.hideFloatingCard()
                }
                HANDLER_WHAT_NEW_MSG -> {
                    val obj = msg.obj
                    // Suppression is checked again because state may change between posting and
                    // handling.
                    if (obj is StarAICardMsgEntity && !starAiDelegate.shouldSuppress()) {
                        starAiDelegate.showFloatingCard(obj, true)
                    }
                }
                HANDLER_WHAT_COUNTDOWN -> starAiDelegate.updateCountdown()
            }
        }
    }

    /**
     * Dismisses only if a type 4 overlay is still showing when the animation ends, so an overlay
     * of another type set in the meantime is left alone.
     */
    private class StarAiCardAnimEndListener : AnimUtils.SimpleAnimatorListener() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            OverlayManager.getInstance().let { manager ->
                if (manager.isShowing() && manager.getShowType() == 4) {
                    OverlayManager.getInstance().dismiss()
                }
            }
        }
    }

    companion object {

        private val TAG = "StarAICardTipsDelegate"

        /**
         * These message codes are shared by the handler and the card. The touch listener posts the
         * literal 1, which matches this close code.
         */
        private val HANDLER_WHAT_CLOSE_CARD = 1
        private val HANDLER_WHAT_NEW_MSG = 2
        private val HANDLER_WHAT_COUNTDOWN = 3

        fun getTag(): String = TAG
    }
}
