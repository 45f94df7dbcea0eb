/*
 * Draws a horizontal progress bar as a full-width rounded background plus a filled part, made of a
 * half-circle start cap and a rectangle that share one linear gradient. onSizeChanged builds the
 * rectangles from the view size and, when progress data is present, also the shader and the fill
 * rectangle. onDraw paints only after all of these exist. The progress data (fraction, colors,
 * stop positions) is stored in and read back from a Bundle across state saves.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog

class MultiGradientProgressBar(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

    private var progressRect: RectF? = null
    private var backgroundRect: RectF? = null
    private var startCapRect: RectF? = null
    private var progressShader: Shader? = null
    private var progressInfo: ProgressInfo? = null

    private val progressPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val backgroundPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    companion object {
        const val ARC_START_ANGLE = 90f
        const val ARC_SWEEP_ANGLE = 180f
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * The gradient runs from x 0 to progress × width, so the colors stretch over the filled length
     * and CLAMP repeats the end colors beyond it. For example, progress 0.5 on width 400 ends the
     * gradient at x 200. Null colors leave the previous shader in place.
     */
    private fun applyGradient(progress: Float, colors: IntArray?, positions: FloatArray?) {
        val progressWidth = progress * width
        Log.d("MultiGradientProgressBar", "progressWidth${progressWidth}")
        colors?.let {
            progressShader = LinearGradient(
                0f, 0f, progressWidth, 0f, it, positions,
                Shader.TileMode.CLAMP
            )
            progressPaint.shader = progressShader
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (backgroundRect != null && progressShader != null && startCapRect != null && progressRect != null && progressInfo != null) {
            canvas?.drawRoundRect(
                backgroundRect!!,
                (height / 2).toFloat(),
                (height / 2).toFloat(),
                backgroundPaint
            )
            // A progress of zero or less shows only the background.
            if (progressInfo!!.progress > 0) {
                // Start angle 90 with a 180-degree sweep fills the left half of the h-by-h square,
                // giving the rounded left end.
                canvas?.drawArc(startCapRect!!, ARC_START_ANGLE, ARC_SWEEP_ANGLE, true, progressPaint)
                canvas?.drawRect(progressRect!!, progressPaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The cap square is as wide as the view is tall, so its half-circle has radius h/2.
        startCapRect = RectF(0f, 0f, h.toFloat(), h.toFloat())
        backgroundRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        updateProgressRect(h)
    }

    private fun updateProgressRect(h: Int) {
        progressInfo?.let {
            applyGradient(it.progress, it.colors, it.position)
            // Clamps the fill to between 0.05 and 1, so 0.02 becomes 0.05 and 1.3 becomes 1.
            val progress = if (it.progress < 0.05) 0.05f else if (it.progress > 1) 1f else it.progress
            val progressWidth = progress * width
            AppLog.debug("MultiGradientProgressBar", "updateProgressRect progressWidth:${progressWidth}")
            // The rectangle starts at h/2, the cap's center, so the two shapes join. With width
            // 400, height 20 and progress 0.5 it spans x 10 to 200.
            progressRect = RectF((h / 2).toFloat(), 0f, progressWidth, h.toFloat())
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("super_data", super.onSaveInstanceState())
        progressInfo?.let {
            bundle.putParcelable("progressInfo_data", it)
        }
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The cast requires the Bundle built by onSaveInstanceState and throws for any other state
        // type.
        val bundle = state as Bundle
        val superState = bundle.getParcelable<Parcelable>("super_data")
        progressInfo = bundle.getParcelable<Parcelable>("progressInfo_data") as? ProgressInfo
        super.onRestoreInstanceState(superState)
    }

    /**
     * writeToParcel must write float, int array, float array in the same order that the Parcel
     * constructor reads them.
     */
    private data class ProgressInfo(
        var progress: Float = 0f,
        var colors: IntArray?,
        var position: FloatArray?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.createIntArray(),
            parcel.createFloatArray()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeFloat(progress)
            parcel.writeIntArray(colors)
            parcel.writeFloatArray(position)
        }

        override fun describeContents(): Int = 0

        /**
         * Android looks up this CREATOR field to rebuild instances from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<ProgressInfo> {
            override fun createFromParcel(parcel: Parcel): ProgressInfo = ProgressInfo(parcel)
            override fun newArray(size: Int): Array<ProgressInfo?> = arrayOfNulls(size)
        }
    }
}
