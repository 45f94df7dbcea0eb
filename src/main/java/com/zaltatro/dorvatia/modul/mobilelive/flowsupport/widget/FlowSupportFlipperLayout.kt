/*
 * Renders a collapsible entrance panel that shows a two-page ViewFlipper of status text, a title
 * row that animates the panel open or closed, and a diagonal shine that sweeps across the rounded
 * shape. updateEntrance takes a SupportEntranceEntity and picks the title and detail text from its
 * status code. It then writes the content either into the visible page or into the hidden page,
 * flipping to it only when the status changed. Statuses "3" and "4" re-render every second through
 * a main-looper Handler that holds the layout weakly. Status "5" starts the shine; each finished
 * sweep posts flipRunnable 1.5 s later, and that runnable sweeps again only while the current
 * page's tag is a ReportInfo. The shine animator writes shining, shiningOffset and shapePath, and
 * onDraw reads them; detaching stops the shine and drops a pending flipRunnable.
 */
package com.zaltatro.dorvatia.modul.mobilelive.flowsupport.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity.ReportInfo
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity.ReserveInfo
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity.RoundInfo
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.entity.SupportEntranceEntity
import com.zaltatro.dorvatia.modul.mobilelive.flowsupport.events.FlowSupportEvents
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TreeMap

/**
 * 流量支持入口（迷你版）
 *
 */
class FlowSupportFlipperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * 自定义点击区域：整块区域，非单个View
     * */
    private var titleView: View? = null
    private var titleText: TextView? = null
    private var titleArrow: ImageView? = null
    /**
     * Expandable region; it counts as expanded exactly when its visibility is VISIBLE (see
     * isStretchVisible).
     */
    private var stretchPart: View? = null
    private var supportFlipper: ViewFlipper? = null
    private var supportContent1: TextView? = null
    private var supportContent2: TextView? = null
    private var detailText: TextView? = null
    /**
     * Created on first use and reused afterwards, with start and end values reset on each toggle;
     * isAnimating checks both to block taps and to defer updateEntrance.
     */
    private var expandAnimator: ValueAnimator? = null
    private var collapseAnimator: ValueAnimator? = null

    /**
     * Entity applied most recently; updateEntrance compares its status with the incoming one to
     * decide whether to flip pages.
     */
    private var entranceEntity: SupportEntranceEntity? = null

    /**
     * True only between the shine animator's start and its end or cancel; onDraw paints the band
     * only while it is set.
     */
    private var shining: Boolean = false
    /**
     * X position of the band's top-right corner, advanced by the animator from 0 to past the right
     * edge.
     */
    private var shiningOffset: Float = 0f
    private var shiningAnimator: ValueAnimator? = null
    /**
     * Chooses which corner buildClipPath leaves square and which corner radii setRoundBottom gives
     * the background.
     */
    private var roundBottom: Boolean = false

    private val shiningPath by lazy { Path() }
    private val shiningPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val shapePath: Path by lazy { Path() }
    /**
     * Corner radius in pixels, shared by the clip path and the radii that setRoundBottom applies,
     * so the shine and the background stay aligned.
     */
    private val cornerRadius = DisplayUtil.dpToPx(10f)
    /**
     * The gradient orientation has no effect here because setColor gives a solid fill; the eight
     * radii are x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
     */
    private val gradientBackGround: GradientDrawable by lazy {
        val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
        val context = AppFacade.getApplication()
        gd.setColor(context.resources.getColor(R.color.fa_black_40))
        // Read at indices 0,1,3,2 below, so top-left, top-right and bottom-right get 10dp and
        // bottom-left gets 0; setRoundBottom later replaces these radii.
        val cornerRadii = floatArrayOf(10f, 10f, 0f, 10f)
        gd.cornerRadii = floatArrayOf(
            DisplayUtil.dpToPx(cornerRadii[0]), DisplayUtil.dpToPx(cornerRadii[0]),
            DisplayUtil.dpToPx(cornerRadii[1]), DisplayUtil.dpToPx(cornerRadii[1]),
            DisplayUtil.dpToPx(cornerRadii[3]), DisplayUtil.dpToPx(cornerRadii[3]),
            DisplayUtil.dpToPx(cornerRadii[2]), DisplayUtil.dpToPx(cornerRadii[2])
        )
        gd
    }

    /**
     * Horizontal width of the shine band, also added to the sweep range so the band fully leaves
     * the view.
     */
    private val shiningWidth = DisplayUtil.dpToPx(50f)
    /**
     * Posted 1.5 s after each sweep ends; with the 500 ms sweep this repeats the shine about every
     * 2 s while a report page is shown, and otherwise tears the shine down.
     */
    private val flipRunnable = object : Runnable {
        override fun run() {
            if (supportFlipper?.currentView?.tag is ReportInfo) {
                startShining()
            } else {
                stopShining()
            }
        }
    }

    /**
     * Each animator frame stores the new offset and invalidates, so onDraw repaints the band at
     * its new position.
     */
    private fun updateShiningOffset(offset: Float) {
        shiningOffset = offset
        invalidate()
    }

    /**
     * The clip path depends on width and height, so it is rebuilt whenever the size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildClipPath()
    }

    /**
     * Traces the same outline as the background, with three rounded corners and one square corner,
     * so the shine never paints outside the rounded corners. With roundBottom the bottom-left
     * corner stays square; without it the bottom-right does, matching setRoundBottom.
     */
    private fun buildClipPath() {
        val w = width.toFloat()
        val h = height.toFloat()
        shapePath.reset()
        if (roundBottom) {
            shapePath.moveTo(0f, h)
            shapePath.rLineTo(0f, cornerRadius - h)
            // Start angle 180 with a 90 sweep draws the top-left quarter circle from the left edge
            // up to the top edge; the arcs that follow go on clockwise around the outline.
            shapePath.arcTo(0f, 0f, 2 * cornerRadius, 2 * cornerRadius, 180f, 90f, false)
            shapePath.rLineTo(w - 2 * cornerRadius, 0f)
            shapePath.arcTo(w - 2 * cornerRadius, 0f, w, 2 * cornerRadius, -90f, 90f, false)
            shapePath.rLineTo(0f, h - 2 * cornerRadius)
            shapePath.arcTo(w - 2 * cornerRadius, h - 2 * cornerRadius, w, h, 0f, 90f, false)
            shapePath.close()
        } else {
            // Starts at the square bottom-right corner and runs left, so the bottom-left arc (90
            // to 180 degrees) can be drawn before climbing the left side.
            shapePath.moveTo(w, h)
            shapePath.rLineTo(cornerRadius - w, 0f)
            shapePath.arcTo(0f, h - 2 * cornerRadius, 2 * cornerRadius, h, 90f, 90f, false)
            shapePath.rLineTo(0f, 2 * cornerRadius - h)
            shapePath.arcTo(0f, 0f, 2 * cornerRadius, 2 * cornerRadius, 180f, 90f, false)
            shapePath.rLineTo(w - 2 * cornerRadius, 0f)
            shapePath.arcTo(w - 2 * cornerRadius, 0f, w, 2 * cornerRadius, -90f, 90f, false)
            shapePath.close()
        }
    }

    /**
     * FrameLayout normally skips onDraw, but the background set in onFinishInflate makes it run,
     * so the shine can be drawn over the children.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //draw shining
        if (shining) {
            drawShining(canvas)
        }
    }

    /**
     * Draws a parallelogram whose sides lean by height/1.73 over the full height, about 60
     * degrees. It is filled with a clamped gradient that goes transparent, then translucent white,
     * then transparent, and the canvas is clipped to shapePath between save and restore.
     */
    private fun drawShining(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(shapePath)
        shiningPaint.shader = LinearGradient(
            shiningOffset - shiningWidth, 0f,
            shiningOffset - shiningWidth * 0.25f, shiningWidth * 0.4325f,
            intArrayOf(0x00000000, ContextCompat.getColor(context, R.color.fa_white_40), 0x00000000),
            null, Shader.TileMode.CLAMP
        )
        shiningPath.reset()
        shiningPath.moveTo(shiningOffset, 0f)
        shiningPath.rLineTo(-height / 1.73f, height.toFloat())
        shiningPath.rLineTo(-shiningWidth, 0f)
        shiningPath.rLineTo(height / 1.73f, -height.toFloat())
        shiningPath.close()
        canvas.drawPath(shiningPath, shiningPaint)
        canvas.restore()
    }

    /**
     * Creates the animator lazily, attaching listeners once. onAnimationStart raises shining,
     * onAnimationEnd clears it and schedules flipRunnable, and onAnimationCancel only clears it.
     * The range is reset on every call, so a changed width is picked up.
     */
    fun startShining() {
        if (shiningAnimator == null) {
            shiningAnimator = ValueAnimator.ofFloat(0f, width + shiningWidth).apply {
                addUpdateListener { updateShiningOffset(it.animatedValue as Float) }
                duration = 500L
                interpolator = LinearInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        shining = false
                        invalidate()
                        scheduleFlipDelayed()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        shining = false
                        invalidate()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        shining = true
                    }
                })
            }
        }
        // The end value lets the band's bottom-left corner pass the right edge: width 300px, band
        // 50px, height 52px gives 300 + 50 + 2 × 30.06 ≈ 410.1.
        shiningAnimator?.setFloatValues(0f, width + shiningWidth + height / 1.73f * 2)
        shiningAnimator?.start()
    }

    /**
     * Listeners are removed before cancel so onAnimationCancel does not fire here. The animator is
     * then discarded, so the next startShining builds a fresh one with listeners, and any pending
     * flipRunnable is removed.
     */
    private fun stopShining() {
        shiningAnimator?.let {
            if (it.isRunning) {
                it.removeAllListeners()
                it.cancel()
            }
        }
        shining = false
        shiningAnimator = null
        removeCallbacks(flipRunnable)
    }

    /**
     * Removing first keeps at most one flipRunnable pending.
     */
    private fun scheduleFlipDelayed() {
        removeCallbacks(flipRunnable)
        postDelayed(flipRunnable, 1500L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopShining()
    }

    /**
     * Binds the child views by id and configures the flipper: the incoming page slides up from
     * below and the outgoing page slides up out of view, each over 300 ms. Auto start is off, so
     * pages change only through showNext in updateEntrance. The title view and the detail
     * container share one listener that dispatches on the view id.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.fa_flow_entrance_title_view)
        titleText = findViewById(R.id.fa_flow_entrance_title_tv)
        titleArrow = findViewById(R.id.fa_flow_entrance_title_arrow)
        stretchPart = findViewById(R.id.fa_flow_stretch_part)
        supportFlipper = findViewById<ViewFlipper>(R.id.fa_flow_support_flipper)?.apply {
            //设置动画效果
            val inAni = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f).apply { duration = 300L }
            val outAni = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f).apply { duration = 300L }
            inAnimation = inAni
            outAnimation = outAni
            isAutoStart = false
        }
        supportContent1 = findViewById(R.id.fa_flow_support_content1)
        supportContent2 = findViewById(R.id.fa_flow_support_content2)
        detailText = findViewById(R.id.fa_flow_entrance_for_detail_tv)
        titleView?.setOnClickListener(childrenViewClickListener)
        findViewById<View>(R.id.fa_flow_entrance_for_detail)?.setOnClickListener(childrenViewClickListener)

        background = gradientBackGround
    }

    /**
     * Sets the background radii and the clip path together. For true, top-left, top-right and
     * bottom-right get cornerRadius and bottom-left gets 0; for false, bottom-right gets 0 and
     * bottom-left is rounded instead.
     */
    fun setRoundBottom(roundBottom: Boolean) {
        this.roundBottom = roundBottom
        val cornerRadii = FloatArray(8)
        if (roundBottom) {
            cornerRadii[0] = cornerRadius
            cornerRadii[1] = cornerRadius
            cornerRadii[2] = cornerRadius
            cornerRadii[3] = cornerRadius
            cornerRadii[4] = cornerRadius
            cornerRadii[5] = cornerRadius
            cornerRadii[6] = 0f
            cornerRadii[7] = 0f
        } else {
            cornerRadii[0] = cornerRadius
            cornerRadii[1] = cornerRadius
            cornerRadii[2] = cornerRadius
            cornerRadii[3] = cornerRadius
            cornerRadii[4] = 0f
            cornerRadii[5] = 0f
            cornerRadii[6] = cornerRadius
            cornerRadii[7] = cornerRadius
        }
        gradientBackGround.cornerRadii = cornerRadii
        buildClipPath()
    }

    /**
     * 自定义点击区域：处理点击事件
     * */
    private val childrenViewClickListener: OnClickListener by lazy {
        object : OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.fa_flow_entrance_title_view -> {
                        // Taps during an expand or collapse are ignored, so two animator sets
                        // never write the same layoutParams at once.
                        if (isAnimating()) return
                        if (isStretchVisible()) {
                            collapseLayout()
                        } else {
                            expandLayout()
                        }
                        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FlowSupportEvents.zoomClickEvent)
                    }
                    R.id.fa_flow_entrance_for_detail -> {
                        openDetailPageUrl()
                        StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FlowSupportEvents.clickEvent)
                    }
                }
            }
        }
    }

    /**
     * Built during construction, so it exists before any show method schedules a tick.
     */
    private val flipperHandler = FlipperHandler(this)

    /**
     * 打开详情，Url
     * */
    private fun openDetailPageUrl() {
        var detailUrl = "https://test-h5.example/cterm/xinyou/m/views/book.html?destory=1&overlay=0&type=half&gravity=bottom&width=100&height=60"
        if (!AppConfig.isTestMode()) {
            detailUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.FO)
            if (detailUrl.isNullOrEmpty()) {
                detailUrl = "https://h5.example/cterm/xinyou/m/views/book.html?destory=1&overlay=0&type=half&gravity=bottom&width=100&height=60"
            }
        }
        val wParams = WebDialogParams.parseParamsByUrl(detailUrl, false)
        wParams.display = 1
        EventBus2.getDefault().post(GetCommonWebUrlEvent(detailUrl, wParams))
    }

    /**
     * 拓展区是否正在显示
     * */
    private fun isStretchVisible(): Boolean = stretchPart != null && stretchPart?.visibility == View.VISIBLE

    /**
     * 动画运行中
     * */
    private fun isAnimating(): Boolean = expandAnimator?.isRunning == true || collapseAnimator?.isRunning == true

    /**
     * Animates the height from the current measured height to 26dp, the width to the title width
     * plus 14dp, and the arrow from 180 to 0 degrees, all together. The width listener does not
     * request layout itself; its value takes effect through the height listener's requestLayout on
     * each frame.
     */
    private fun collapseLayout() {
        val originHeight = measuredHeight
        val collapseHeight = DisplayUtil.dpToPx(26)

        // The end listener is attached once when the animator is created: it hides the stretch
        // part and returns the height to WRAP_CONTENT, so the collapsed height follows the content
        // rather than staying at 26dp.
        if (collapseAnimator == null) {
            collapseAnimator = ValueAnimator.ofInt(originHeight, collapseHeight).apply {
                addUpdateListener {
                    val value = it.animatedValue as Int
                    layoutParams.height = value
                    requestLayout()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        stretchPart?.visibility = View.GONE
                        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
                        requestLayout()
                    }
                })
            }
        } else {
            collapseAnimator?.setIntValues(originHeight, collapseHeight)
        }

        @Suppress("UseValueOf")
        val widthAnimator = ValueAnimator.ofInt(width, measureTitleWidth() + DisplayUtil.dpToPx(14)).apply {
            addUpdateListener {
                val value = it.animatedValue as Int
                layoutParams.width = value
            }
        }
        // Requires the arrow view; a null titleArrow throws here.
        val rotationAnimator = ObjectAnimator.ofFloat(titleArrow!!, "rotation", 180f, 0f)
        AnimatorSet().apply {
            playTogether(collapseAnimator, widthAnimator, rotationAnimator)
            start()
        }
    }

    /**
     * The target height is the current height plus the stretch part's measured height; for
     * example, 26dp plus a 60dp stretch animates to 86dp. The width grows from the title width
     * plus 14dp to 105dp while the arrow turns from 0 to 180 degrees.
     */
    private fun expandLayout() {
        val originHeight = measuredHeight
        val expandHeight = originHeight + measureStretchHeight()

        if (expandAnimator == null) {
            expandAnimator = ValueAnimator.ofInt(originHeight, expandHeight).apply {
                addUpdateListener {
                    val value = it.animatedValue as Int
                    layoutParams.height = value
                    requestLayout()
                }
            }
        } else {
            expandAnimator?.setIntValues(originHeight, expandHeight)
        }

        // Listeners are replaced on every expand because they capture this call's originHeight. On
        // start the height is pinned before the stretch part is shown, so the panel does not jump
        // to full size on the first frame. On end the height returns to WRAP_CONTENT and the width
        // is fixed at 105dp.
        expandAnimator?.run {
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    layoutParams.run {
                        height = FrameLayout.LayoutParams.WRAP_CONTENT
                        width = DisplayUtil.dpToPx(105)
                    }
                    requestLayout()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    layoutParams.height = originHeight
                    stretchPart?.visibility = View.VISIBLE
                    requestLayout()
                }
            })
        }

        @Suppress("UseValueOf")
        val widthAnimator = ValueAnimator.ofInt(measureTitleWidth() + DisplayUtil.dpToPx(14), DisplayUtil.dpToPx(105)).apply {
            addUpdateListener {
                val value = it.animatedValue as Int
                layoutParams.width = value
            }
        }
        val rotationAnimator = ObjectAnimator.ofFloat(titleArrow!!, "rotation", 0f, 180f)
        AnimatorSet().apply {
            playTogether(expandAnimator, widthAnimator, rotationAnimator)
            start()
        }
    }

    /**
     * 测量展开区域高度
     * */
    private fun measureStretchHeight(): Int {
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dpToPx(91), MeasureSpec.EXACTLY)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dpToPx(200), MeasureSpec.AT_MOST)
        stretchPart?.measure(widthMeasureSpec, heightMeasureSpec)
        return stretchPart?.measuredHeight ?: 0
    }

    /**
     * 测量标题文字宽度
     * */
    private fun measureTitleWidth(): Int {
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dpToPx(91), MeasureSpec.AT_MOST)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(DisplayUtil.dpToPx(20), MeasureSpec.AT_MOST)
        titleView?.measure(widthMeasureSpec, heightMeasureSpec)
        return titleView?.measuredWidth ?: DisplayUtil.dpToPx(91)
    }

    /**
     * While an expand or collapse runs, the same entity is retried every 500 ms until the
     * animators stop. A null entity and an entity with a null status compare as unchanged. With a
     * changed status, the hidden page is filled and then flipped in; otherwise the current page is
     * updated in place.
     */
    fun updateEntrance(entity: SupportEntranceEntity?) {
        if (isAnimating()) {
            postDelayed({
                updateEntrance(entity)
            }, 500)
            return
        }
        val statusChanged = entranceEntity?.status != entity?.status
        entranceEntity = entity
        //update title
        titleText?.let {
            it.text = when (entranceEntity?.status) {
                "5" -> "流量扶持报告"
                else -> {
                    if (entranceEntity?.title.isNullOrEmpty()) "星禄计划流量推广" else entranceEntity?.title
                }
            }
            // Only a collapsed panel tracks the title width; an expanded panel keeps the 105dp set
            // by expandLayout.
            if (!isStretchVisible()) {
                layoutParams.width = measureTitleWidth() + DisplayUtil.dpToPx(14)
                requestLayout()
            }
        }
        detailText?.text = when (entranceEntity?.status) {
            "1" -> "开放预约中"
            else -> "查看详情"
        }
        //update content
        val updateView = if (statusChanged) {
            if (supportFlipper?.currentView == supportContent1) {
                supportContent2
            } else {
                supportContent1
            }
        } else {
            if (supportFlipper?.currentView == supportContent1) {
                supportContent1
            } else {
                supportContent2
            }
        }
        updateView?.let {
            updateContent(it)
            if (statusChanged) {
                supportFlipper?.showNext()
            }
        }
    }

    /**
     * Acts only when the current marquee state differs from the requested one, so repeated calls
     * do not reset a scrolling marquee. Enabling sets single line, infinite repeat and selected
     * state, which the marquee needs; disabling restores unlimited lines. The view is returned so
     * calls can be chained.
     */
    private fun setMarqueeEnabled(view: TextView, enabled: Boolean): TextView {
        if (view.ellipsize == TextUtils.TruncateAt.MARQUEE != enabled) {
            if (enabled) {
                view.isFocusable = true
                view.isFocusableInTouchMode = true
                view.isSingleLine = true
                view.marqueeRepeatLimit = -1
                view.isSelected = true
                view.ellipsize = TextUtils.TruncateAt.MARQUEE
            } else {
                view.isSingleLine = false
                view.maxLines = Int.MAX_VALUE
                view.isSelected = false
                view.ellipsize = null
            }
        }
        return view
    }

    /**
     * Maps status to a renderer: "1" reservation, "2" round list, "3" countdown to start, "4"
     * promotion in progress, "5" report, and any other value including null the not-open text.
     * Marquee is on for 1, 2 and 5.
     */
    private fun updateContent(view: TextView) {
        when (entranceEntity?.status) {
            "1" -> {
                showReserveInfo(setMarqueeEnabled(view, true), entranceEntity?.reserveInfo)
            }
            "2" -> {
                showRoundList(setMarqueeEnabled(view, true), entranceEntity?.roundInfoList)
            }
            "3" -> {
                showRoundCountdown(setMarqueeEnabled(view, false), entranceEntity?.currentRoundInfo)
            }
            "4" -> {
                showPromotingRound(setMarqueeEnabled(view, false), entranceEntity?.currentRoundInfo)
            }
            "5" -> {
                showReport(setMarqueeEnabled(view, true), entranceEntity?.reportInfo)
            }
            else -> {
                showNotOpen(setMarqueeEnabled(view, false))
            }
        }
    }

    /**
     * Clearing the tag makes the next tag comparison in another renderer count as changed.
     */
    private fun showNotOpen(view: TextView) {
        view.tag = null
        view.text = "暂未开放预约"
    }

    /**
     * Skips the redraw when the tag already equals this info. Remaining places are total minus
     * reserved, with only the remaining count drawn white; for example, total 20 and reserved 5
     * give "15/20" with 15 highlighted. A null info is shown as 0/0.
     */
    private fun showReserveInfo(view: TextView, info: ReserveInfo?) {
        if (info != null && info == view.tag) return
        val total = info?.totalNumber ?: 0
        val reserve = info?.reserveNumber ?: 0
        val builder = SpannableStringBuilder()
        builder.append("剩余名额：")
        val firstStart = builder.length
        builder.append((total - reserve).toString())
        val firstEnd = builder.length
        builder.append("/$total")
        builder.setSpan(ForegroundColorSpan(Color.WHITE), firstStart, firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = builder
        view.tag = info
    }

    /**
     * Skips when the list equals the tag. Rounds are grouped by reserveDate in a TreeMap, so
     * groups come out in the key strings' order. Dates before currentStartTime and rounds lacking
     * a date or name are dropped. Names are joined with "、" and groups with "，" after the prefix.
     */
    private fun showRoundList(view: TextView, list: ArrayList<RoundInfo>?) {
        if (list == view.tag) return

        val reserveBuilder = StringBuilder("已预约")
        val roundBuilder = StringBuilder()
        //<预约日期，List<RoundInfo>>
        val roundDescHashMap = TreeMap<String, ArrayList<RoundInfo>>()
        val currentStartTime = TimeUtils.parseDate(TimeUtils.formatDate(Date().time))
        list?.forEach {
            //过时不显示
            val reserveDate = it.reserveDate
            if (TimeUtils.parseDate(reserveDate) >= currentStartTime && !reserveDate.isNullOrEmpty() && !it.name.isNullOrEmpty()) {
                if (roundDescHashMap[reserveDate] == null) {
                    roundDescHashMap[reserveDate] = ArrayList()
                }
                roundDescHashMap[reserveDate]?.add(it)
            }
        }
        for (timeOffset in roundDescHashMap.keys) {
            val date = TimeUtils.parseDate(timeOffset)
            val day = date - currentStartTime
            // A difference of exactly 0 ms is labelled today and 86,400,000 ms (one day) tomorrow;
            // any other date is shown as month and day, with the month made 1-based from Calendar.
            val descDate = when (day) {
                0L -> "今天"
                86400000L -> "明天"
                else -> {
                    val c = Calendar.getInstance()
                    c.timeInMillis = date
                    val m = c.get(Calendar.MONTH) + 1
                    val d = c.get(Calendar.DAY_OF_MONTH)
                    "${m}月${d}日"
                }
            }
            val namesBuilder = StringBuilder()
            roundDescHashMap[timeOffset]!!.forEach {
                if (namesBuilder.isEmpty()) {
                    namesBuilder.append(it.name)
                } else {
                    namesBuilder.append("、")
                    namesBuilder.append(it.name)
                }
            }
            if (roundBuilder.isEmpty()) {
                roundBuilder.append(descDate)
                roundBuilder.append(namesBuilder)
            } else {
                roundBuilder.append("，")
                roundBuilder.append(descDate)
                roundBuilder.append(namesBuilder)
            }
        }
        reserveBuilder.append(roundBuilder)
        view.text = reserveBuilder
        view.tag = list
    }

    /**
     * With time left before supportReadyTime, one tick is queued 1 s ahead unless one is already
     * pending, and a white countdown is drawn with a suffix that depends on live mode. Once the
     * time has passed no tick is queued, so the per-second loop ends by itself. A null info leaves
     * the view unchanged.
     */
    private fun showRoundCountdown(view: TextView, info: RoundInfo?) {
        info ?: return
        val offset = info.supportReadyTime - System.currentTimeMillis()
        val normal = MobileLiveStaticCache.isLiveModeNormal()
        if (offset > 0) {
            if (flipperHandler.hasMessages(FLIPPER_COUNTDOWN_ROUND_TASK)) {
                //do nothing
            } else {
                flipperHandler.sendEmptyMessageDelayed(FLIPPER_COUNTDOWN_ROUND_TASK, 1000L)
            }
            val builder = SpannableStringBuilder()
            val countdownStr = formatCountdown(offset)
            builder.append(countdownStr)
            builder.setSpan(ForegroundColorSpan(Color.WHITE), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (normal) {
                builder.append(" 后开始流量推广，请调整为最佳状态")
            } else {
                builder.append(" 后开始推广，请切换为秀场开播，否则不会推广")
            }
            view.text = builder
        } else {
            view.text = if (normal) {
                "流量推广马上开始，请调整为最佳状态"
            } else {
                "流量推广马上开始，请切换为秀场开播，否则不会推广"
            }
        }
        view.tag = info
    }

    /**
     * Truncates to whole seconds and shows hours only when at least one; for example, 3,725,000 ms
     * is 3725 s, giving 1 h, 2 min and 5 s as "01:02:05", and 59,999 ms gives "00:59".
     */
    private fun formatCountdown(duration: Long): String {
        val seconds = (duration / 1000).toInt()
        val hour = seconds / 3600
        val minute = (seconds - hour * 3600) / 60
        val second = seconds % 60
        return if (hour > 0) {
            String.format(Locale.getDefault(),"%02d:%02d:%02d", hour, minute, second)
        } else {
            String.format(Locale.getDefault(),"%02d:%02d", minute, second)
        }
    }

    /**
     * In normal mode there are three cases: a future start shows a preparation message with no
     * tick; a running promotion ticks every second and shows the time left until supportEndTime in
     * white; a passed end shows the finished text. Outside normal mode a fixed warning is shown
     * and no tick is queued. The tag is set in every case.
     */
    private fun showPromotingRound(view: TextView, info: RoundInfo?) {
        info ?: return
        val now = System.currentTimeMillis()
        val endCountdown = info.supportEndTime - now
        val normal = MobileLiveStaticCache.isLiveModeNormal()
        if (normal) {
            when {
                endCountdown > 0 -> {
                    view.text = if (info.supportStartTime > now) {
                        "流量推广马上开始，请做好准备"
                    } else {
                        if (flipperHandler.hasMessages(FLIPPER_PROMOTING_ROUND_TASK)) {
                            //do nothing
                        } else {
                            flipperHandler.sendEmptyMessageDelayed(FLIPPER_PROMOTING_ROUND_TASK, 1000L)
                        }
                        //全力推广中 倒计时
                        val builder = SpannableStringBuilder().apply {
                            append("全力推广中 ")
                            val countdownStart = length
                            append(formatCountdown(endCountdown))
                            setSpan(ForegroundColorSpan(Color.WHITE), countdownStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        builder
                    }
                }
                else -> {
                    //推广结束
                    view.text = "流量推广已结束"
                }
            }
        } else {
            view.text = "当前是推广时期，非秀场开播会被处罚，请切换开播类型"
        }
        view.tag = info
    }

    /**
     * The report text is rebuilt only when the info differs from the tag. The shine is restarted
     * after a post when the text changed or the view is not yet the current page. For an incoming
     * page, updateContent runs before showNext, so the post lets the flip happen before the sweep
     * starts.
     */
    private fun showReport(view: TextView, info: ReportInfo?) {
        val textChanged = info != view.tag
        val normal = MobileLiveStaticCache.isLiveModeNormal()
        if (normal) {
            if (textChanged) {
                val builder = SpannableStringBuilder()
                builder.append("进房：")
                val countStart = builder.length
                builder.append("+${info?.enterCount ?: 0}")
                builder.setSpan(ForegroundColorSpan(Color.WHITE), countStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.text = builder
                view.tag = info
            }
        } else {
            // Outside normal mode the tag holds the warning text and the shine loop is stopped.
            view.text = "非秀场开播，会影响预约推广"
            // Because the tag now holds text, returning to normal mode with the same ReportInfo
            // still counts as changed and redraws the count.
            view.tag = view.text
            stopShining()
        }
        if (normal && (textChanged || view != supportFlipper?.currentView)) {
            post {
                startShining()
            }
        }
    }

    /**
     * Runs on the main looper and holds the layout weakly, so a queued tick does not keep a
     * detached layout alive. Each tick re-renders the current page only while the status still
     * matches, and that render queues the next tick.
     */
    private class FlipperHandler(layout: FlowSupportFlipperLayout) : Handler(Looper.getMainLooper()) {
        private val layoutRef = WeakReference<FlowSupportFlipperLayout>(layout)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val layout = layoutRef.get() ?: return
            when (msg.what) {
                FLIPPER_COUNTDOWN_ROUND_TASK -> {
                    if (layout.supportFlipper?.currentView is TextView &&
                        layout.entranceEntity?.status == "3") {
                        layout.showRoundCountdown(layout.setMarqueeEnabled(layout.supportFlipper!!.currentView as TextView, false), layout.entranceEntity?.currentRoundInfo)
                    }
                }
                FLIPPER_PROMOTING_ROUND_TASK -> {
                    if (layout.supportFlipper?.currentView is TextView &&
                        layout.entranceEntity?.status == "4") {
                        layout.showPromotingRound(layout.setMarqueeEnabled(layout.supportFlipper!!.currentView as TextView, false), layout.entranceEntity?.currentRoundInfo)
                    }
                }
                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * Message codes for the one-second start-countdown tick and the in-promotion countdown
         * tick; the handler ignores any other code.
         */
        private const val FLIPPER_COUNTDOWN_ROUND_TASK = 0
        private const val FLIPPER_PROMOTING_ROUND_TASK = 1
    }
}
