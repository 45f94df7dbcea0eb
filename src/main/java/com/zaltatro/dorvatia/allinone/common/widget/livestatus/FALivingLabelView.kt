/*
 * Rounded pill label with an animated icon and text that marks live status. Construction reads
 * five dimension attributes with dp defaults and inflates the layout. It then applies minimum
 * height, horizontal padding, a corner radius equal to that height, icon size, text margin and
 * pixel text size, and finally applies status 0. setLiveStatus sets the background and text from
 * LiveStatusStyle, and shows and animates the label only for valid statuses. The icon animates
 * only when its background is an AnimationDrawable.
 */
package com.zaltatro.dorvatia.allinone.common.widget.livestatus

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout

/**
 * @Description: 直播动画角标
 */
class FALivingLabelView(context: Context, attrs: AttributeSet?) : RoundRelativeLayout(context, attrs) {

    private var iconView: ImageView? = null
    private var textView: TextView? = null

    /**
     * Defaults are converted from dp to whole pixels; each can be overridden by an attribute.
     */
    private val minHeight = DensityUtils.dipToPx(17).toInt()
    private val horizontalPadding = DensityUtils.dipToPx(5).toInt()
    private val iconSize = DensityUtils.dipToPx(9).toInt()
    private val iconMargin = DensityUtils.dipToPx(5).toInt()
    /**
     * Stored in pixels, which is why the text size is later set with COMPLEX_UNIT_PX.
     */
    private val textSize = DensityUtils.dipToPx(9).toInt()

    init {
        initAttributes(context, attrs)
    }


    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // These locals shadow the fields, so attribute values override only this setup.
        var minHeight: Int = minHeight
        var horizontalPadding: Int = horizontalPadding
        var iconSize: Int = iconSize
        var iconMargin: Int = iconMargin
        var textSize: Int = textSize
        var a: TypedArray? = null
        if (attrs != null && context != null) {
            // Attributes are read only when an AttributeSet is supplied.
            a = context.obtainStyledAttributes(attrs, AppResources.WebViewStyleable.FALivingLabelView)
        }

        a?.let {
            minHeight = it.getDimensionPixelOffset(AppResources.WebViewStyleable.FALivingLabelView_labelHeight, minHeight)
            horizontalPadding = it.getDimensionPixelOffset(AppResources.WebViewStyleable.FALivingLabelView_labelPadding, horizontalPadding)
            iconSize = it.getDimensionPixelOffset(AppResources.WebViewStyleable.FALivingLabelView_iconSize, iconSize)
            iconMargin = it.getDimensionPixelOffset(AppResources.WebViewStyleable.FALivingLabelView_iconMargin, iconMargin)
            textSize = it.getDimensionPixelOffset(AppResources.WebViewStyleable.FALivingLabelView_textSize, textSize)
            it.recycle()
        }

        val view: View = LayoutInflater.from(context).inflate(AppResources.LayoutRes.fa_living_label_view, this)
        iconView = view.findViewById(AppResources.IdRes.fa_living_label_icon)
        textView = view.findViewById(AppResources.IdRes.fa_living_label_text)

        minimumHeight = minHeight
        // Only left and right padding are replaced; top and bottom keep their XML values.
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        //圆角半径取最小高度
        setRadius(minimumHeight.toFloat())

        // The icon is made square at iconSize.
        iconView?.let {
            val params: ViewGroup.LayoutParams? = it.layoutParams
            params?.let { layout ->
                layout.width = iconSize
                layout.height = iconSize
            }
        }

        // The left margin is applied only when the text sits in LinearLayout params; otherwise it
        // is ignored.
        textView?.let {
            val params: ViewGroup.LayoutParams = it.layoutParams
            params?.let { layout ->
                val label = layout as? LinearLayout.LayoutParams
                label?.leftMargin = iconMargin
            }
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }

        // Whether the label starts visible depends on LiveStatusStyle.isValidStatus(0).
        setLiveStatus(0)

    }

    /**
     * 更新直播状态
     *
     * @param liveStatus 直播状态
     */
    fun setLiveStatus(liveStatus: Int) {
        //是否显示动画
        val isAnimated: Boolean = LiveStatusStyle.isValidStatus(liveStatus)
        // A null drawable here leaves the label with no background.
        val labelBackground: GradientDrawable? = LiveStatusStyle.createStatusDrawable(liveStatus)
        val labelText: String? = LiveStatusStyle.getStatusLabel(liveStatus)

        // Failures while setting the background or text are printed and swallowed, and visibility
        // is still updated afterwards.
        try {
            setBackground(labelBackground)
            textView?.setText(labelText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setLabelVisible(isAnimated)
    }

    /**
     * Backgrounds that are not AnimationDrawable are left alone.
     */
    fun startAnimation() {
        iconView?.let {
            val bg = it.background
            bg?.let { drawable ->
                if (drawable is AnimationDrawable) {
                    drawable.start()
                }
            }
        }
    }

    fun stopAnimation() {
        iconView?.let {
            val bg = it.background
            bg?.let { drawable ->
                if (drawable is AnimationDrawable) {
                    drawable.stop()
                }
            }
        }
    }

    /**
     * 根据条件展示角标
     *
     * @param visible 是否展示
     */
    fun setLabelVisible(visible: Boolean) {
        // Visibility and animation change together, so a hidden label never keeps animating.
        if (visible) {
            visibility = View.VISIBLE
            startAnimation()
        } else {
            visibility = View.GONE
            stopAnimation()
        }
    }

    /**
     * 设置直播角标文字
     *
     * @param text 角标文字
     */
    fun setText(text: String?) {
        // Null or empty text is ignored and the current label stays.
        if (TextUtils.isEmpty(text)) {
            return
        }
        textView?.setText(text)
    }
}
