/*
 * Runs a live-room headline banner and its countdown entry. Incoming entries are queued, and each
 * one slides in with a bounce, stays for its show time, then shrinks away. Its centre image then
 * flies either to a countdown entry beside the banner or to a right-top pendant. The entry then
 * becomes the pending countdown and the next queued entry is shown. The steps share state through
 * busy, the queue, currentEntity (the one in the banner) and pendingEntity (the one in the
 * countdown). A weakly referenced handler drives the per-second countdown refresh and the delayed
 * hide. bindView must run first, because every view field stays null until it does.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NotMoneyHeadlineEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.NotMoneyRelativelayout

import de.greenrobot.event.EventBus

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * NotMoneyHeadlineViewHolder — 头条横幅的展示动画与倒计时入口
 */
class NotMoneyHeadlineViewHolder(val context: Context, private val isStar: Boolean) : View.OnClickListener, ViewerCallback {

    companion object {
        /**
         * The only message code HeadlineHandler reacts to; it triggers refreshCountdown.
         */
        val MSG_REFRESH = 1
        val HEADLINE_HEIGHT: Int = DisplayUtils.dpToPx(AppRuntime.getContext(), 49.0f)
    }

    /**
     * True from the moment enqueue starts draining the queue until showNext finds it empty;
     * isEnabled reports it, and enqueue only starts a new drain while it is false.
     */
    private var busy = false

    private var leftImage: ImageView? = null
    private var rightImage: ImageView? = null
    private var titleText: MarqueeTextView? = null
    private var centerImage: ImageView? = null
    private var headlineView: View? = null
    private var headlineLayout: NotMoneyRelativelayout? = null

    private var countdownView: View? = null
    private var countdownImage: ImageView? = null
    private var countdownText: TextView? = null
    private var countDownHelper: CountDownHelper? = null
    private var showTimeText: TextView? = null
    /**
     * The entry currently in the banner. hideHeadlineView sets it back to null, so a non-null
     * value means a banner is on screen or still animating.
     */
    private var currentEntity: NotMoneyHeadlineEntity? = null
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    /**
     * Set only in non-pendant mode, while the countdown entry has a positive remaining time. The
     * hide animation reads it to decide whether to slide the countdown entry before restoring.
     */
    private var countdownShowing = false

    /** 当前待处理的倒计时数据 */
    private var pendingEntity: NotMoneyHeadlineEntity? = null

    /**
     * Holds entries waiting for the banner, in arrival order; showNext always takes index 0.
     */
    private val queue: MutableList<NotMoneyHeadlineEntity> = ArrayList()

    /**
     * Created lazily, so the no-argument Handler binds to the Looper of the thread that first
     * touches it. Holder methods are expected to run on the main thread.
     */
    private val hander: HeadlineHandler by lazy {
        HeadlineHandler(this)
    }

    private val badgeSize: Int = DisplayUtils.dpToPx(context, 36.0f)

    private val countdownSize: Int = DisplayUtils.dpToPx(context, 36.0f)

    /**
     * In pendant mode, this offset is added to the vertical flight distance of the centre image.
     */
    private val slideOffset: Int = DisplayUtils.dpToPx(context, 4.0f)

    private var bannerCallback: BannerCallback? = null

    /**
     * Screen position target for the centre image's flight in pendant mode; with no anchor the
     * target falls back to 0,0.
     */
    private var anchorView: View? = null
    /**
     * Right-top pendant that shows the countdown in pendant mode. It is created on demand and
     * removed once the time runs out.
     */
    private var pendantNode: RightTopPendantDelegate.PendantNode<NotMoneyHeadlineEntity?>? = null

    override fun isEnabled(): Boolean {
        return this.busy
    }

    override fun setBannerCallback(bannerCallback: BannerCallback) {
        this.bannerCallback = bannerCallback
    }

    fun setAnchorView(paramView: View?) {
        anchorView = paramView
    }

    /**
     * Ordering is checked only against the banner or pending entry, not against the queue.
     * Example: if the last entry has currentTime 100 and id 5, a new entry with 99 is dropped,
     * 100/5 is dropped, and 100/6 is queued.
     */
    fun enqueue(entity: NotMoneyHeadlineEntity) {
        val lastEntity = currentEntity ?: pendingEntity
        if (lastEntity != null) {
            if (lastEntity.currentTime > entity.currentTime) return
            if (lastEntity.currentTime == entity.currentTime && lastEntity.id >= entity.id) return
        }
        queue.add(entity)
        // Only the first entry of a burst starts the chain; later ones wait until restoreEntity
        // calls showNext after each hide.
        if (!busy) {
            busy = true
            showNext()
        }
    }

    /**
     * Null roots are ignored. Calling this again is allowed, because an inflated ViewStub removes
     * itself from the hierarchy and the lookup then falls back to the container id.
     */
    fun bindView(root: View?) {
        if (root == null) return
        val headlineViewStub = root.findViewById<View>(R.id.headline_stub)
        headlineView = if (headlineViewStub is ViewStub) headlineViewStub.inflate() else root.findViewById(R.id.headline_container)
        leftImage = headlineView?.findViewById(R.id.headline_left_image)
        rightImage = headlineView?.findViewById(R.id.headline_right_image)
        titleText = headlineView?.findViewById(R.id.headline_title)
        centerImage = headlineView?.findViewById(R.id.headline_center_image)
        headlineLayout = headlineView?.findViewById(R.id.headline_layout)
        showTimeText = headlineView?.findViewById(R.id.headline_show_time)

        // Pendant mode has no inline countdown view, so countdownView and its children stay null
        // and every countdown call on them does nothing.
        if (!isPendantMode()) {
            val countdownViewStub = root.findViewById<View>(R.id.countdown_stub)
            countdownView = if (countdownViewStub is ViewStub) countdownViewStub.inflate() else root.findViewById(R.id.countdown_container)
            // The countdown entry starts collapsed (height 0) until an entry becomes pending.
            setLayoutSize(DisplayUtils.dpToPx(context, 36.0f), 0)
            countdownImage = countdownView?.findViewById(R.id.countdown_image)
            countdownText = countdownView?.findViewById(R.id.countdown_text)
            countdownView?.setOnClickListener(this)
            countdownImage?.setOnClickListener(this)
        }

        val params = headlineView?.layoutParams as RelativeLayout.LayoutParams
        // The banner sits lower in pendant mode: 120dp versus 87dp.
        params.topMargin = DisplayUtils.dpToPx(context, if (isPendantMode()) 120f else 87f)
        headlineLayout?.setOnClickListener(this)
        rightImage?.setOnClickListener(this)
        titleText?.setMarqueeEnabled(true)
        titleText?.setMarqueeRepeat(false)
    }

    /**
     * Skips the banner and puts the entry straight into the countdown entry, then continues the
     * queue. Because showNext calls this again in landscape, a queue of A and B ends with B
     * pending, an empty queue and busy false.
     */
    fun showEntity(entity: NotMoneyHeadlineEntity) {
        pendingEntity = entity

        //显示倒计时入口
        setLayoutSize(
            DisplayUtils.dpToPx(context, 36.0f),
            DisplayUtils.dpToPx(context, 39.0f)
        )
        // This posts a refresh message whenever remaining time is positive. If the entry has
        // already expired, this clears pendingEntity again.
        updateDisplay()

        // 当前不显示头条时，执行头条显示队列.
        hideHeadlineView()
        // Hiding first clears currentEntity, so a later enqueue compares against the new pending
        // entry.
        showNext()
    }

    /**
     * 展示下一条头条
     */
    fun showNext() {
        // An empty queue ends the drain; the next enqueue restarts it.
        if (queue.isEmpty()) {
            busy = false
            return
        }

        try {
            val entity = queue.getOrNull(0)
            if (entity != null) {
                queue.remove(entity)

                // In landscape no banner is drawn; the entry goes directly to the countdown.
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    showEntity(entity)
                    return
                }

                // Asks the banner callback to make room for the headline, 39dp.
                bannerCallback?.adjustMargin(DisplayUtils.dpToPx(context, 39.0f))

                // Images are picked by position: 0 left, 1 right, 2 centre (the one that flies). A
                // missing URL loads an empty string.
                ImageLoader.with2(context).load(entity.imageList?.getOrNull(0) ?: "").into(leftImage)
                ImageLoader.with2(context).load(entity.imageList?.getOrNull(1) ?: "").into(rightImage)
                ImageLoader.with2(context).load(entity.imageList?.getOrNull(2) ?: "").into(centerImage)

                // Colours missing from the entity or failing to parse fall back to the resource
                // defaults, for both the gradient and the border.
                headlineLayout?.setGradientBackground(
                    DisplayUtils.dpToPx(context, 6.0f), ColorUtils2.parseColorOrDefault(entity.bgColor?.getOrNull(0), context.resources.getColor(R.color.headline_bg_start)),
                    ColorUtils2.parseColorOrDefault(entity.bgColor?.getOrNull(1), context.resources.getColor(R.color.headline_bg_end)))

                headlineLayout?.setBorder(
                    ColorUtils2.parseColorOrDefault(entity.borderColor?.getOrNull(0), context.resources.getColor(R.color.headline_border_start)),
                    ColorUtils2.parseColorOrDefault(entity.borderColor?.getOrNull(1), context.resources.getColor(R.color.headline_border_end)),
                    DisplayUtils.dpToPx(context, 1.0f))

                // Fills placeholders "[i]" with contents[i], and writes the result back into
                // entity.template. Example: template "[0] sent [1]" with contents ["Ann", "Rose"]
                // becomes "Ann sent Rose".
                entity.contents?.forEachIndexed { index, text ->
                    if ((entity.template ?: "").contains("[$index]")) {
                        entity.template = (entity.template ?: "").replace("[$index]", text)
                    }
                }
                // A null template after substitution gives SpannableString(null); the catch below
                // handles any exception raised from here on.
                val spannabletemplate = SpannableString(entity.template)
                // Highlights each content string with the colour and bold flag of textList[1].
                // indexOf finds only the first occurrence, so a repeated string is highlighted
                // once, and a string not found is skipped.
                entity.contents?.forEach { text ->
                    val fgcolor = entity.textList?.getOrNull(1)?.color
                    val fgcolor1 = ColorUtils2.parseColorOrDefault(fgcolor, context.resources.getColor(R.color.headline_highlight))
                    val indexStart = spannabletemplate.indexOf(text)
                    if (indexStart < 0) return@forEach
                    val indexEnd = indexStart + text.length
                    spannabletemplate.setSpan(ForegroundColorSpan(fgcolor1), indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    if (entity.textList?.getOrNull(1)?.bold == true)
                        spannabletemplate.setSpan(StyleSpan(Typeface.BOLD), indexStart, indexEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }

                // textList[0] styles the plain parts of the title; the spans above override it for
                // the highlighted parts.
                titleText?.setTextColor(ColorUtils2.parseColorOrDefault(entity.textList?.getOrNull(0)?.color, context.resources.getColor(R.color.headline_text)))
                titleText?.setTypeface(null, if (entity.textList?.getOrNull(0)?.bold == true) Typeface.BOLD else Typeface.NORMAL)
                titleText?.text = spannabletemplate

                showTimeText?.visibility = View.GONE
                // Only biz 999 shows a visible per-second countdown inside the banner, counting
                // down its showTime.
                if (entity.biz == 999) {
                    showTimeText?.visibility = View.VISIBLE
                    startCountdown(entity.showTime)
                }
                // Set before the animation starts, so scheduleHide and the hide animator can read
                // this entry's showTime and position.
                currentEntity = entity
                showAnimator = buildShowAnimator()
                showAnimator?.start()

                if (entity.biz == 3)
                    StatisticsEvents.onLiveRoomEvent(context, FAStatisticsKey.fx_weekstar_headlines_show.key)
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * showTime is in seconds and ticks are one second apart. Any earlier countdown is cancelled,
     * so only one ever updates showTimeText.
     */
    fun startCountdown(showTime: Long) {
        countDownHelper?.cancel()
        countDownHelper = object : CountDownHelper(showTime * 1000, 1000) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                showTimeText?.text = "${millisUntilFinished / 1000} s"
            }

        }
        countDownHelper?.start()
    }

    /**
     * 头条展示动画
     */
    private fun buildShowAnimator(): AnimatorSet {
        val overshootDistance = DisplayUtils.dpToPx(context, 20.0f)
        val bounceDistance = DisplayUtils.dpToPx(context, 10.0f)
        val screenWidth = DisplayUtils.getScreenWidth(context)
        // The start position is set right away, so the banner does not flash at rest before the
        // first frame.
        headlineLayout?.translationX = -screenWidth.toFloat()
        val overshootAnim = ObjectAnimator.ofFloat(
            this.headlineLayout,
            View.TRANSLATION_X, -screenWidth.toFloat(), overshootDistance.toFloat()
        )
            .setDuration(250.toLong())

        val bounceBackAnim = ObjectAnimator.ofFloat(
            this.headlineLayout,
            View.TRANSLATION_X, overshootDistance.toFloat(), -bounceDistance.toFloat()
        ).setDuration(150.toLong())

        val settleAnim = ObjectAnimator.ofFloat(
            this.headlineLayout,
            View.TRANSLATION_X, -bounceDistance.toFloat(), 0.0f
        ).setDuration(125.toLong())

        val sequentialSet = AnimatorSet()
        sequentialSet.playSequentially(overshootAnim, bounceBackAnim, settleAnim)
        sequentialSet.setInterpolator(AccelerateDecelerateInterpolator())
        sequentialSet.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(paramAnimator: Animator) {
                    // The hide countdown starts only after the entry animation finishes; the
                    // banner's show time does not include those 525ms.
                    scheduleHide()
                }

                override fun onAnimationStart(paramAnimator: Animator) {
                    showHeadlineView()
                }
            })
        return sequentialSet
    }

    /**
     * 头条消失动画
     */
    private fun buildHideAnimator(): AnimatorSet {
        val fadeAnim = ObjectAnimator.ofFloat(headlineLayout, View.ALPHA, 1.0f, 0.0f)
            .setDuration(250.toLong())

        val scaleDownAnim = ObjectAnimator.ofFloat(headlineLayout, View.SCALE_X, 1.0f, 0.0f)
            .setDuration(250.toLong())

        val exitSet = AnimatorSet()
        exitSet.play(scaleDownAnim).with(fadeAnim)
        exitSet.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(paramAnimator: Animator) {
                    // Skipped if reset or hideHeadlineView cleared the entry during the hide, so
                    // restoreEntity is not reached and the queue is not advanced from here.
                    if (currentEntity != null && headlineView != null) {
                        centerImage?.visibility = View.VISIBLE
                        val centerFadeIn = ObjectAnimator.ofFloat(centerImage, View.ALPHA, 0.0f, 1.0f)
                            .setDuration(250.toLong())

                        val centerScaleUp = ObjectAnimator.ofFloat(centerImage, View.SCALE_X, 1.0f, 1.5f)
                            .setDuration(250.toLong())

                        val centerScaleUp2 = ObjectAnimator.ofFloat(centerImage, View.SCALE_Y, 1.0f, 1.5f)
                            .setDuration(250.toLong())

                        val centerSet = AnimatorSet()

                        // The middle value repeats 1.0f, so the image shrinks to normal size
                        // within the first half of the 200ms and then holds.
                        val centerBounce = ObjectAnimator.ofFloat(centerImage, View.SCALE_X, 1.5f, 1.0f, 1.0f)
                            .setDuration(200.toLong())

                        val centerBounce2 = ObjectAnimator.ofFloat(centerImage, View.SCALE_Y, 1.5f, 1.0f, 1.0f)
                            .setDuration(200.toLong())

                        val centerLocation = IntArray(2)
                        centerImage?.getLocationOnScreen(centerLocation)
                        AppLog.debug("NotMoneyHeadlineViewHolder", " playViewLocSingle: x=" + centerLocation[0] + " ,y=" + centerLocation[1])

                        // In pendant mode the image fades out as it reaches the pendant. In inline
                        // mode alpha stays 1, so it remains visible over the countdown entry.
                        val centerDisappear = ObjectAnimator.ofFloat(centerImage, View.ALPHA, 1.0f, if (isPendantMode()) 0.0f else 1.0f)
                            .setDuration(250.toLong())

                        val centerMoveX: Float
                        var centerMoveY: Float
                        if (isPendantMode()) {
                            val centerTarget = calcAnimCenter(centerImage)
                            // The horizontal distance assumes the image starts horizontally
                            // centred. Example at 3x density on a 1080px display: (1080 - 108) / 2
                            // = 486, so an anchor at x 900 gives a move of 414.
                            centerMoveX = (centerTarget?.x ?: 0).toFloat() - (DisplayUtils.getDisplayWidth(context) - DisplayUtils.dpToPx(context, 36.0f)) / 2f
                            centerMoveY = (centerTarget?.y ?: 0).toFloat() - centerLocation[1] + slideOffset
                        } else {
                            val countdownLocation = IntArray(2)
                            countdownView?.getLocationOnScreen(countdownLocation)
                            // The inline target is 46dp left of the centred entry's right edge.
                            // Example at 3x density on 1080px: (1080 + 108) / 2 - 138 = 456.
                            centerMoveX = ((DisplayUtils.getDisplayWidth(context) + DisplayUtils.dpToPx(context, 36.0f)) / 2f - DisplayUtils.dpToPx(context, 46.0f))
                            centerMoveY = countdownLocation[1] * 1.0f - centerLocation[1]
                        }
                        val centerTransX = ObjectAnimator.ofFloat(centerImage, View.TRANSLATION_X, 0.0f, centerMoveX)
                            .setDuration(250.toLong())

                        val centerTransY = ObjectAnimator.ofFloat(centerImage, View.TRANSLATION_Y, 0.0f, centerMoveY)
                            .setDuration(250.toLong())

                        // The fade-in and scale-up run first. The shrink, both translations and
                        // the final alpha all start after the fade-in.
                        centerSet.play(centerFadeIn).with(centerScaleUp).with(centerScaleUp2)
                        centerSet.play(centerBounce).with(centerTransX).with(centerBounce2).with(centerTransY).with(centerDisappear).after(centerFadeIn)

                        // When a countdown entry is already visible, it slides 46dp right 400ms
                        // after the flight starts. restoreEntity is then run from that slide's end
                        // instead of from the centre set.
                        if (countdownShowing && !isPendantMode()) {
                            hander.postDelayed({
                                val countdownSlide = ObjectAnimator.ofFloat(countdownView, View.TRANSLATION_X, 0.0f, DisplayUtils.dpToPx(context, 46.0f) * 1.0f).setDuration(250.toLong())
                                countdownSlide.start()

                                countdownSlide.addListener(
                                    object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(paramAnimator: Animator) {
                                            // The entry is snapped back to its original position,
                                            // and the new entry takes it over.
                                            countdownView?.translationX = 0.0f
                                            restoreEntity()
                                        }
                                    })
                            }, 400L)

                        } else {
                            centerSet.addListener(
                                object : AnimatorListenerAdapter() {
                                    override fun onAnimationEnd(paramAnimator: Animator) {
                                        restoreEntity()
                                    }
                                })
                        }
                        centerSet.start()
                    }
                }

                override fun onAnimationStart(paramAnimator: Animator) {
                    this@NotMoneyHeadlineViewHolder.onHideStart()
                }
            })
        return exitSet
    }

    private fun onHideStart() {

    }

    /**
     * 计算开始或结束动画的中心位置
     */
    private fun calcAnimCenter(levelView: View?): Point? {
        anchorView?.apply {
            val location = IntArray(2)
            anchorView?.getLocationOnScreen(location)
            AppLog.debug("NotMoneyHeadlineViewHolder", " calAnimStartAndEndCenterPoint: x=" + location[0] + " ,y=" + location[1])
            return Point(location[0], location[1])
        }
        return null
    }

    /**
     * 设置倒计时数据显示的大小，如果height==0，倒计时数据会隐藏
     */
    private fun setLayoutSize(width: Int, height: Int) {
        countdownView?.layoutParams?.height = height
        countdownView?.layoutParams?.width = width
    }

    /**
     * 头条展示完后执行隐藏动画
     */
    private fun scheduleHide() {
        // The hide starts showTime seconds after the slide-in ends, or 5 seconds if no entry is
        // set. Example: showTime 8 delays the hide by 8000ms. reset removes this runnable along
        // with the other handler messages.
        hander.postDelayed(Runnable {
            hideAnimator = buildHideAnimator().apply {
                start()
            }
        }, (currentEntity?.showTime ?: 5L) * 1000)
    }

    private fun showHeadlineView() {
        headlineView?.visibility = View.VISIBLE
    }

    /**
     * 恢复当前头条信息到倒计时数据显示
     */
    private fun restoreEntity() {
        currentEntity?.run {
            // Copied before hideHeadlineView sets currentEntity to null; reversing the two would
            // lose the entry.
            pendingEntity = currentEntity
            //显示倒计时入口
            setLayoutSize(
                DisplayUtils.dpToPx(context, 36.0f),
                DisplayUtils.dpToPx(context, 39.0f)
            )
            updateDisplay()

            hideHeadlineView()
            // This is what drives the queue onward after each banner finishes.
            showNext()
        }
    }

    /**
     * 更新倒计时数据，time<=0的时候隐藏倒计时数据显示
     */
    private fun updateDisplay() {
        val time = remainingMillis()
        if (time > 0) {
            // Pendant mode shows the time on the right-top pendant; otherwise it goes in the
            // inline entry, using the entry's centre image.
            if (isPendantMode()) {
                showCountdownPendant()
                hander.sendEmptyMessageDelayed(MSG_REFRESH, 1000)
            } else {
                ImageLoader.with2(context).load(pendingEntity?.imageList?.getOrNull(2)).into(countdownImage)
                countdownText?.text = RightTopPendantDelegate.formatCountdown(remainingMillis(), StringBuffer())
                hander.sendEmptyMessageDelayed(MSG_REFRESH, 1000)
                countdownShowing = true
            }
        } else {
            // On expiry, inline mode collapses and blanks the entry. Pendant mode removes the
            // pendant if one exists.
            val node = pendantNode
            if (!isPendantMode() || node == null) {
                setLayoutSize(DisplayUtils.dpToPx(context, 36.0f), 0)
                countdownImage?.setImageBitmap(null)
                countdownText?.text = ""
                countdownShowing = false
            } else {
                PendantObservable.getInstance().removePendant(node)
                pendantNode = null
            }
            pendingEntity = null
        }
    }

    /**
     * A biz 999 entry never creates a pendant, but updates one that already exists. Each call
     * refreshes the payload and remaining time and asks the observable to show it.
     */
    private fun showCountdownPendant() {
        if (pendantNode == null && pendingEntity?.biz == 999) return
        if (pendantNode == null) {
            pendantNode = RightTopPendantDelegate.createPendant<NotMoneyHeadlineEntity?>("NotMoneyHeadlineViewHolder", 111, "", 13)
            PendantObservable.getInstance().addPendant(pendantNode)
        }

        pendantNode?.payload = pendingEntity
        pendantNode?.lastTime = remainingMillis()
        PendantObservable.getInstance().showPendant(pendantNode)
    }

    /**
     * 刷新倒计时数据，time<=0的时候停止刷新逻辑
     */
    private fun refreshCountdown() {
        // Stops the refresh chain by not posting again, after collapsing the inline entry or
        // removing the pendant.
        if (pendingEntity == null || remainingMillis() <= 0) {
            if (!isPendantMode()) {
                setLayoutSize(DisplayUtils.dpToPx(context, 36.0f), 0)
                countdownImage?.setImageBitmap(null)
                countdownText?.text = ""
                countdownShowing = false
            } else {
                pendantNode?.run {
                    PendantObservable.getInstance().removePendant(this)
                    pendantNode = null
                }
            }
            return
        }
        // biz 999 entries also end the chain here, without any display update.
        if (pendingEntity?.biz == 999) return
        if (!isPendantMode()) {
            countdownText?.text = RightTopPendantDelegate.formatCountdown(remainingMillis(), StringBuffer())
        } else {
            showCountdownPendant()
        }
        // Re-posts itself, so one chain ticks once per second until the time runs out.
        hander.sendEmptyMessageDelayed(MSG_REFRESH, 1000)
    }

    /**
     * currentTime and expireTime are in seconds and compared against the device clock. Example:
     * with currentTime 1000, expireTime 60 and a clock at 1,030,000ms, 60000 - 30000 = 30000ms
     * remain. With no pending entity, the result is 0.
     */
    private fun remainingMillis(): Long {
        pendingEntity?.run {
            return expireTime * 1000 - (System.currentTimeMillis() - currentTime * 1000)
        } ?: kotlin.run {
            return 0
        }
    }

    /**
     * Non-star rooms use the pendant when zoom is allowed; star rooms use it when the new star UI
     * is enabled.
     */
    private fun isPendantMode() = (ViewerFeatureSwitch.isZoomAllowed() && !isStar) || (isStar && ViewerFeatureSwitch.isStarNewUiEnabled())

    /**
     * 清空倒计时数据和头条数据 - 频道数据恢复到初始状态
     */
    fun reset() {
        hander.removeCallbacksAndMessages(null)
        pendingEntity = null
        currentEntity = null

        queue.clear()
        busy = false

        hideHeadlineView()
        setLayoutSize(DisplayUtils.dpToPx(context, 36.0f), 0)
    }

    /**
     * 清空头条数据 - class中var的值初始化，动画取消
     */
    fun hideHeadlineView() {
        // Undoes the alpha and scaleX left by the hide animator, so the next slide-in starts fully
        // visible.
        headlineView?.visibility = View.GONE
        headlineView?.clearAnimation()
        headlineLayout?.alpha = 1.0f
        headlineLayout?.scaleX = 1.0f
        currentEntity = null

        // Undoes the centre image's flight so its next pop starts from the banner position.
        centerImage?.translationX = 0.0f
        centerImage?.translationY = 0.0f
        centerImage?.visibility = View.GONE
        centerImage?.clearAnimation()
    }

    /**
     * 取消头条的展示和隐藏动画
     */
    fun cancelAnimators() {
        showAnimator?.cancel()
        hideAnimator?.cancel()
    }

    fun replayCurrent() {
        if (busy) {
            // Moves the shown headline straight into the countdown entry and advances the queue.
            // It has no effect while idle. Pending hides and refreshes are dropped; showEntity
            // posts a new refresh when the countdown is still running.
            currentEntity?.also { hander.removeCallbacksAndMessages(null); showEntity(it) }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A banner tap opens the entry in the banner; a countdown tap opens the pending entry.
            R.id.headline_layout, R.id.countdown_image, R.id.countdown_container -> {
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    // Landscape taps only show a toast asking the user to leave full screen.
                    FxToast.show(context, "请退出全屏查看")
                    return
                }

                val itemEntity = if (v?.id == R.id.headline_layout) currentEntity else pendingEntity
                itemEntity?.apply {
                    val params = WebDialogParams.getDefaultParams(context, LiveRoomInOneStaticCache.isLandscape())
                    // The link gets an expireTime parameter equal to currentTime + expireTime, the
                    // absolute expiry in seconds. The web dialog is opened by whoever handles the
                    // event.
                    EventBus.getDefault().post(GetCommonWebUrlEvent(
                        ImageUrlUtils.appendParam(link, "expireTime", (currentTime+expireTime).toString()), params))
                    //周星排行榜统计
                    if (biz == 3)
                        StatisticsEvents.onLiveRoomEvent(context, FAStatisticsKey.fx_weekstar_headlines_click.key)
                }

                // Checked on whichever entry was tapped, including the case where it is null.
                if (itemEntity?.biz == 2) {
                    StatisticsEvents.onEvent(context, "fx_activity_loverain_broadcast_click", LiveRoomInOneStaticCache.getUserId().toString())
                }
            }
            // The right image is the skip control for the banner currently shown.
            R.id.headline_right_image -> {
                replayCurrent()
            }
        }
    }

    /**
     * 处理刷新倒计时数据等更新
     */
    private class HeadlineHandler(holder: NotMoneyHeadlineViewHolder) : Handler() {
        /**
         * A weak reference, so delayed refresh messages do not keep the holder alive; once it is
         * collected, messages are ignored.
         */
        private val holderRef = WeakReference<NotMoneyHeadlineViewHolder>(holder)

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_REFRESH) {
                //刷新显示
                holderRef.get()?.refreshCountdown()
            }
        }
    }
}
