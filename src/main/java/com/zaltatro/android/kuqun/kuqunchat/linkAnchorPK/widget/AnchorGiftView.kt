/*
 * Shows a 25dp round countdown ring with a 16dp avatar centred inside it, and above it a name
 * label over a small arrow that tapping the ring toggles. bind stores the info, hides the whole
 * view for null, loads the avatar through Glide and feeds the ring's progress and countdown
 * values. onClick later reads that stored info to decide whether to show the name. The label and
 * arrow always change visibility together through updateVisibility, and every bind resets them to
 * hidden.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.LinkAnchorInfo
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunGiftRoundProgressBar
import com.zaltatro.common.utils.SystemUtils

class AnchorGiftView(
    context: Context,
) : FrameLayout(context), View.OnClickListener {

    private val progressBar = KuqunGiftRoundProgressBar(context)
    private val avatarView = ImageView(context)
    private val textView = TextView(context)
    private val barView = ImageView(context)
    private var info: LinkAnchorInfo? = null

    init {
        val size = SystemUtils.dpToPx(25f)
        val progressParam = LayoutParams(size, size)
        progressParam.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        addView(progressBar)
        progressBar.layoutParams = progressParam
        val avatarSize = SystemUtils.dpToPx(10f + 6f)
        val avatarLp = LayoutParams(avatarSize, avatarSize)
        avatarLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        // Centres the avatar vertically inside the ring: at a density where dpToPx gives 50 and
        // 32, the margin is (50 - 32) >> 1 = 9.
        avatarLp.bottomMargin = (size - avatarSize) shr 1
        addView(avatarView)
        avatarView.layoutParams = avatarLp
        avatarView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        val barWidth = 5f
        val barHeight = 3f
        val barLp =
            LayoutParams(SystemUtils.dpToPx(barWidth), SystemUtils.dpToPx(barHeight))
        barLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        // The arrow sits one arrow-height (3dp) above the top of the ring, so it spans from size +
        // 3dp to size + 6dp.
        barLp.bottomMargin = size + SystemUtils.dpToPx(barHeight)
        addView(barView)
        barView.layoutParams = barLp
        barView.scaleType = ImageView.ScaleType.FIT_XY
        barView.setImageResource(KuqunResources.DrawableRes.tip_arrow)
        barView.setColorFilter(0x19FFFFFF, PorterDuff.Mode.SRC_IN)

        val tvLp =
            LayoutParams(
                SystemUtils.dpToPx(42f),
                SystemUtils.dpToPx(1f + 10f + 1f + 8f + 8f)
            )
        tvLp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        // A margin of size + 6dp starts the label exactly at the arrow's top edge, so the arrow
        // appears attached to the label.
        tvLp.bottomMargin = size + SystemUtils.dpToPx(6f)
        addView(textView)
        textView.layoutParams = tvLp
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
        LevelStyleHelper.setBackgroundSolid(textView, 0x19FFFFFF, barWidth)
        updateVisibility(false)
        styleProgressBar()
        // The click listener is attached to the ring only.
        progressBar.setOnClickListener(this)
    }

    /**
     * The info is stored before the null check, so after bind(null) onClick returns at once.
     */
    fun bind(mInfo: LinkAnchorInfo?) {
        this.info = mInfo
        if (mInfo == null) {
            visibility = View.GONE
            return
        }
        // With no URL, Glide is not called and the avatar is hidden.
        if (mInfo.avatarUrl.isNullOrEmpty()) {
            avatarView.visibility = View.GONE
        } else {
            Glide.with(context).load(mInfo.avatarUrl)
                .into(avatarView)
            avatarView.visibility = View.VISIBLE
        }
        // A countdownTime of 0 sets both ring values to 1000. Otherwise countdownTime goes to the
        // progress value (the max parameter) and remainTime goes to the countdown value.
        if (mInfo.countdownTime == 0L) {
            setProgress(1000L)
            setCountdown(1000L)
        } else {
            setProgress(mInfo.countdownTime)
            setCountdown(mInfo.remainTime)
        }
        // Hides any label left from earlier info before the view is shown.
        updateVisibility(false)
        visibility = View.VISIBLE
    }

    fun setCountdown(value: Long) {
        progressBar.setCountdownValue(value)
    }

    fun setProgress(max: Long) {
        progressBar.setProgressValue(max)
    }

    /**
     * The tap toggles the label. It does nothing without info and hides the label when the name is
     * empty or already showing. Otherwise it sets the name and shows the label and arrow.
     */
    override fun onClick(v: View?) {
        if (info == null) {
            return
        }
        if (info!!.name.isNullOrEmpty()) {
            updateVisibility(false)
            return
        }
        if (textView.visibility == View.VISIBLE) {
            updateVisibility(false)
            return
        }
        textView.text = info!!.name
        updateVisibility(true)
    }

    private fun updateVisibility(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        textView.visibility = visibility
        barView.visibility = visibility
    }

    private fun styleProgressBar() {
        val w = 2f
        progressBar.setStrokeWidth(SystemUtils.dpToPx(w).toFloat())
        progressBar.setStartAngle(0)
        progressBar.setTrackColor(Color.TRANSPARENT)
        // The gradient runs top to bottom over 25dp, the ring's height, from yellow to orange, and
        // CLAMP holds the end colours outside that span.
        val shader = LinearGradient(
            0f, 0f,
            0f, SystemUtils.dpToPx(25f).toFloat(),
            0xFFFFF847.toInt(), 0xFFFFC155.toInt(),
            Shader.TileMode.CLAMP
        )
        progressBar.setProgressShader(shader)
        // The ring gets a translucent black background behind its transparent track.
        LevelStyleHelper.setBackgroundSolid(progressBar, 0x4C000000, 15f)
    }
}
