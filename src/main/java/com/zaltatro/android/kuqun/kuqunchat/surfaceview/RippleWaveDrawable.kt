/*
 * Precomputes ripple rings that spread from an inner circle to the outer edge, and provides one
 * WaveDrawable per frame to draw them. setSize fixes each ring's radius and alpha, and setColor
 * sets the paint and the gradient colors. Ring gradients are built lazily and rebuilt after either
 * call marks them stale. The WaveDrawables call back into drawWave, so they always draw with the
 * current paint, radii and gradients.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.common.utils.KgLog

class RippleWaveDrawable(color: Int, initialSize: Float, private val outerSize: Float) {

    private val TAG = "LiveWaveDrawableWrapper"

    private val paint: Paint = Paint()
    private val radii : FloatArray = FloatArray(waveCount)
    private val alphas: IntArray
    private val gradients: Array<GradientHolder?>
    private var centerX: Float = 0.0f
    private var centerY: Float = 0.0f
    private var positions: FloatArray? = null
    private val colors = intArrayOf(0x00000000, 0x00000000, 0x00000000, 0x00000000)

    @Volatile
    private var currentColor: Int = -1

    private val drawables: Array<WaveDrawable?>

    @Volatile
    private var initState = 0

    companion object {

        /**
         * With fps 100 the values are waveCount 16, spreadFrames 40, frameInterval 10 and
         * totalFrames 26; with fps 50 they are 32, 80, 20 and 52.
         */
        private var fps = if (KuqunUtils.isLowFpsMode()) 50 else 100
        // 波纹最常到达外圈需要的帧数
        private var waveCount: Int  = (1600/fps).toInt()
        // 波纹持续扩散占满的帧数
        private var spreadFrames : Int  = (waveCount * 2.5f).toInt()
        // 间隔帧数
        private var frameInterval: Int = 1000 / fps

        // 总的帧数
        private var totalFrames: Int = frameInterval + waveCount

        public fun getFps(): Int {
            return fps
        }

        public fun getSpreadFrames(): Int {
            return spreadFrames
        }

    }

    val drawable2: Array<WaveDrawable?>
        get() = drawables

    fun setColor(color: Int) {
        // The same color on already built drawables is skipped. Otherwise the state drops to 0,
        // which makes a running initDrawables loop start over.
        if (currentColor == color && initState != 0) {
            return
        }

        initState = 0
        this.currentColor = color
        paint.color = color
        paint.isAntiAlias = true

        // colors[0] and colors[1] stay transparent, so with positions 0, 0.5, 0.8 and 1 each ring
        // is clear in its inner half and shades from the 0.2 variant to the 0.4 variant toward its
        // edge.
        colors[2] = ColorUtils2.withAlphaFraction(color, 0.2f)
        colors[3] = ColorUtils2.withAlphaFraction(color, 0.4f)

        for (i in gradients.indices) {
            gradients[i]?.let {
                if (it.gradient != null) {
                    it.setReady(false)
                }
            }
        }
    }

    fun setSize(innerSize: Float, outerSize: Float) {
        this.centerY = outerSize / 2
        this.centerX = this.centerY

        radii[0] = innerSize / 2.0f
        radii[radii.size - 1] = this.centerY

        alphas[0] = 255
        alphas[alphas.size - 1] = 0

        // Radii step evenly from first to last. Example: innerSize 40, outerSize 200 and waveCount
        // 16 give radii from 20 to 100 in steps of 80 / 15 ≈ 5.33.
        val radiiStep = (radii[radii.size - 1] - radii[0]) / (radii.size - 1)

        // Alpha falls slowly for the first 80% of rings and fast for the rest. With waveCount 16:
        // splitIndex 12, middleAlpha 178, steps 77/12 ≈ 6.4 and 178/4 = 44.5. Alpha then runs 255,
        // 248 … 184 at ring 11, then 139, 95, 50, and ring 15 keeps its 0.
        val splitIndex = (waveCount * 0.8).toInt()
        val middleAlpha = (alphas[0] * 0.7).toInt()
        val splitAlphaStep1 = (alphas[0] - middleAlpha) * 1.0f / splitIndex
        val splitAlphaStep2 = (middleAlpha - alphas[alphas.size - 1]) * 1.0f / (waveCount - splitIndex)

        for (i in 1..<radii.size - 1) {
            radii[i] = radii[i - 1] + radiiStep
            if (i < splitIndex) {
                alphas[i] = (alphas[0] - i * splitAlphaStep1).toInt()
            } else {
                alphas[i] = (alphas[splitIndex - 1] - (i - splitIndex + 1) * splitAlphaStep2).toInt()
            }
        }

        positions = floatArrayOf(0.0f, 0.5f, 0.8f, 1.0f)
        for (holder in gradients) {
            holder?.setReady(false)
        }
        initState = 0
        initDrawables()
    }


    private fun drawWave(canvas: Canvas, paint: Paint, frameIndex: Int) {
        if (frameIndex < waveCount) {
            drawRing(canvas, paint, frameIndex)
        }
        // The second ring starts frameInterval frames after the first; with fps 100, frames 10 to
        // 15 show both rings.
        if (frameIndex in frameInterval..<totalFrames) {
            // 间隔frameInterval
            drawRing(canvas, paint, (frameIndex - frameInterval))
        }
        if (frameIndex >= totalFrames) {
            paint.setAlpha(0)
            canvas.drawCircle(centerX, centerY, 1.0f, paint)
        }
    }

    private fun drawRing(canvas: Canvas, paint: Paint, index: Int) {
        if (radii[index] > 0) {
            val gradient = getGradient(index)
            paint.setShader(gradient)
            paint.alpha = alphas[index]
            canvas.drawCircle(centerX, centerY, radii[index], paint)
        }
    }

    private fun getGradient(index: Int): RadialGradient? {
        if (gradients[index] == null) {
            gradients[index] = GradientHolder()
        }

        val holder = gradients[index]

        if (holder != null) {
            // A gradient is rebuilt here after setColor or setSize marks it stale, once per ring
            // on its next draw.
            if (holder.gradient == null || !holder.isReady) {
                val gradient = RadialGradient(
                    this.centerX, this.centerY, radii[index], colors, positions,
                    Shader.TileMode.CLAMP
                )
                holder.gradient = gradient
                holder.setReady(true)
            }

            return holder.gradient
        }


        return null
    }


    // 确保水波纹绘制初始化完成
    private fun initDrawables() {
        // 1 is set before the loop and 2 after the first drawable. If setColor resets the state to
        // 0 during the loop, building starts over from frame 0.
        if (initState != 0) {
            return
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                TAG, "initWaveDrawable outerSize = " + outerSize + ", currentColor = " + currentColor
            )
        }

        initState = 1

        for (i in 0..totalFrames) {
            // 颜色被重新设置时重新初始化
            if (initState == 0) {
                initDrawables()
                return
            }

            drawables[i] = WaveDrawable(
                i, outerSize,
                object : WaveDrawable.FrameDrawer {
                    override fun draw2(canvas: Canvas, frameIndex: Int) {
                        drawWave(canvas, paint, frameIndex)
                    }
                })

            initState = 2
        }
    }

    /**
     * Runs after all property initializers, which setColor and setSize need. The drawables array
     * holds totalFrames + 1 entries, one for each frame from 0 to totalFrames.
     */
    init {
        gradients = arrayOfNulls<GradientHolder>(waveCount)
        drawables = arrayOfNulls<WaveDrawable>(totalFrames + 1)

        alphas = IntArray(waveCount)


        setColor(color)
        setSize(initialSize, outerSize)
    }

    private class GradientHolder {
        var gradient: RadialGradient? = null

        var isReady: Boolean = false
            private set

        fun setReady(ready: Boolean) {
            isReady = ready
        }


    }
}
