package com.zaltatro.dorvatia.allinone.watch.drum.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.browser.CommandHandler
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.view.corner.CornerView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.drum.layout.DisplaySize
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameInfo
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameRepository
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity.GamePkEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.CornerRadius
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.CornerRadiusEvaluator
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.ViewMargin
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.view.ViewMarginEvaluator
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.base.LifecycleCallback

/**
 * 架子鼓游戏 Web 组件 Delegate
 * 负责接收 socket 306001/306002 消息，处理展示/隐藏、放大/缩小逻辑
 */
class DrumWebWidgetDelegate(
    activity: Activity,
    private val delegateManager: DelegateManager?,
    liveRoomHost: LiveRoomHost,
    val liveRoomUi: SuspendWidgetDelegate?,
    private val isLandscape: Boolean
) : ResettableMediaDelegate(activity, liveRoomHost), SocketListener, LifecycleCallback {

    companion object {
        private const val TAG = "DrumWebWidgetDelegate"
        private const val MESSAGE_HARMONIZATION = 205265
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    // 放大态背景，圆角由动画控制
    private val backgroundDrawable = DrawableBuilder().run {
        setColor(ColorUtils2.parseColorOrDefault("", Color.WHITE))
        setCornerRadius(DensityUtils.dp(10).toInt().toFloat())
        build() as android.graphics.drawable.GradientDrawable
    }

    private val dp10Lazy by lazy { DensityUtils.dp(10).toInt() }
    private val dp8Lazy by lazy { DensityUtils.dp(8).toInt() }
    private val dp7Lazy by lazy { DensityUtils.dp(7.5f).toInt() }
    private val dp2Lazy by lazy { DensityUtils.dp(2.5f).toInt() }
    private var cornerAnimator: ValueAnimator? = null
    private var collapseCornerAnimator: ValueAnimator? = null
    private var radiusAnimator: ValueAnimator? = null
    // 收起时透明度动画
    private var fadeOutAnimator2: ValueAnimator? = null
    // 状态
    private var isShowing = false
    private var isExpanded = false  // 是否已放大

    // UI：直接持有子容器和公共图标
    private var contentView: View? = null
    private var cornerContainer: RelativeLayout? = null
    private var iconView: ImageView? = null
    private var cornerView: CornerView? = null  // 收起时显示
    private var widgetDelegate: GiftGameWebContainerDelegate? = null
    private var widgetUrl: String? = null
    // 拖动组件
    private var drumDelegate: DrumMovableDelegate? = null
    // 游戏状态：0=收起，1=已放大，-1=已重置
    private var gameStatus = 0

    fun setGameStatus(status: Int) {
        gameStatus = status
    }

    private val dp8: Int get() = dp8Lazy
    private val dp2: Int get() = dp2Lazy

    private var fadeInAnimators: ArrayList<Animator>? = null
    private var expandAnimators: ArrayList<Animator>? = null
    private var collapseAnimators: ArrayList<Animator>? = null
    private var radiusAnimators: ArrayList<Animator>? = null
    private var fadeOutAnimators: ArrayList<Animator>? = null
    private var fadeInAnimator2: ValueAnimator? = null
    private var isPortrait = true

    override fun attachView(rootView: android.view.View) {
        super.attachView(rootView)
        bindView(rootView)
    }

    override fun bindView(rootView: android.view.View) {
        super.bindView(rootView)
        if (drumDelegate == null) {
            drumDelegate = DrumMovableDelegate(activity, media, isLandscape).also { delegate ->
                delegate.bindView(rootView)
                delegateManager?.addDelegate(delegate)
            }
        }
    }

    override fun markInitDataed() {
        super.markInitDataed()
        checkGameStatusOnEnter()
    }

    private fun sendOpenEvent(url: String?, aspectRatio: Double?) {
        val entity = GamePkEntity(url, false, 0L, aspectRatio?.toFloat() ?: 1.0f)
        forwardMessage(createMessageWithObject(MESSAGE_HARMONIZATION, entity))
    }

    private fun inflateWidgetView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.cr, null, false)?.also { view ->
                contentView = view
                cornerContainer = view.findViewById(R.id.SG)
                iconView = view.findViewById(R.id.SD)
                cornerView = view.findViewById(R.id.bTa)  // 收起时显示
                if (widgetDelegate == null) {
                    widgetDelegate = GiftGameWebContainerDelegate(activity, media, isLandscape).also { webDelegate ->
                        webDelegate.bindView(cornerView)
                        // 根据 H5 协议展示/隐藏组件
                        webDelegate.setWebCallback(object : CommandHandler() {
                            override fun onCommand(h5Command: H5Command) {
                                super.onCommand(h5Command)
                                when (h5Command.cmd) {
                                    10228 -> {
                                        val url = h5Command.content?.optString("url")
                                        sendOpenEvent(url, 1.0)
                                    }

                                    10229 -> {
                                        val display = h5Command.content?.optInt("display", -1)
                                        if (display == 0) {
                                            hideWidget()
                                        } else if (display == 1) {
                                            showCornerWidget()
                                        }
                                        val zoom = h5Command.content?.optInt("zoom", -1)
                                        if(zoom == 1){
                                            postShowAnimation()
                                            setGameStatus(1)
                                        } else if (zoom == 2 && isExpanded) {
                                            drumDelegate?.collapseIfExpanded(view.context)
                                            setGameStatus(0)
                                        }
                                    }
                                }
                            }
                        })
                        delegateManager?.addDelegate(webDelegate)
                    }
                }
            }
            contentView?.setOnClickListener {
                if (isExpanded) {
                    drumDelegate?.collapseIfExpanded(context)
                    setGameStatus(0)
                }
            }
        }
        scheduleBuildFadeInAnimators() // 提前构建动画集合
    }

    private fun scheduleBuildFadeInAnimators() {
        mainHandler.post {
            // 构建淡入动画集合
            buildFadeInAnimators()
        }
    }

    /**
     * 根据 display 字段同步展示/隐藏组件（display=0 隐藏，display=1 展示）
     * 根据 zoom 字段放大/缩小组件（zoom=1 放大，zoom=2 缩小复位）
     */
    fun onEventMainThread(event: DisplaySize?) {
        if(!DrumGameRepository.isAvailable()) return
        event?.let {
            if (it.display == 0) {
                hideWidget()
            } else if (it.display == 1) {
                showCornerWidget()
            }
            if(it.zoom == 1){
                postShowAnimation()
                gameStatus = 1
            } else if (it.zoom == 2 && isExpanded) {
                drumDelegate?.collapseIfExpanded(context)
                gameStatus = 0
            }
        }
    }

    private fun applyIcon() {
        if (!isShowing || !isExpanded) {
            return
        }
        val iconDrawable = SkinResourceManager.getInstance(context)
            .getDrawable("fa_drum_icon")
        if (iconDrawable != null) {
            iconView?.setBackgroundResource(0)
            iconView?.setImageDrawable(iconDrawable)
        }
    }

    override fun onDestroy2() {
        resetState()
        isShowing = false
    }

    override fun destroy() {
        resetState()
        super.destroy()
    }

    private fun resetState() {
        mainHandler.removeCallbacksAndMessages(null)
        gameStatus = -1
        widgetUrl = null
    }

    override fun onTimeTick(delta: Long) {
        SocketManager.registerReceiver(delta, this, *intArrayOf())
    }

    /**
     * 进入直播间检查
     */
    fun checkGameStatusOnEnter() {
        if(!DrumGameRepository.isAvailable()) return
        loadGameInfo()
    }

    private fun loadGameInfo() {
        DrumGameRepository.requestGameInfo(LiveRoomStateHelper.getRealRoomId(),object :
            NetworkCallbacks.ObjectCallback<DrumGameInfo>() {
            override fun onFail(errorCode: Int?, errorMessage: String?) {
                // 无操作
            }

            override fun onNetworkError() {
                // 无操作
            }

            override fun onSuccess(entity: DrumGameInfo?) {
                onGameInfo(entity)
            }

            fun onGameInfo(result: DrumGameInfo?) {
                if (isActivityUnavailable()) {
                    return
                }
                showWhenEnterRoom(result)
            }
        })
    }

    private fun showWhenEnterRoom(
        result: DrumGameInfo?,
    ) {
        if (result == null ||TextUtils.isEmpty(result.playId)) {
            return
        }
        AppLog.debug(TAG, "showWhenEnterRoomSuc result:$result")
        inflateWidgetView() // 进房即展示角落图标
        showCornerWidget()
        applyIcon()
        widgetDelegate?.let { delegate->
            if(result.widgetUrl!=widgetUrl){
                widgetUrl = result.widgetUrl
                result.widgetUrl?.let { delegate.loadUrl(it) }
            }
        }
    }

    override fun onSocketMessage(socketMessage: SocketMessage?) {
        if(!DrumGameRepository.isAvailable()) return
        socketMessage?.let {
            AppLog.debug(TAG, "game status change socket:${it.content}")
            when (it.cmd) {
                306001 -> {
                    JsonUtils.fromJson(it.content, DrumGameSocketEntity::class.java)?.also {
                        mainHandler.post {
                            if (it.content?.type == 10001
                                && !TextUtils.isEmpty(it.content?.playId)
                            ) {
                                loadGameInfo()
                            } else if (it.content?.type == 10004 ) {
                                hideWidget()
                                widgetUrl = null
                            } else if (it.content?.type == 10005 && it.content?.puid == GlobalUser.getUserId()) {
                                FxToast.show(activity, it.content?.text, Toast.LENGTH_LONG)
                            }
                        }
                    }
                }

                306002 -> {
                    JsonUtils.fromJson(it.content, DrumGameSocketEntity::class.java)?.also {
                        mainHandler.post {
                            if (it.content?.type == 20009
                                && it.content?.hasNext == 0
                            ) {
                                hideWidget()
                                widgetUrl = null
                            }
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    private fun showCornerWidget() {
        if (!isExpanded) {  // 关键：放大态不触发显示
            showWidget()  // 只在收起态时做添加
            cornerView?.let {
                if (it.visibility == View.GONE) it.visibility = View.VISIBLE
                it.alpha = 1f
            }
            cornerContainer?.let {
                if (it.visibility == View.VISIBLE) it.visibility = View.GONE
                it.alpha = 0f
            }
        }
        updateContentBackground()
        if (gameStatus == 1) { // 已是放大状态
            mainHandler.postDelayed({
            postShowAnimation()
            }, 500)
        }
    }

    private fun showWidget() {
        val widget = liveRoomUi
        val view = contentView
        if (widget != null && view != null && !isShowing) {
            isShowing = true
            widget.addViewWithHeight(
                20,
                view,
                R.anim.Y,
                DensityUtils.dp(50).toInt()
            )
        }
    }

    private fun hideWidgetView() {
        val widget = liveRoomUi
        val view = contentView
        if (widget != null && view != null && isShowing) {
            isShowing = false
            if (isExpanded) { // 放大态收起，需要先分离
                drumDelegate?.detachContent(view)
                isExpanded = false
            } else {
                widget.removeViewWithAnimation(
                    20,
                    view,
                    R.anim.X
                )
            }
        }
    }

    private fun hideWidget() {
        hideWidgetView()
    }

    private fun postHideAnimation() {
        mainHandler.post {
            val widget = liveRoomUi
            val view = contentView
            if (widget != null && view != null && isShowing && isExpanded) {
                drumDelegate?.detachContent(view)
                widget.addViewWithHeight(
                    20,
                    view,
                    0,
                    DensityUtils.dp(50).toInt()
                )
                isExpanded = false
                updateContentBackground()
                applyIcon()
            }
        }
    }

    private fun postShowAnimation() {
        mainHandler.post {
            val widget = liveRoomUi
            val view = contentView
            if (widget != null && view != null && isShowing && !isExpanded) {
                drumDelegate?.measureAnchors()
                widget.detachView(20, view)
                drumDelegate?.attachContent(view, this)  // 重新接管拖动 + 动画
                isExpanded = true
                mainHandler.post {
                    updateContentBackground()  // 关键：加载背景资源
                    buildExpandAnimators()
                    buildCollapseAnimators()
                    buildRadiusAnimators()
                    buildFadeOutAnimators()
                }
                updateContentBackground()
                applyIcon()
            }
        }
    }

    /**
     * 提前构建动画
     */
    private fun buildFadeInAnimators(){
        val container = cornerContainer ?: return
            val set = ArrayList<Animator>()
            set.run {
                // 按顺序加。第一组
                ObjectAnimator.ofFloat(
                    container,
                    "alpha",    // 属性名
                    0f,  // 起始值 0
                    1f   // 结束值 1
                ).apply {
                    duration = 170
                    addListener(object :AnimatorListenerAdapter(){
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                        }

                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            cornerView?.visibility = View.GONE
                            cornerContainer?.visibility = View.VISIBLE
                        }
                    })
                    fadeInAnimator2 = this
                }.also {
                    add(it)
                }

                // 第二组
                ValueAnimator.ofObject(
                    CornerRadiusEvaluator(),
                    CornerRadius(dp8.toFloat(), dp8.toFloat(), dp8.toFloat(), dp8.toFloat()),
                    CornerRadius(dp8.toFloat(), 0f, dp8.toFloat(), 0f)
                ).setDuration(150).apply {
                    startDelay = 150
                    addUpdateListener {
                        val cr = it.animatedValue as CornerRadius
                        backgroundDrawable.setCornerRadii(MiniProgramUtils.buildCornerRadii(cr.topLeft, cr.topRight, cr.bottomRight, cr.bottomLeft))
                    }
                }.also {
                    add(it)
                }

            }
        fadeInAnimators=set
    }

    private fun updateContentBackground() {
        contentView?.also {
            if(isExpanded){ // 放大时用代码控制圆角
                ViewBackgroundHelper.applyBackground(it, backgroundDrawable)
            } else {
                it.setBackgroundResource(R.color.jg)
            }
        }
    }

    /**
     * 提前构建放大动画
     */
    private fun  buildExpandAnimators() {
        expandAnimators = ArrayList<Animator>()
        // 创建圆角动画
        cornerAnimator = ValueAnimator.ofObject(
            CornerRadiusEvaluator(),
            if (isPortrait) {
                CornerRadius(dp8.toFloat(), 0f, dp8.toFloat(), 0f)
            } else {
                CornerRadius(0f, dp8.toFloat(), 0f, dp8.toFloat())
            }, CornerRadius(dp8.toFloat(), dp8.toFloat(), dp8.toFloat(), dp8.toFloat())
        ).apply {
            addUpdateListener {
                val cr = it.animatedValue as CornerRadius
                backgroundDrawable.setCornerRadii(MiniProgramUtils.buildCornerRadii(cr.topLeft, cr.topRight, cr.bottomRight, cr.bottomLeft))
            }
        }

        val container = cornerContainer ?: return
        val marginAnimator = ValueAnimator.ofObject(
            ViewMarginEvaluator(),
            ViewMargin(container),
            ViewMargin(dp2, dp2, 0, dp2)
        ).setDuration(150).apply {
            startDelay = 150
            addUpdateListener {
                val margin = it.animatedValue as ViewMargin
                val lp = container.layoutParams
                if (lp is RelativeLayout.LayoutParams) {  // 有添加父容器为RelativeLayout
                    lp.apply {
                        leftMargin = margin.left
                        topMargin = margin.top
                        rightMargin = margin.right
                        bottomMargin = margin.bottom
                    }
                    container.layoutParams = lp
                }
            }
        }
        cornerAnimator?.let { expandAnimators?.add(it) }
        expandAnimators?.add(marginAnimator)
    }

    private fun buildCollapseAnimators() {
        collapseAnimators = ArrayList<Animator>()
        collapseCornerAnimator = ValueAnimator.ofObject(
            CornerRadiusEvaluator(),
            CornerRadius(dp8.toFloat(), dp8.toFloat(), dp8.toFloat(), dp8.toFloat()),
            CornerRadius(0f, dp8.toFloat(), 0f, dp8.toFloat())
        ).apply {
            addUpdateListener {
                val cr = it.animatedValue as CornerRadius
                backgroundDrawable.setCornerRadii(MiniProgramUtils.buildCornerRadii(cr.topLeft, cr.topRight, cr.bottomRight, cr.bottomLeft))
            }
        }

        val container = cornerContainer ?: return
        val marginAnimator = ValueAnimator.ofObject(
            ViewMarginEvaluator(),
            ViewMargin(container),
            ViewMargin(dp2 * 3, dp2, 0, dp2)
        ).setDuration(150).apply {
            startDelay = 150
            addUpdateListener {
                val margin = it.animatedValue as ViewMargin
                val lp = container.layoutParams
                if (lp is RelativeLayout.LayoutParams) {  // 有添加父容器为RelativeLayout
                    lp.apply {
                        leftMargin = margin.left
                        topMargin = margin.top
                        rightMargin = margin.right
                        bottomMargin = margin.bottom
                    }
                    container.layoutParams = lp
                }
            }
        }
        collapseCornerAnimator?.let { collapseAnimators?.add(it) }
        collapseAnimators?.add(marginAnimator)
    }

    private fun buildRadiusAnimators() {
        radiusAnimators = ArrayList<Animator>().apply {
            radiusAnimator = ValueAnimator.ofObject(
                CornerRadiusEvaluator(),
                CornerRadius(dp8.toFloat(), dp8.toFloat(), dp8.toFloat(), dp8.toFloat()),
                CornerRadius(dp8.toFloat(), 0f, dp8.toFloat(), 0f)
            ).apply {
                addUpdateListener {
                    val cr = it.animatedValue as CornerRadius
                    backgroundDrawable.setCornerRadii(MiniProgramUtils.buildCornerRadii(cr.topLeft, cr.topRight, cr.bottomRight, cr.bottomLeft))
                }
            }.also { add(it) }
        }
    }

    private fun buildFadeOutAnimators() {
        fadeOutAnimators = ArrayList<Animator>()
        val container = cornerContainer ?: return
        ObjectAnimator.ofFloat(
            container,
            "alpha",
            1f,
            0f
        ).apply {
            duration = 170
            addListener(object :AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    cornerContainer?.visibility = View.GONE
                    cornerView?.visibility = View.VISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                }
            })
            fadeOutAnimator2 = this
        }.also { fadeOutAnimators?.add(it) }
    }

    override fun onMoveToLeft() {
        isPortrait = false
    }

    override fun onMoveToRight() {
        isPortrait = true
    }

    override fun onCollapseEnd() {
        updateContentBackground()
        postHideAnimation()
    }

    override fun getExpandAnimators(): List<Animator>? {
        val animators = ArrayList<Animator>()
        fadeInAnimators?.let { animators.addAll(it) }
        return animators
    }

    override fun getShrinkAnimators(): List<Animator>? {
        cornerAnimator?.setObjectValues(
            if (isPortrait) {
                CornerRadius(dp8.toFloat(), 0f, dp8.toFloat(), 0f)
            } else {
                CornerRadius(0f, dp8.toFloat(), 0f, dp8.toFloat())
            }, CornerRadius(dp8.toFloat(), dp8.toFloat(), dp8.toFloat(), dp8.toFloat()))
        return expandAnimators
    }

    override fun getMoveLeftAnimators(): List<Animator>? {
        return collapseAnimators
    }

    override fun getCollapseAnimators(): List<Animator>? {
        return fadeOutAnimators
    }

    override fun getMoveRightAnimators(): List<Animator>? {
        return radiusAnimators
    }

    override fun onDragStart() {
        // 无额外操作
    }

    /**
     * 触发微调
     *
     */
    fun onDrumScaleChange(topSpace: Int, bottomSpace: Int) {
        drumDelegate?.adjustForNavigationBar(topSpace, bottomSpace)
    }
}
