/*
 * Shows two kinds of in-app notices for incoming messages: a floating overlay banner for
 * private-chat notices and a greeting dialog for greet messages. A message-center callback filters
 * incoming messages and posts them to a main-looper handler, and the handler re-checks suppression
 * before calling into the delegate to show, count down or dismiss. The overlay is tagged with show
 * type 3 in OverlayManager, and every dismiss path checks that type so it never closes another
 * feature's overlay. A banner that arrives while the app is in the background is parked in
 * pendingEntity and shown when a ForegroundEvent arrives. The callback is registered at
 * construction and unregistered in destroy.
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
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.app.event.ForegroundEvent
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.sona.report.GreetReporter
import com.zaltatro.android.msgcenter.util.MsgContentUtils
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayManager
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayView
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.widget.ShadowLayout
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.ChatIdUtils
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.FxKQGreetMsgBusinessExt
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.NoticeMsgBusinessExt
import com.zaltatro.dorvatia.allinone.watch.msgcenter.event.TextEvent
import com.zaltatro.dorvatia.allinone.watch.msgcenter.service.ContractApi
import com.zaltatro.dorvatia.common.base.ForegroundTracker
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImMsgNoticeFloatEntity
import com.zaltatro.dorvatia.msgcenter.FAImMainSdkWrapper
import com.zaltatro.framework.common.utils.ListUtils
import java.lang.ref.WeakReference

class ImMsgNoticeDelegate(activity: Activity) : Delegate(activity), View.OnClickListener {
    companion object {
        /**
         * How long the banner stays up before the scheduled dismiss, in milliseconds; the entrance
         * animation time is added to it when scheduling.
         */
        private const val NOTICE_SHOW_DURATION = 6000L
        /**
         * Starting value of the seconds countdown shown in the banner's tips text; with one tick
         * per second it reaches 0 at 6 s, just before the dismiss at 6.3 s.
         */
        private const val NOTICE_COUNTDOWN_MAX = 6
    }

    /**
     * Chat id of the chat page last reported through TextEvent; handleFloatNotice compares it with
     * a notice's chat id to skip banners for the chat already open.
     */
    private var currentTag: String = ""
    /**
     * elapsedRealtime of the last greet popup that was posted; it is updated only for status-1
     * greet messages and drives the throttle in onMessagesReceived.
     */
    private var lastShowTime: Long = 0
    /**
     * Minimum gap in milliseconds between greet popups, read once from the cached config with a
     * default of 2000.
     */
    private val floatShowInterval: Int by lazy {
        AppConfig.loadCacheFile().getIntOrDefault(
            KuqunConfigKeys.greetFloatShowInterval, 2000
        )
    }

    private val mHandler by lazy {
        InnerHandler(this)
    }

    /**
     * Distance a finger must move before the banner's touch listener treats the gesture as a drag;
     * it is set in init.
     */
    private val touchSlop:Int
    /**
     * Most recent banner that arrived while the app was in the background; a newer one overwrites
     * it, so only the latest is kept.
     */
    private var pendingEntity: ImMsgNoticeFloatEntity? = null
    private var chatPopup: KuqunGreetDialog? = null
    /**
     * Seconds left on the banner's countdown; showFloatNotice resets it and onCountdownTick
     * decrements it.
     */
    private var countdownSeconds = 0;

    /**
     * Runs on the main looper and holds the delegate only weakly, so queued delayed messages do
     * not keep the delegate alive; once it is collected, messages are silently dropped.
     */
    class InnerHandler(delegate: ImMsgNoticeDelegate) : Handler(Looper.getMainLooper()) {

        companion object {
            const val WHAT_DISMISS = 1
            const val WHAT_SHOW = 2
            const val WHAT_COUNTDOWN = 3
            const val WHAT_SHOW_GREET_POPUP = 4
        }

        private val mDelegate = WeakReference<ImMsgNoticeDelegate>(delegate)

        override fun handleMessage(msg: Message) {
            val delegate = mDelegate.get() ?: return
            when (msg.what) {
                WHAT_COUNTDOWN -> {
                    delegate.onCountdownTick()
                }
                WHAT_DISMISS -> {
                    // Clears any other pending dismiss and the countdown chain before the exit
                    // animation starts, so neither runs again on a view that is leaving.
                    removeMessages(WHAT_DISMISS)
                    removeMessages(WHAT_COUNTDOWN)
                    delegate.dismissFloatNotice()
                }

                WHAT_SHOW_GREET_POPUP -> {
                    val obj = msg.obj
                    if (obj is FxKQGreetMsgBusinessExt) {
                        val ext = obj
                        // Suppression is checked again at delivery time because the app state may
                        // have changed since the message was queued; the popup also requires
                        // MainFrameActivity on top with its live tab selected.
                        if (!delegate.shouldSuppressFloat() && AppFacade.getTopActivity() is MainFrameActivity) {
                            val top: MainFrameActivity = AppFacade.getTopActivity() as MainFrameActivity
                            if(top.isInLiveTab()) {
                                delegate.showGreetPopup(ext)
                            }
                        }
                    }
                }

                WHAT_SHOW -> {
                    val obj = msg.obj
                    if (obj is ImMsgNoticeFloatEntity) {
                        if (!delegate.shouldSuppressFloat()) {
                            delegate.handleFloatNotice(obj)
                        }
                    }
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        MsgCenterDataStore.unregisterCallback(
            "TAG_ALL_FXCHAT", msgListener
        )
        hideFloatView()
    }

    /**
     * Declared above init on purpose: Kotlin initialises properties and init blocks in textual
     * order, so this object must already exist when init registers it.
     */
    private val msgListener = object : MsgReceiveCallback() {
        // Returns 1 once a greet popup has been posted and 0 otherwise; the first qualifying
        // status-1 entity ends processing of the batch.
        override fun onMessagesReceived(
            entitys: Array<out MsgEntity>?, isOffline: Boolean, position: Int
        ): Int {
            if (ListUtils.isNotEmpty(entitys)) {
                entitys?.forEach { entity ->
                    val ui = MsgEntityBaseForUI.transformMsg(entity) ?: return@forEach
                    if (ui.msgExtInfo == null) return@forEach
                    // Only messages of fxMsgType 117 that carry a FxKQGreetMsgBusinessExt are
                    // treated as greetings.
                    if (ui.fxMsgType != 117) return@forEach
                    val ext = ui.msgExtInfo
                    val customExt = ext.getCustomExtInfo(FxKQGreetMsgBusinessExt::class.java)
                        ?: return@forEach

                    // This return leaves onMessagesReceived itself, because forEach is inline, so
                    // the rest of the batch is skipped too. Example: last popup at 10000 ms,
                    // message at 11500 ms, 1500 <= 2000, so nothing is shown.
                    if (SystemClock.elapsedRealtime() - lastShowTime <= floatShowInterval) return 0

                    //满足条件的 显示悬浮窗
                    val isRoomNoEmpty =
                        LiveRoomStateHelper.getRealRoomId() > 0
                    val groupStatusManager: GroupStatusManager = GroupStatusManager.getInstance()
                    //如果有K群窗
                    val isKuqunFrameExist =
                        groupStatusManager.getGroupId() > 0
                    val enable = GreetReporter.isEnabled()
                    // No greet popup while the user is in a live room, while a group window is
                    // open, or while reporting is disabled.
                    if (isRoomNoEmpty || isKuqunFrameExist || !enable) {
                        return 0
                    }

                    // Status 2 ends the whole call with 0, status 1 posts a popup, and any other
                    // status moves on to the next entity.
                    if (customExt.status == 2) {
                        return 0
                    } else if (customExt.status == 1) {
                        lastShowTime = SystemClock.elapsedRealtime()
                        val message: Message =
                            mHandler.obtainMessage()
                        message.what = InnerHandler.WHAT_SHOW_GREET_POPUP;
                        val content: String = MsgContentUtils.extractText(entity.message)
                        val type = MsgContentUtils.extractType(entity.message)
                        // The extension object is filled with the message's text, sender uid and
                        // content type so the dialog has everything it needs from msg.obj alone.
                        customExt.content = content;
                        customExt.uid = entity.uid;
                        customExt.msgtype = type;
                        message.obj = customExt;
                        mHandler.sendMessage(message)
                        return 1
                    }
                }
            }

            return 0
        }

        // Only subType 23 notices addressed to the logged-in user become banners; the notice is
        // copied into an ImMsgNoticeFloatEntity and posted as WHAT_SHOW.
        override fun onNoticeMsg(entity: MsgEntity): Int {
            val ui = MsgEntityBaseForUI.transformMsg(entity) ?: return 0
            if (ui.msgExtInfo == null) return 0
            val ext = ui.msgExtInfo;
            val customExt = ext.getCustomExtInfo(NoticeMsgBusinessExt::class.java) ?: return 0
            if (customExt.subType != 23) return 0;
            if (customExt.toKugouId != GlobalUser.getKugouId()) return 0;
            if (customExt.subType == 23) {
                //满足条件的 显示IM消息悬浮窗
                val message: Message = mHandler.obtainMessage()
                message.what = InnerHandler.WHAT_SHOW;
                message.obj = ImMsgNoticeFloatEntity(
                    ui.msgid,
                    customExt.toKugouId,
                    customExt.fromKugouId,
                    customExt.fromLogo,
                    customExt.fromName,
                    customExt.type,
                    customExt.content
                );
                mHandler.sendMessage(message)
                return 1;
            } else {
                return 0;
            }
        }

    };

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        MsgCenterDataStore.registerCallback("TAG_ALL_FXCHAT", msgListener)
    }

    private fun handleFloatNotice(it: ImMsgNoticeFloatEntity) {
        // The chat id is built the same way as the ids that arrive through TextEvent, so equality
        // means the notice belongs to the chat page last reported as open.
        val tag = ChatIdUtils.buildChatId(GlobalUser.getKugouId(), it.fromKugouId)
        if (currentTag == tag) {
            //当前正是该聊天页面，并且聊天页面已经在前台，不用显示
            val currentTopActivity: String =
                AppFacade.getTopActivity().javaClass.getSimpleName()
            if (TextUtils.equals(currentTopActivity, "FxChatContainerActivity")) {
                return
            }
        }
        showFloatNotice(it, false)
    }

    /**
     * Each tick lowers the count and, while the banner overlay (type 3) is still showing, updates
     * the tips text and schedules the next tick one second later; once the count hits 0 or the
     * overlay is gone, the chain stops.
     */
    private fun onCountdownTick() {
        countdownSeconds--;
        if(countdownSeconds <= 0) {
            mHandler.removeMessages(InnerHandler.WHAT_COUNTDOWN)
        } else {
            if (OverlayManager.getInstance().getShowType() == 3) {
                val overlay: OverlayView? = OverlayManager.getInstance().getOverlay() as? OverlayView
                val tipsTv: TextView? = overlay?.findViewById(R.id.fa_im_notice_tips_tv)
                tipsTv?.text = "${countdownSeconds}秒后自动关闭"
                mHandler.sendEmptyMessageDelayed(InnerHandler.WHAT_COUNTDOWN, 1000)
            }
        }
    }

    /**
     * Only one greet dialog at a time: a new dialog is created only when none exists or the
     * previous one is no longer showing.
     */
    private fun showGreetPopup(ext: FxKQGreetMsgBusinessExt?) {
        if (ext == null) return
        val activity: Activity = AppFacade.getTopActivity() ?: return

        if (chatPopup != null && chatPopup!!.isShowing) {
            return
        }
        chatPopup = KuqunGreetDialog(activity)
        chatPopup!!.showGreet(ext)
    }


    /**
     * With force false, a banner that arrives while the app is in the background is stored instead
     * of shown; the foreground handler passes force true. If there is no ForegroundTracker
     * instance, the banner is shown right away.
     */
    fun showFloatNotice(imMsgNoticeFloatEntity: ImMsgNoticeFloatEntity, force: Boolean = false) {
        if (!imMsgNoticeFloatEntity.isValid() || shouldSuppressFloat()) return
        if (ForegroundTracker.getInstance() != null) {
            if (!ForegroundTracker.getInstance().isForeground() && !force) {
                pendingEntity = imMsgNoticeFloatEntity;
                return;
            }
        }


        // Clearing the stash here means a banner that is shown later in the foreground is not
        // shown again by a later ForegroundEvent.
        pendingEntity = null;
        val overlayView = OverlayView(
            AppFacade.getApplication(), R.layout.fa_im_notice_float_layout_receive
        )

        val root: ShadowLayout = overlayView.findViewById(R.id.fa_im_notice_notice_root)
        // The entity travels on the root view's tag so onClick can open the matching private chat.
        root.tag = imMsgNoticeFloatEntity
        root.setOnClickListener(this)

        // Dragging the notice dismisses it right away
        root.setOnTouchListener(object : View.OnTouchListener {
            private var moved: Boolean = false
            private var downX = 0f
            private var downY = 0f

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    downY = event.getY()
                    downX = event.getX()
                } else if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                    // The first move beyond touchSlop on either axis sends a single dismiss; the
                    // moved flag stops later move events in the same gesture from sending more.
                    if (Math.abs(downY - event.getY()) > touchSlop || Math.abs(downX - event.getX()) > touchSlop) {
                        val handler = mHandler;
                        if (handler != null && !moved) {
                            val message: Message = Delegate.obtainMessage(1);
                            handler.removeMessages(1);
                            handler.sendMessage(message);
                        }
                        moved = true;
                    }

                }
                // Returning true after a drag keeps the rest of the gesture from the view's own
                // touch handling, so a drag does not also fire the root's click listener.
                return moved
            }
        });

        val logo: ImageView? = overlayView.findViewById(R.id.fa_im_notice_logo)
        val tvTitle: TextView = overlayView.findViewById(R.id.fa_im_notice_title)
        val tvContent: TextView = overlayView.findViewById(R.id.fa_im_notice_content)
        val tipsTv: TextView? = overlayView.findViewById(R.id.fa_im_notice_tips_tv)
        val close: ImageView = overlayView.findViewById(R.id.fa_im_notice_close_iv)

        ImageLoader.with(AppFacade.getApplication()).buildRequest(imMsgNoticeFloatEntity.fromLogo)
            .placeholder(R.drawable.fa_default_user_circle).scaleType(ImageView.ScaleType.CENTER_CROP)
            .build().into(logo);

        close.setColorFilter(Color.parseColor("#C2C3C8"));
        close.setOnClickListener(this)

        tvTitle.setText(imMsgNoticeFloatEntity.fromName ?: "");
        val transformText = FAImMainSdkWrapper.getInstance().getTransformText(
            AppFacade.getApplication(),
            true,
            tvContent,
            getContent(imMsgNoticeFloatEntity)
        );
        val text = transformText
        tvContent.setText(text)

        // Type 3 marks the overlay as this banner; dismissFloatNotice, hideFloatView,
        // onCountdownTick and the TextEvent handler all check for it.
        OverlayManager.getInstance().setOverlay(overlayView, 3)
        OverlayManager.getInstance().show()

        // Entrance: the banner slides in from 100 dp above its resting place while fading from 0.5
        // to full opacity over 300 ms.
        val offScreenY = -DisplayUtils.dpToPx(getContext(), 100f).toFloat()
        val tf = ObjectAnimator.ofFloat(root, View.TRANSLATION_Y, offScreenY, 0f)
        val la = ObjectAnimator.ofFloat(root, View.ALPHA, 0.5f, 1f)
        val set = AnimatorSet()
        set.setDuration(300)
        set.playTogether(tf, la)
        set.start();

        // The notice is marked read as soon as the banner appears; the callbacks are empty, so
        // success or failure does not change the banner.
        reportNoticeRead(imMsgNoticeFloatEntity.fromKugouId, imMsgNoticeFloatEntity.msgid);

        val msg: Message = Delegate.obtainMessage(1)
        mHandler.removeMessages(1)
        mHandler.removeMessages(3)
        // Replaces any earlier dismiss and countdown. The delay is 6000 + 300 = 6300 ms, so the
        // six-second display starts after the 300 ms entrance animation.
        mHandler.sendMessageDelayed(msg, NOTICE_SHOW_DURATION + 300)

        mHandler.removeMessages(InnerHandler.WHAT_COUNTDOWN)
        countdownSeconds = NOTICE_COUNTDOWN_MAX;
        tipsTv?.text = "${countdownSeconds}秒后自动关闭"
        StatisticsEvents.onEvent(context, "fx_chatmessage_push_window_show")
        // Text starts at 6 and the first tick follows one second later, so the text counts 6, 5,
        // 4, 3, 2, 1 before the banner leaves.
        mHandler.sendEmptyMessageDelayed(InnerHandler.WHAT_COUNTDOWN, 1000)
    }

    fun reportNoticeRead(fromid: Long, msgid: Long) {
        ContractApi.markRead(
            fromid,
            msgid,
            object :
                BaseStringCallback() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }

                override fun onSuccess(data: String?) {
                }

            })
    }

    fun getContent(imMsgNoticeFloatEntity: ImMsgNoticeFloatEntity): String {
        val content = imMsgNoticeFloatEntity.content
        return content ?: ""
    }

    /**
     * Does nothing unless this banner (type 3) is showing. When floats are suppressed it removes
     * the overlay at once instead of animating it out.
     */
    fun dismissFloatNotice() {
        if (!OverlayManager.getInstance()
                .isShowing() || OverlayManager.getInstance().getShowType() != 3
        ) {
            return
        }
        if (shouldSuppressFloat()) {
            OverlayManager.getInstance().dismiss()
            return
        }
        val overlay: OverlayView = OverlayManager.getInstance().getOverlay() as OverlayView
        val root: View? = overlay.findViewById(R.id.fa_im_notice_notice_root)
        if (root == null) return;

        val offScreenY = -DisplayUtils.dpToPx(getContext(), 100f).toFloat()
        val tf = ObjectAnimator.ofFloat(root, View.TRANSLATION_Y, 0f, offScreenY)
        val la = ObjectAnimator.ofFloat(root, View.ALPHA, 1f, 0f)
        val set = AnimatorSet()
        set.setDuration(200)
        set.playTogether(tf, la);
        set.addListener(object : AnimUtils.SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Checked again at the end because another overlay may have replaced the banner
                // during the 200 ms exit animation.
                if (OverlayManager.getInstance()
                        .isShowing() && OverlayManager.getInstance().getShowType() == 3
                ) {
                    OverlayManager.getInstance().dismiss()
                }
            }
        })
        set.start()
    }

    /**
     * True when an overlay of type 0 is showing, when no user is logged in, or when
     * MineMessageActivity is on top; a null top activity becomes an empty name and does not
     * suppress.
     */
    private fun shouldSuppressFloat(): Boolean {
        if (OverlayManager.getInstance().isShowing() && OverlayManager.getInstance()
                .getShowType() == 0
        ) {
            return true
        }

        if (!GlobalUser.isLogin()) {
            return true
        }

        val currentTopActivity: String =
            if (AppFacade.getTopActivity() != null) AppFacade.getTopActivity().javaClass.getSimpleName() else ""
        //消息页面也静默消息悬浮窗
        if (TextUtils.equals(
                currentTopActivity, "MineMessageActivity"
            )
        ) {
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        // The close icon only hides the banner. Any other click comes from the root, which hides
        // it and opens the private chat stored in the tag; the two cases are told apart in
        // statistics by "1" and "2".
        when (v?.id) {
            R.id.fa_im_notice_close_iv -> {
                hideFloatView()
                StatisticsEvents.onEvent(context, "fx_chatmessage_push_window_click", "1")
            }

            else -> {
                hideFloatView()
                val data = v?.tag

                if (data is ImMsgNoticeFloatEntity) {
                    ChatSdkFacade.getInstance().jumpPrivateChat(
                        v!!.context,
                        9,
                        data.fromKugouId,
                        data.fromName,
                        data.fromLogo,
                        0,
                        0, 0
                    )
                }
                StatisticsEvents.onEvent(context, "fx_chatmessage_push_window_click", "2")
            }
        }
    }

    private fun hideFloatView() {
        // Clears every pending message, including queued shows and greet popups, not only the
        // banner's timers.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.removeMessages(InnerHandler.WHAT_COUNTDOWN)
        if (OverlayManager.getInstance()
                .isShowing() && OverlayManager.getInstance().getShowType() == 3
        ) {
            OverlayManager.getInstance().dismiss()
        }
    }


    /**
     * 获取当前所处聊天chatId
     *
     * @param textEvent
     */
    fun onEventMainThread(textEvent: TextEvent?) {
        if (textEvent != null) {
            val text = textEvent.text
            // When the same chat id is reported again while the banner is up, the banner is hidden
            // and currentTag is left unchanged, since it already holds that id.
            if (currentTag == text && OverlayManager.getInstance().isShowing() &&
                OverlayManager.getInstance().getShowType() == 3
            ) {
                hideFloatView()
                return
            }
            currentTag = text
        }
    }

    fun onEventMainThread(event: ForegroundEvent?) {
        if (event != null) {
            if (event.isForeground) {
                // Replays the banner stashed while in the background. If it is suppressed now,
                // showFloatNotice returns early and pendingEntity stays set for the next
                // foreground event.
                if (pendingEntity != null) {
                    showFloatNotice(pendingEntity!!, true);
                }
            }
        }
    }


}
