package com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2

class JadeGiftProgressBarView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {

    val percentView: View by lazy { findViewById<View>(AppResources.IdRes.jade_gift_percent) }
    val cornerView: View by lazy { findViewById<View>(AppResources.IdRes.jade_gift_corner) }
    val progressTv: TextView by lazy { findViewById<TextView>(AppResources.IdRes.jade_gift_progress_text) }
    val progressBg: ImageView by lazy { findViewById<ImageView>(AppResources.IdRes.jade_gift_progress_bg) }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.jade_gift_progress_bar, this, true)
    }

    private var progressText: String? = null
    private var isAlternate: Boolean = false
    private var isPrimary: Boolean = false
    private var isSecondary: Boolean = false
    private var barWidth: Int = 0
    private var barHeight: Int = 0

    fun setProgressText(progressText: String?) {
        this.progressText = progressText
    }

    fun setAlternateStyle(isAlternate: Boolean) {
        this.isAlternate = isAlternate
    }

    fun setPrimaryStyle(isPrimary: Boolean) {
        this.isPrimary = isPrimary
    }

    fun setSecondaryStyle(isSecondary: Boolean) {
        this.isSecondary = isSecondary
    }

    fun setProgress(progress: Int) {
        if (progress > 0) {
            percentView.visibility = View.VISIBLE
            val params = (percentView.layoutParams as? ViewGroup.MarginLayoutParams)
                ?: RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            // 解决手动测量前测量宽高是0
            if (measuredWidth == 0) {
                measure(0, 0)
            }
            if (barWidth <= 0) {
                barWidth = measuredWidth - params.leftMargin - params.rightMargin
            }
            if (barHeight <= 0) {
                barHeight = percentView.measuredHeight
            }
            params.width = (barHeight + (barWidth - barHeight) * progress / 100)
                .coerceAtLeast(barHeight)
                .coerceAtMost(barWidth)
            percentView.layoutParams = params

            if (isPrimary) {
                cornerView.setBackgroundResource(AppResources.DrawableRes.jade_primary_corner_bg)
                percentView.setBackgroundResource(AppResources.DrawableRes.jade_primary_percent_bg)
            } else if (isSecondary) {
                cornerView.setBackgroundResource(AppResources.DrawableRes.jade_secondary_corner_bg)
                percentView.setBackgroundResource(AppResources.DrawableRes.jade_secondary_percent_bg)
            } else if (isAlternate) {
                cornerView.setBackgroundResource(AppResources.DrawableRes.jade_alternate_corner_bg)
                if (progress >= 90) {
                    percentView.setBackgroundResource(AppResources.DrawableRes.jade_alternate_percent_full_bg)
                } else {
                    percentView.setBackgroundResource(AppResources.DrawableRes.jade_alternate_percent_bg)
                }
            } else {
                cornerView.setBackgroundResource(AppResources.DrawableRes.jade_default_corner_bg)
                if (progress >= 90) {
                    percentView.setBackgroundResource(AppResources.DrawableRes.jade_default_percent_full_bg)
                } else {
                    percentView.setBackgroundResource(AppResources.DrawableRes.jade_default_percent_bg)
                }
            }
        } else {
            percentView.visibility = View.GONE
        }
        progressBg.visibility = if (progress >= 90) View.VISIBLE else View.GONE

        val textColor = ColorUtils2.getColor(AppResources.ColorIds.jade_gift_progress_text_color)
        progressTv.text =
            SpannableTextBuilder.create(progressText.toString())
                .setColor(textColor)
                .append(if (isSecondary) "" else "$progress%")
                .setColor(ColorUtils2.parseColorOrDefault("", textColor))
                .build()
        invalidate()
    }
}
