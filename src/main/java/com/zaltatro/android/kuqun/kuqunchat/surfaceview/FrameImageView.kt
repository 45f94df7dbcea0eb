/*
 * An ImageView that plays the given frames through a FrameAnimDrawable stretched to fill the view.
 * With null frames no drawable is made, and every method then has no effect.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.widget.ImageView

class FrameImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val frames: Array<Drawable>?,
    private val maxFrameCount: Int
) : ImageView(context, attrs), FrameAnimation {


    init {
        scaleType = ScaleType.FIT_XY
    }


    private var animDrawable: FrameAnimDrawable? = null

    init {
        frames?.let {
            // 剩余帧数对应的延迟时间
            val delay = (maxFrameCount - it.size) * RippleWaveDrawable.getFps()

            animDrawable = FrameAnimDrawable(maxFrameCount, delay.toLong())

            it.forEach { drawable ->
                animDrawable?.addFrame(drawable, RippleWaveDrawable.getFps())
            }

            setImageDrawable(animDrawable)
        }
    }

    override fun setLogLevel(level: Int) {
        animDrawable?.setLogLevel(level)
    }

    fun setOnFrameListener(listener: LiveAnimContainer.AnimRenderer?) {
        animDrawable?.setFrameListener(listener)
    }

    // 启动帧动画
    override fun getFrameCount(): Int {
        // Always returns 0, whatever the number of frames.
        animDrawable?.start()
        return 0
    }

    override fun stop() {
        animDrawable?.stop()
    }

    override fun lockCanvas2(holder: SurfaceHolder?): Canvas? {
        return null;
    }

    override fun unlockCanvas(holder: SurfaceHolder, c: Canvas?) {
    }
}
