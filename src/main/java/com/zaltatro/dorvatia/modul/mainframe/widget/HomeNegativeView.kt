/*
 * Shows a fade-in overlay on a recommendation card that lets the user close it or pick a reason
 * for not liking the card, using either a simple layout or a full layout with up to three reason
 * buttons. The owner calls bind with the card and its config; bind inflates and sizes the children
 * once through toScaledPx, chooses the layout, logs a show event and fades the view in. When the
 * fade-in starts, the reason buttons are filled from the bound card. Clicks on the overlay, a
 * reason button or the generic button pass a 500 ms throttle and then go to the ReportListener,
 * with a click statistics event for the reason and generic buttons. The flags showing, hidden and
 * reported are shared by bind, the two animations and onDetachedFromWindow.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo
import com.zaltatro.dorvatia.allinone.watch.category.entity.UnlikeEntity
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper
import kotlin.math.min

class HomeNegativeView : RelativeLayout {

    /**
     * The card currently bound. The fade-in reads it to fill the buttons, it is passed back to
     * onUnlike, and reset clears it.
     */
    private var categoryInfo: CategoryBaseInfo? = null
    /**
     * Cached ratio of the real card width to the 160dp design width; 0 means it has not been
     * computed yet.
     */
    private var scale: Float = 0f
    /**
     * The config.cid from the last successful bind, sent with click events.
     */
    private var categoryId: String? = ""

    private var listener: ReportListener? = null

    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null

    /**
     * showing and hidden gate the two fades: a fade-in starts only while hidden is true and the
     * view is GONE, and a fade-out only while showing is true and the view is VISIBLE.
     */
    @Volatile
    private var showing = false
    @Volatile
    private var hidden = true

    /**
     * Limits reportShow to one event per bound card; it is cleared when bind gets a different card
     * or when reset runs.
     */
    private var reported = false

    /**
     * Set at the end of initViews so inflation and sizing happen once; the isMini choice from the
     * first bind stays for the life of the view.
     */
    private var inflated = false

    private var simpleLayout: View? = null
    private var fullLayout: View? = null
    /**
     * The three reason buttons in layout order; fillUnlikeItems writes into them by index.
     */
    private var unlikeButtons: Array<TextView?>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Putting the flags back to their initial state lets the next bind after a reattach fade in
     * again, because showWithAnimation requires GONE and hidden.
     */
    override fun onDetachedFromWindow() {
        visibility = GONE
        showing = false
        hidden = true
        super.onDetachedFromWindow()
    }

    // 按两列卡片的实际宽度相对 160dp 的比例缩放
    private fun toScaledPx(dp: Float, forceOriginal: Boolean = false): Int {
        // The scale is computed on the first call and reused once it is positive. Example: a 1080
        // px screen with edge spacing 30 and horizontal spacing 20 leaves 1080-30-20-30 = 1000 px
        // for two cards, 500 px each; at density 3 the 160dp design width is 480 px, so the ratio
        // handed to FoldScaleHelper is about 1.04.
        if (scale <= 0f) {
            val padding = MainFrameSpacing.getEdgeSpacing()
            val spacing = MainFrameSpacing.getHorizontalSpacing()
            val availableWidth = DisplayUtils.getScreenWidth(context) - padding - spacing - padding
            val itemWidth = (availableWidth / 2) * 1f
            val ratio = itemWidth / DisplayUtils.dip2px(context, 160f)
            scale = FoldScaleHelper.resolveItemRatio(ratio)
        }
        // forceOriginal, or a resolved scale that is not positive, returns the plain dp
        // conversion. Otherwise the value is scaled and truncated: 24dp at density 3 with scale
        // 1.04 gives (72*1.04).toInt() = 74.
        return if (scale <= 0f || forceOriginal) {
            DisplayUtils.dip2px(context, dp)
        } else {
            (DisplayUtils.dip2px(context, dp) * scale).toInt()
        }
    }

    /**
     * Inflates home_negative_view into this layout and resizes the children of both modes, since
     * later binds can switch between them. isMini changes only the generic button width and the
     * simple icon size, which then keep their unscaled dp size.
     */
    private fun initViews(isMini: Boolean) {
        if (inflated) return
        inflate(context, ResourceIds.Layouts.home_negative_view, this)
        // A tap on the overlay itself closes it through the listener, throttled like the other
        // clicks.
        setOnClickListener {
            if (ClickThrottle.tryAcquire500ms()) {
                listener?.onClose()
            }
        }

        fullLayout = findViewById(ResourceIds.ViewIds.negative_full_layout)
        simpleLayout = findViewById(ResourceIds.ViewIds.negative_simple_layout)

        // fullMode
        // 调整右上角 close 的大小
        val closeBtn = findViewById<ImageView>(ResourceIds.ViewIds.negative_full_close)
        val closeParam = closeBtn?.layoutParams
        if (closeParam is MarginLayoutParams) {
            closeParam.width = toScaledPx(24f)
            closeParam.height = toScaledPx(24f)
            closeParam.rightMargin = toScaledPx(8f)
            closeParam.topMargin = toScaledPx(8f)
        }
        // 调整中间大文案下方分隔线的边距
        val divider1 = findViewById<View>(ResourceIds.ViewIds.negative_full_divider_top)
        (divider1?.layoutParams as? MarginLayoutParams)?.run {
            leftMargin = toScaledPx(12f)
            topMargin = toScaledPx(22f)
        }
        // 调整大文案前方icon的大小和边距
        val iconSmall = findViewById<ImageView>(ResourceIds.ViewIds.negative_full_icon)
        (iconSmall?.layoutParams as? MarginLayoutParams)?.run {
            width = toScaledPx(20f)
            height = toScaledPx(20f)
            rightMargin = toScaledPx(4f)
        }
        // 调整大文案的字号
        val text2 = findViewById<TextView>(ResourceIds.ViewIds.negative_full_title)
        text2?.setTextSize(TypedValue.COMPLEX_UNIT_PX, toScaledPx(16f).toFloat())
        // 调整大文案下方分隔线的边距
        val divider2 = findViewById<View>(ResourceIds.ViewIds.negative_full_divider_bottom)
        (divider2?.layoutParams as? MarginLayoutParams)?.run {
            leftMargin = toScaledPx(12f)
            rightMargin = toScaledPx(12f)
            topMargin = toScaledPx(10f)
        }
        unlikeButtons = arrayOf(
            findViewById(ResourceIds.ViewIds.negative_unlike_item_1),
            findViewById(ResourceIds.ViewIds.negative_unlike_item_2),
            findViewById(ResourceIds.ViewIds.negative_unlike_item_3),
        )
        // Every button gets scaled horizontal padding, text size and height; buttons after the
        // first also get a 10dp gap above them.
        unlikeButtons?.forEachIndexed { index, btn ->
            btn?.setPadding(toScaledPx(10f), 0, toScaledPx(10f), 0)
            btn?.setTextSize(TypedValue.COMPLEX_UNIT_PX, toScaledPx(12f).toFloat())
            (btn?.layoutParams as? MarginLayoutParams)?.run {
                height = toScaledPx(30f)
                if (index != 0) {
                    topMargin = toScaledPx(10f)
                }
            }
        }
        unlikeButtons?.forEach {
            // The tag holds the UnlikeEntity set by fillUnlikeItems. On a button that was never
            // filled the click still takes the throttle but does nothing else.
            it?.setOnClickListener { v: View ->
                if (!ClickThrottle.tryAcquire500ms()) {
                    return@setOnClickListener
                }
                v.tag?.let { tag ->
                    if (tag is UnlikeEntity) {
                        reportUnlikeClick(tag)
                        listener?.onUnlike(categoryInfo, tag.ack)
                    }
                }
            }
        }
        // 不带具体原因的反馈按钮
        val change = findViewById<View>(ResourceIds.ViewIds.negative_change_button)
        (change?.layoutParams as? MarginLayoutParams)?.run {
            // In mini mode the width stays at an unscaled 77dp; otherwise 98dp is scaled with the
            // card width.
            width = if (isMini) toScaledPx(77f, true) else toScaledPx(98f)
            height = toScaledPx(32f)
        }
        change?.setOnClickListener {
            if (!ClickThrottle.tryAcquire500ms()) {
                return@setOnClickListener
            }
            // Feedback without a reason: the click event carries an empty parent payload and
            // onUnlike gets an empty ack.
            reportUnlikeClick(null)
            listener?.onUnlike(categoryInfo, "")
        }
        // simpleMode
        // 简单模式图标的大小和间距
        val iconSimple = findViewById<ImageView>(ResourceIds.ViewIds.negative_simple_icon)
        (iconSimple?.layoutParams as? MarginLayoutParams)?.run {
            val bigSize = if (isMini) toScaledPx(14f, true) else toScaledPx(20f)
            width = bigSize
            height = bigSize
            rightMargin = toScaledPx(4f)
        }
        // 调整简单模式文案的字号
        val text1 = findViewById<TextView>(ResourceIds.ViewIds.negative_simple_title)
        text1?.setTextSize(TypedValue.COMPLEX_UNIT_PX, toScaledPx(12f).toFloat())
        // 调整右上角 close 的大小
        val closeBtnTop = findViewById<ImageView>(ResourceIds.ViewIds.negative_simple_close)
        val closeParamTop = closeBtnTop?.layoutParams
        if (closeParamTop is MarginLayoutParams) {
            closeParamTop.width = toScaledPx(24f)
            closeParamTop.height = toScaledPx(24f)
            closeParamTop.rightMargin = toScaledPx(5f)
            closeParamTop.topMargin = toScaledPx(5f)
        }
        inflated = true
    }

    /**
     * Returns true only when the view is to be shown. Null input returns false and changes
     * nothing. A config that turns the report off, or a full-mode card with no reasons, fades the
     * view out and clears the bound card. Views are inflated before hasUnlikeItems because that
     * method switches the layout children.
     */
    fun bind(info: CategoryBaseInfo?, config: CategoryConfig?): Boolean {
        if (info == null || config == null) {
            return false
        }
        if (!config.isShowNegativeReport) {
            reset()
            return false
        }

        initViews(config.isMiniNegativeMode)

        if (!hasUnlikeItems(info, config)) {
            reset()
            return false
        }
        // Rebinding an equal card keeps reported, so repeated binds log the show event only once.
        if (categoryInfo != info) {
            reported = false
        }
        categoryInfo = info
        categoryId = config.cid
        reportShow(info, config)
        // Has no effect while the view is visible or a fade-in is pending; see showWithAnimation.
        showWithAnimation()
        return true
    }

    private fun reset() {
        reported = false
        categoryInfo = null
        hideWithAnimation()
    }

    /**
     * Fades out over 200 ms and sets GONE when the fade ends; does nothing unless the view is
     * visible and showing is set.
     */
    private fun hideWithAnimation() {
        if (visibility != VISIBLE) {
            return
        }
        if (!showing) {
            return
        }
        showing = false
        hidden = true
        hideAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    showing = true
                    visibility = GONE
                }
            })
        }
        // clearAnimation cancels any running fade so the new one begins at its own starting alpha.
        clearAnimation()
        startAnimation(hideAnimation)
    }

    /**
     * Fades in over 200 ms. The view becomes VISIBLE and the buttons are filled when the animation
     * starts, not when this method runs, so the buttons show the card bound at that moment.
     */
    private fun showWithAnimation() {
        if (visibility != GONE) {
            return
        }
        if (!hidden) {
            return
        }
        hidden = false
        showing = true
        showAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    hidden = true
                    showAnimation = null
                    visibility = VISIBLE
                    fillUnlikeItems(categoryInfo)
                }

                override fun onAnimationEnd(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        clearAnimation()
        startAnimation(showAnimation)
    }

    private fun setSimpleLayout(isSimpleLayout: Boolean) {
        if (isSimpleLayout) {
            simpleLayout?.visibility = VISIBLE
            fullLayout?.visibility = GONE
        } else {
            simpleLayout?.visibility = GONE
            fullLayout?.visibility = VISIBLE
        }
    }

    /**
     * Simple mode needs no reasons and always counts as having items; full mode needs a non-empty
     * unlike list. As a side effect, the chosen layout is made visible here.
     */
    private fun hasUnlikeItems(info: CategoryBaseInfo, config: CategoryConfig) : Boolean {
        if (config.isSimpleNegativeMode) {
            setSimpleLayout(true)
            return true
        }
        val unlike = info.unlike ?: return false
        if (unlike.isEmpty()) {
            return false
        }
        setSimpleLayout(false)
        return true
    }

    private fun fillUnlikeItems(info: CategoryBaseInfo?) {
        // Only the full layout shows reasons; in simple mode, or when there are no reasons, the
        // buttons are left unchanged.
        if (fullLayout?.visibility != VISIBLE) return
        val list = info?.unlike
        if (list.isNullOrEmpty()) {
            return
        }
        // All buttons are hidden first so a shorter list leaves no old entries visible. At most
        // three are filled: five reasons show only the first three, and two reasons show buttons 1
        // and 2.
        unlikeButtons?.forEach {
            it?.visibility = GONE
        }
        val c = min(list.size, 3)
        (0 until c).forEach {
            unlikeButtons?.get(it)?.let { b ->
                val item = list[it]
                b.text = item.title
                b.tag = item
                b.visibility = VISIBLE
            }
        }
        setSimpleLayout(false)
    }

    /**
     * Turns the object into a JSON string with every double quote escaped by a backslash, so it
     * can sit inside another JSON string. Quotes that are already escaped are unescaped first so
     * they are not escaped twice; {"a":"b"} becomes {\"a\":\"b\"}. Null gives an empty string.
     */
    private fun toJsonSafe(obj: Any?): String {
        if (obj == null) return ""
        return JsonUtil.toJson(obj).replace("\\\"", "\"").replace("\"", "\\\"")
    }

    /**
     * Logs the show event with the user id, the card's kugouId and the config cid, with the card's
     * whole reason list as the parent payload.
     */
    private fun reportShow(info: CategoryBaseInfo, config: CategoryConfig) {
        if (reported) {
            return
        }
        reported = true
        val json = ParamBuilder.create()
            .put("kgid", SessionState.getUserId())
            .put("tkid", info.kugouId)
            .put("cid", config.cid)
            .toEscapedJson()
        val parentJson = toJsonSafe(info.unlike)
        StatisticsEvents.onEvent(context, "fx_recommendtab_unlike_report_show", json, parentJson)
    }

    private fun reportUnlikeClick(entity: UnlikeEntity?) {
        // Uses the fields saved by bind, so it reports the card bound at click time; tkid falls
        // back to 0 when no card is bound.
        val json = ParamBuilder.create()
            .put("kgid", SessionState.getUserId())
            .put("tkid", categoryInfo?.kugouId ?: 0)
            .put("cid", categoryId)
            .toEscapedJson()
        val parentJson = if (entity == null) "" else toJsonSafe(entity)
        StatisticsEvents.onEvent(context, "fx_recommendtab_unlike_report_click", json, parentJson)
    }

    fun setListener(l: ReportListener?) {
        listener = l
    }

    companion object {
    }

    /**
     * Implemented by the owner. onClose comes from a tap on the overlay; onUnlike gets the bound
     * card and the chosen reason's ack, or an empty ack from the generic button.
     */
    interface ReportListener {
        fun onClose()
        fun onUnlike(info: CategoryBaseInfo?, ack: String?)
    }
}
