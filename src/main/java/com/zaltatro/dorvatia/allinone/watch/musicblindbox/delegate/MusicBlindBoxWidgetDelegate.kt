package com.zaltatro.dorvatia.allinone.watch.musicblindbox.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuStarPlayingEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.CornerRadius
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.CornerRadiusEvaluator
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.ViewMargin
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.ViewMarginEvaluator
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.musicblindbox.protocol.MusicBlindBoxGameInfo
import com.zaltatro.dorvatia.allinone.watch.musicblindbox.protocol.MusicBlindBoxGameSocketEntity
import com.zaltatro.dorvatia.allinone.watch.musicblindbox.protocol.MusicBlindBoxProtocol
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.utils.JsonHelper
import com.zaltatro.dorvatia.base.LifecycleCallback
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class MusicBlindBoxWidgetDelegate(
    activity: Activity,
    private val parentDelegateHost: DelegateManager?,
    host: LiveRoomHost,
    val commonMenu: SuspendWidgetDelegate?,
    val joyMenu: SuspendWidgetDelegate2?,
    private val inRoomMode: Boolean
) : ResettableMediaDelegate(activity, host), SocketMessageReceiver, ReadyCallback, LifecycleCallback {

    private var widgetView: View? = null

    private var contentLayout: RelativeLayout? = null

    // 整个移动组件的背景图
    private var bgImageView: ImageView? = null

    private var frameLayout: RelativeLayout? = null

    // 移动组件icon
    private var centerImageView: ImageView? = null
    private var titleView: TextView? = null
    private var titleView1: TextView? = null
    private var countdownView: TextView? = null

    private var contentDelegate: DrumMovableDelegate? = null
    private var joyMenuEntity: JoyMenuStarPlayingEntity? = null

    private val paddingOval: Int by lazy { DensityUtils.dp2px(10).toInt() }
    private val paddingOvalSmall: Int by lazy { DensityUtils.dp2px(8).toInt() }
    private val paddingOval5: Int by lazy { DensityUtils.dp2px(7.5f).toInt() }
    private val paddingOval2: Int by lazy { DensityUtils.dp2px(2.5f).toInt() }

    // 1：点击展开状态，0：收起状态，-1：已释放
    private var state = 0

    // 最近一次应用主题样式时传入的值
    private var lastCountdown: Long? = null

    // 是否处于显示状态，可能是展开也可能是收起
    private var showing = false
    // 是否已展开到内容面板中
    private var inBackground = false
    private var pendingShow = false

    private var countdownSubscription: Subscription? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    // 移动组件背景
    private val backgroundDrawable: GradientDrawable = DrawableBuilder()
        .setColor(ColorUtils2.parseColorOrDefault("", Color.WHITE))
        .setCornerRadius(DensityUtils.dp2px(10).toInt().toFloat()).build() as GradientDrawable

    private var enterAnimators: ArrayList<Animator>? = null
    private var fadeInAnimators: ArrayList<Animator>? = null
    private var expandAnimators: ArrayList<Animator>? = null
    private var shrinkAnimators: ArrayList<Animator>? = null
    private var fadeOutAnimators: ArrayList<Animator>? = null
    private var alphaInAnimator: ValueAnimator? = null
    private var cornerInAnimator: ValueAnimator? = null
    private var cornerOutAnimator: ValueAnimator? = null
    private var cornerShrinkAnimator: ValueAnimator? = null
    private var fadeOutAnimator3: ValueAnimator? = null
    private var forwardDirection: Boolean = true

    override fun getExpandAnimators(): List<Animator> {
        val animators = ArrayList<Animator>()
        enterAnimators?.let { animators.addAll(it) }
        return animators
    }

    override fun getMoveLeftAnimators(): List<Animator>? {
        return expandAnimators
    }

    override fun getMoveRightAnimators(): List<Animator>? {
        return shrinkAnimators
    }

    override fun getCollapseAnimators(): List<Animator>? {
        return fadeOutAnimators
    }

    override fun attachView(view: View) {
        super.attachView(view)
        bindView(view)
    }

    /**
     * 初始化属性之后，即初始化完成之后，请求网络
     */
    override fun markInitDataed() {
        super.markInitDataed()
        refreshIfEnabled()
    }

    // region Bindings & listeners
    override fun bindView(view: View) {
        super.bindView(view)
        if (contentDelegate == null) {
            contentDelegate = DrumMovableDelegate(activity, media, inRoomMode)
            contentDelegate?.bindView(view)
            parentDelegateHost?.addDelegate(contentDelegate)
        }
    }
    // endregion

    // region Setup
    private fun ensureViewCreated() {
        if (widgetView == null) {
            widgetView = LayoutInflater.from(context).inflate(AppResources.layout.fx_music_blind_box_widget, null, false)?.also { root ->
                contentLayout = root.findViewById(AppResources.id.music_blind_box_content)
                bgImageView = root.findViewById(AppResources.id.music_blind_box_bg)
                frameLayout = root.findViewById(AppResources.id.music_blind_box_entry)
                centerImageView = root.findViewById(AppResources.id.music_blind_box_entry_icon)
                titleView = root.findViewById(AppResources.id.music_blind_box_title)
                titleView1 = root.findViewById(AppResources.id.music_blind_box_subtitle)
                countdownView = root.findViewById(AppResources.id.music_blind_box_countdown)
            }

            frameLayout?.setOnClickListener {
                if (pendingShow) {
                    sendMessage(ResettableMediaDelegate.obtainMessage(20518))
                } else if (joyMenu != null) {
                    joyMenu.hideView(widgetView, false)
                } else {
                    scheduleDetach()
                    // 展开状态
                    setState(1)
                }
            }

            widgetView?.setOnClickListener {
                if (inBackground) {
                    contentDelegate?.onButtonClick(context)
                    setState(0)
                }
            }
        }
        scheduleBuildEnterAnimators()
    }

    private fun applyThemeStyle(countdown: Long?) {
        lastCountdown = countdown

        var countdownDrawable: Drawable? = null
        val radius = DisplayUtils.dip2px(context, 10f)

        var backgroundDrawable: Drawable?
        val titleTextColor: Int
        val subtitleTextColor: Int
        if (isNightMode()) {
            val color = ColorUtils2.parseColorOrDefault("", Color.BLACK)

            backgroundDrawable = DrawableBuilder()
                .setColor(color)
                .setCornerRadius(radius.toFloat()).build()

            setBackgroundColorValue(color)
            titleTextColor = ColorUtils2.getColor(AppResources.color.widget_light)
            subtitleTextColor = ColorUtils2.parseColorOrDefault("", Color.GRAY)
            countdownDrawable = DrawableBuilder()
                .setCornerRadius(radius.toFloat())
                .setColor(ColorUtils2.parseColorOrDefault("", Color.GRAY))
                .build()
            centerImageView?.setImageResource(AppResources.drawable.music_blind_box_entry_night)
            contentDelegate?.getDrumButton()?.let { btn ->
                btn.setImageResource(AppResources.drawable.music_blind_box_close)
                DrawableBuilder()
                    .setColor(ColorUtils2.parseColorOrDefault("", Color.TRANSPARENT))
                    .setCornerRadius(DisplayUtils.dip2px(btn.context, 7f).toFloat())
                    .build()?.let { btn.background = it }
            }
        } else {
            val color = ColorUtils2.getColor(AppResources.color.widget_light)
            backgroundDrawable = DrawableBuilder()
                .setColor(color)
                .setCornerRadius(radius.toFloat())
                .build()

            setBackgroundColorValue(color)
            titleTextColor = ColorUtils2.parseColorOrDefault("", Color.BLACK)
            subtitleTextColor = ColorUtils2.parseColorOrDefault("", Color.GRAY)
            countdownDrawable = DrawableBuilder()
                .setCornerRadius(radius.toFloat())
                .setColor(ColorUtils2.parseColorOrDefault("", AppResources.color.widget_countdown_bg))
                .build()
            centerImageView?.setImageResource(AppResources.drawable.music_blind_box_entry_day)
            contentDelegate?.getDrumButton()?.let { btn ->
                btn.setImageResource(AppResources.drawable.music_blind_box_close)
                DrawableBuilder()
                    .setColor(ColorUtils2.parseColorOrDefault("", Color.TRANSPARENT))
                    .setCornerRadius(DisplayUtils.dip2px(btn.context, 7f).toFloat())
                    .build()?.let { btn.background = it }
            }
        }
        if (showing && !inBackground && backgroundDrawable != null) {
            widgetView?.background = backgroundDrawable
        }
        titleView?.setTextColor(titleTextColor)
        titleView1?.setTextColor(subtitleTextColor)
        if (countdownDrawable != null) {
            countdownView?.background = countdownDrawable
        }
    }

    private fun isNightMode(): Boolean {
        return NightModeManager.getInstance().isNightMode()
    }

    override fun onReady() {
        applyThemeStyle(lastCountdown)
    }

    private fun setBackgroundColorValue(color: Int) {
        backgroundDrawable.also {
            it.setColor(color)
        }
    }

    private fun loadBackgroundImage(url: String?) {
        if (showing && !inBackground && bgImageView != null && !url.isNullOrBlank()) {
            val loadUrl = ImageUrlUtils.toFullUrl(url) ?: return
            ImageLoader.with(context).load(loadUrl).into(bgImageView)
        }
    }
    // endregion

    // region Lifecycle
    override fun onReset() {
        onDestroy2()
        showing = false
    }

    override fun destroy() {
        onDestroy2()
        super.destroy()
    }

    override fun onDestroy2() {
        mainHandler.removeCallbacksAndMessages(null)
        state = -1
        cancelCountdown()
    }

    override fun onTimeTick(currentTimeStamp: Long) {
        SocketManager.register(currentTimeStamp, this, *intArrayOf())
    }
    // endregion

    // region Data & protocol
    /**
     * 刷新数据，先判断是否支持游戏功能，然后再请求网络，查询是否有已下发的游戏。
     */
    fun refreshIfEnabled() {
        if (!MusicBlindBoxProtocol.isAvailable) {
            return
        }
        requestGameInfo()
    }

    private fun requestGameInfo() {
        val roomType = LiveRoomStateHelper.getRealRoomId()
        MusicBlindBoxProtocol.fetchGameStatus(Integer.valueOf(roomType), object : ObjectCallback<MusicBlindBoxGameInfo>() {
            override fun onSuccess(result: MusicBlindBoxGameInfo?) {
                if (isHostInvalid()) return
                showWhenEnterRoomSuc(result)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }

            override fun onNetworkError() {
            }
        })
    }

    private fun showWhenEnterRoomSuc(result: MusicBlindBoxGameInfo?) {
        if (result == null) return
        AppLog.d("MusicBlindBoxWidgetDelegate", "showWhenEnterRoomSuc result:$result")
        ensureViewCreated()
        startCountdown(result)
    }
    // endregion

    // region Countdown / timers
    // 展示倒计时，当计时器结束时（停止倒计时），显示弹窗界面
    private fun startCountdown(result: MusicBlindBoxGameInfo) {
        val diff = (result.getCountDown() - (result.getTotalTime() - result.getPlayTime())).toInt()
        if (diff <= 0) {
            detachWidget()
            showResultPopup()
            return
        }
        showWidgetView()
        // 加载背景
        loadBackgroundImage(result.getItemImage())

        if (AppLog.DEBUG) {
            AppLog.d("MusicBlindBoxWidgetDelegate", "")
        }

        cancelCountdown()

        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(diff + 1)
            .map { (diff - it).toLong() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onCompleted() {
                    if (isHostInvalid()) return
                    if (AppLog.DEBUG) {
                        AppLog.d("MusicBlindBoxWidgetDelegate", "")
                    }

                    detachWidget()
                    showResultPopup()
                }

                override fun onError(e: Throwable) {}

                override fun onNext(seconds: Long) {
                    if (isHostInvalid()) return
                    if (AppLog.DEBUG) {
                        AppLog.d("MusicBlindBoxWidgetDelegate", "" + seconds)
                    }

                    countdownView?.let {
                        it.text = seconds.toString()
                    }
                }
            })
    }

    private fun cancelCountdown() {
        countdownSubscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }
    // endregion

    // region Result popup
    /**
     * 展示结果弹窗
     */
    private fun showResultPopup() {
        if (LiveRoomStateHelper.isRoomLive() || LiveRoomInOneStaticCache.isPopupDisabled()) return
        var url = FxConfigManager.getInstance().getConfigValue(FxConfigKey("html.dorvatia.cterm.enchance_gift_panel_m_views_instrument_blind_box_result_pop"))
        if (TextUtils.isEmpty(url)) {
            url = "https://live.example/cterm/enchance_gift_panel/m/views/instrument_blind_box_result_pop.html?loadingOverlay=0&overlay=0&type=half&gravity=bottom&width=100&height=80&destroy=1"
        }
        WebDialogParams.parseParamsByUrl(url, false).also {
            it.display = 1
            EventBus2.getDefault().post(GetCommonWebUrlEvent(url, it))
        }
    }
    // endregion

    /**
     * 监听socket的消息，进行实时消息的接收
     */
    override fun onSocketMessage(message: SocketMessage?) {
        if (!MusicBlindBoxProtocol.isAvailable) return
        if (message == null) return
        AppLog.d("MusicBlindBoxWidgetDelegate", "game status change socket:" + message.content)
        if (message.cmd == 305933) {
            val socketEntity = JsonHelper.fromJson<MusicBlindBoxGameSocketEntity>(message.content, MusicBlindBoxGameSocketEntity::class.java as Type)
            if (socketEntity != null) {
                mainHandler.post {
                    // 状态为3时重新查询游戏信息，否则隐藏组件
                    if (socketEntity.getContent()?.getStatus() == 3) {
                        requestGameInfo()
                    } else {
                        detachWidget()
                    }
                }
            }
        }
    }

    /**
     * 展示组件UI以及背景颜色
     */
    private fun showWidgetView() {
        if (!inBackground) {
            attachToMenu()
            val root = frameLayout
            root?.let {
                if (it.visibility == View.GONE) it.visibility = View.VISIBLE
                it.alpha = 1f
            }
        }
        refreshBackground()

        val shouldShowPopup = state == 1
        // 处于展开状态时，延迟展开到内容面板
        if (shouldShowPopup) {
            mainHandler.postDelayed({ scheduleDetach() }, 500L)
        }
    }

    /**
     * 添加到菜单
     */
    private fun attachToMenu() {
        if (commonMenu == null && joyMenu == null) return
        val root = widgetView ?: return
        if (!showing) {
            showing = true
            if (joyMenu != null) {
                root.tag = "musicBlindBox"
                joyMenu.showView(widgetView, false, false)
                if (joyMenuEntity == null) {
                    joyMenuEntity = JoyMenuStarPlayingEntity()
                }
                joyMenuEntity?.widgetKey = "musicBlindBox"
                JoyMenuStarPlayingManager.instance.addStarPlaying(joyMenuEntity)
                refreshJoyMenuEntity()
            } else {
                commonMenu?.addViewWithHeight(20, root, AppResources.anim.widget_enter, DensityUtils.dp2px(50).toInt())
            }
        }
    }

    private fun refreshJoyMenuEntity() {
        joyMenuEntity?.let {
            JoyMenuStarPlayingManager.instance.updateStarPlaying(it)
        }
    }

    /**
     * 从菜单或内容面板中移除组件
     */
    private fun detachFromMenu() {
        if (commonMenu == null && joyMenu == null) return
        val root = widgetView ?: return
        if (showing) {
            showing = false
            if (inBackground) {
                contentDelegate?.detachDrumView(root)
                inBackground = false
            } else {
                if (joyMenu != null) {
                    joyMenu.hideView(root, true)
                    JoyMenuStarPlayingManager.instance.removeStarPlaying(joyMenuEntity)
                } else {
                    commonMenu?.removeViewWithAnimation(20, root, AppResources.anim.widget_exit)
                }
            }
        }
    }

    /**
     * 从内容面板移回菜单
     */
    private fun scheduleAttach() {
        mainHandler.post {
            if ((commonMenu != null || joyMenu != null) && showing && inBackground) {
                contentDelegate?.detachDrumView(widgetView)
                if (joyMenu != null) {
                    widgetView?.tag = "musicBlindBox"
                    joyMenu.showView(widgetView, false, false)
                } else {
                    commonMenu?.addViewWithHeight(20, widgetView, 0, DensityUtils.dp2px(50).toInt())
                }
                inBackground = false
                refreshBackground()
            }
        }
    }

    /**
     * 从菜单移到内容面板
     */
    private fun scheduleDetach() {
        mainHandler.post {
            if ((commonMenu != null || joyMenu != null) && showing && !inBackground) {
                contentDelegate?.measureLayout()
                if (joyMenu != null) {
                    joyMenu.hideView(widgetView, true)
                } else {
                    commonMenu?.detachView(20, widgetView)
                }
                contentDelegate?.attachDrumView(widgetView, this)
                inBackground = true
                mainHandler.post {
                    refreshBackground()
                    buildFadeInAnimators()
                    buildExpandAnimators()
                    buildShrinkAnimators()
                    buildFadeOutAnimators()
                }
                refreshBackground()
            }
        }
    }

    private fun refreshBackground() {
        widgetView?.let {
            if (inBackground) {
                ViewBackgroundHelper.setBackground(it, backgroundDrawable)
            } else {
                applyThemeStyle(lastCountdown)
            }
        }
    }

    private fun scheduleBuildEnterAnimators() {
        mainHandler.post {
            buildEnterAnimators()
        }
    }

    private fun buildEnterAnimators() {
        val container = contentLayout ?: return
        enterAnimators = ArrayList()
        alphaInAnimator = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f).apply {
            duration = 170
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    frameLayout?.visibility = View.GONE
                }
            })
        }
        val animator = ValueAnimator.ofObject(
            CornerRadiusEvaluator(),
            CornerRadius(paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat()),
            CornerRadius(paddingOvalSmall.toFloat(), 0f, paddingOvalSmall.toFloat(), 0f)
        ).setDuration(150)
        animator.startDelay = 150

        animator.addUpdateListener { animation: ValueAnimator ->
            val cr = animation.animatedValue as CornerRadius
            backgroundDrawable.cornerRadii = MiniProgramUtils.buildCornerRadii(cr.topLeft, cr.topRight, cr.bottomRight, cr.bottomLeft)
        }
        alphaInAnimator?.let { enterAnimators?.add(it) }
        enterAnimators?.add(animator)
    }

    private fun buildExpandAnimators() {
        expandAnimators = ArrayList()
        cornerOutAnimator = ValueAnimator.ofObject(
            CornerRadiusEvaluator(),
            CornerRadius(paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat()),
            CornerRadius(0f, paddingOvalSmall.toFloat(), 0f, paddingOvalSmall.toFloat())
        ).apply {
            addUpdateListener { animation: ValueAnimator ->
                val cr = animation.animatedValue as CornerRadius
                backgroundDrawable.cornerRadii = MiniProgramUtils.buildCornerRadii(cr.topLeft, cr.topRight, cr.bottomRight, cr.bottomLeft)
            }
        }

        val container = contentLayout ?: return
        val animator = ValueAnimator.ofObject(
            ViewMarginEvaluator(),
            ViewMargin(container),
            ViewMargin(paddingOval2 * 3, paddingOval2, 0, paddingOval2)
        ).setDuration(150)
        animator.startDelay = 150

        animator.addUpdateListener { animation: ValueAnimator ->
            val margin = animation.animatedValue as ViewMargin
            val layoutParams = container.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.leftMargin = margin.left
                layoutParams.topMargin = margin.top
                layoutParams.rightMargin = margin.right
                layoutParams.bottomMargin = margin.bottom
                container.layoutParams = layoutParams
            }
        }
        cornerOutAnimator?.let { expandAnimators?.add(it) }
        expandAnimators?.add(animator)
    }

    private fun buildShrinkAnimators() {
        shrinkAnimators = ArrayList()
        cornerShrinkAnimator = ValueAnimator.ofObject(
            CornerRadiusEvaluator(),
            CornerRadius(paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat()),
            CornerRadius(paddingOvalSmall.toFloat(), 0f, paddingOvalSmall.toFloat(), 0f)
        )
        cornerShrinkAnimator?.addUpdateListener { animation: ValueAnimator ->
            val cr = animation.animatedValue as CornerRadius
            backgroundDrawable.cornerRadii = MiniProgramUtils.buildCornerRadii(cr.topLeft, cr.topRight, cr.bottomRight, cr.bottomLeft)
        }
        cornerShrinkAnimator?.let { shrinkAnimators?.add(it) }
    }

    private fun buildFadeOutAnimators() {
        fadeOutAnimators = ArrayList()
        val container = contentLayout ?: return
        fadeOutAnimator3 = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f).apply {
            duration = 170
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    frameLayout?.visibility = View.VISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
            })
        }
        fadeOutAnimator3?.let { fadeOutAnimators?.add(it) }
    }

    private fun buildFadeInAnimators() {
        fadeInAnimators = ArrayList()
        val animator = ValueAnimator.ofObject(
            CornerRadiusEvaluator(),
            if (forwardDirection) CornerRadius(paddingOvalSmall.toFloat(), 0f, paddingOvalSmall.toFloat(), 0f)
            else CornerRadius(0f, paddingOvalSmall.toFloat(), 0f, paddingOvalSmall.toFloat()),
            CornerRadius(paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat())
        )
        animator.addUpdateListener { animation: ValueAnimator ->
            val cr = animation.animatedValue as CornerRadius
            backgroundDrawable.cornerRadii = MiniProgramUtils.buildCornerRadii(cr.topLeft, cr.topRight, cr.bottomRight, cr.bottomLeft)
        }
        cornerInAnimator = animator

        val container = contentLayout ?: return
        val marginAnimator = ValueAnimator.ofObject(
            ViewMarginEvaluator(),
            ViewMargin(container),
            ViewMargin(paddingOval2, paddingOval2, 0, paddingOval2)
        ).setDuration(150)
        marginAnimator.startDelay = 150

        marginAnimator.addUpdateListener { animation: ValueAnimator ->
            val margin = animation.animatedValue as ViewMargin
            val layoutParams = container.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.leftMargin = margin.left
                layoutParams.topMargin = margin.top
                layoutParams.rightMargin = margin.right
                layoutParams.bottomMargin = margin.bottom
                container.layoutParams = layoutParams
            }
        }
        cornerInAnimator?.let { fadeInAnimators?.add(it) }
        fadeInAnimators?.add(marginAnimator)
    }

    override fun onMoveToRight() {
        forwardDirection = true
    }

    override fun onMoveToLeft() {
        forwardDirection = false
    }

    override fun onDragStart() {
        // The drag start is shown by getShrinkAnimators alone.
    }

    override fun onCollapseEnd() {
        refreshBackground()
        scheduleAttach()
    }

    override fun getShrinkAnimators(): List<Animator>? {
        cornerInAnimator?.setObjectValues(
            if (forwardDirection) CornerRadius(paddingOvalSmall.toFloat(), 0f, paddingOvalSmall.toFloat(), 0f)
            else CornerRadius(0f, paddingOvalSmall.toFloat(), 0f, paddingOvalSmall.toFloat()),
            CornerRadius(paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat(), paddingOvalSmall.toFloat())
        )
        return fadeInAnimators
    }

    fun onLayoutChanged(width: Int, height: Int) {
        contentDelegate?.onNavigationChanged(width, height)
    }

    private fun detachWidget() {
        detachFromMenu()
    }

    fun setState(value: Int) {
        state = value
    }

    fun onInitDataPlaceholder() {
    }

    companion object
}
