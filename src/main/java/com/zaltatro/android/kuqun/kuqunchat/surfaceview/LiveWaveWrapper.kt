/*
 * Draws an expanding ripple in which each frame shows up to two concentric rings that grow
 * linearly from the inner to the outer radius while their alpha fades, with the second ring
 * starting one second's worth of frames after the first. drawFrame asks getFrame for a cached
 * bitmap and paints the rings directly when none is ready. It then calls prepareFrames, which
 * either invalidates an external FrameProvider or renders every frame once on a background
 * executor into an LRU cache. setColor resets the cache state and marks the gradients stale, so a
 * render pass in progress stops and a new one can begin.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader

import androidx.collection.LruCache

import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.widget.IWrapper
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.common.utils.BitmapUtils2
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils

class LiveWaveWrapper(color: Int, size: Float, private val outerSize: Float) : IWrapper {

	private val tag = "LiveWaveWrapper"

	private val innerPaint = Paint()
	private val outerPaint = Paint()
	private var centerX = 0f
	private var centerY = 0f
	private val radii: FloatArray

	// 透明度
	private val alphas: IntArray
	private val gradients: Array<GradientHolder?>
	private var gradientStops: FloatArray? = null
	/**
	 * Stops 0, 0.5, 0.8 and 1.0 map to transparent, transparent, 20% and 40% of the color, so each
	 * ring is clear in its inner half and tints toward its edge; setColor fills the last two
	 * slots.
	 */
	private val gradientColors = intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, 0, 0)

	private var bitmapCache: LruCache<Int, Bitmap>? = null
	private var drawEnabled = false
	@Volatile
	private var cachable = CACHE_NOT_STARTED

	@Volatile
	private var currentColor = -1
	private var frameProvider: FrameProvider? = null

	init {
		radii = FloatArray(frameCount)
		alphas = IntArray(frameCount)
		gradients = arrayOfNulls(frameCount)
		// Starting from the bitwise inverse makes it differ from color, so the setColor call below
		// is not skipped by its equality check.
		currentColor = color.inv()
		setColor(color)
		setSize(size, outerSize)
	}



	/**
	 * 设置是否使用缓存帧绘制
	 */
	override fun setDrawEnabled(enabled: Boolean) {
		drawEnabled = enabled
	}

	/**
	 * 设置波纹效果frame帧的生成器
	 */
	override fun setFrameProvider(provider: FrameProvider?) {
		frameProvider = provider
	}

	/**
	 * 清理缓存
	 */
	override fun clearCache() {
		bitmapCache?.evictAll()
	}

	/**
	 * 设置颜色
	 */
	override fun setColor(color: Int) {
		if (currentColor == color) {
			return
		}

		// Sending the cache back to not started makes getFrame return null and makes a render pass
		// in progress abandon its work.
		cachable = CACHE_NOT_STARTED
		currentColor = color
		innerPaint.color = color
		innerPaint.isAntiAlias = true
		outerPaint.color = color
		outerPaint.isAntiAlias = true
		// Under the same lock that drawRing uses, the tinted stops are rewritten and every built
		// gradient is flagged stale, so getGradient rebuilds it with the new colors.
		synchronized(gradients) {
			gradientColors[2] = ColorUtils2.withAlphaFraction(color, 0.2f)
			gradientColors[3] = ColorUtils2.withAlphaFraction(color, 0.4f)
			for (holder in gradients) {
				if (holder?.gradient != null) {
					holder.isReady = false
				}
			}
		}
	}

	override fun setSize(size: Float, outerSize: Float) {
		centerY = outerSize / 2.0f
		centerX = centerY
		val frameSize = frameCount
		radii[0] = size / 2.0f
		radii[frameSize - 1] = outerSize / 2.0f
		alphas[0] = 255
		alphas[frameSize - 1] = 0
		val diff = radii[frameSize - 1] - radii[0] // 外半径 - 内半径
		// Radii step linearly; for example, 20 frames with inner radius 10 and outer radius 48
		// give a step of 2 per frame.
		val sizeStep = diff / (frameSize - 1)
		val alphaStep: Float
		// Alpha falls slowly to 70% over the first 80% of frames and then drops fast to zero: with
		// 20 frames, middle is 16 and quarter is 178, so alpha drops about 4.8 per frame to 182 at
		// frame 15, then 137, 93, 48 and 0.
		val middle = (frameSize * 0.8).toInt()
		val quarter = (alphas[0] * 0.7).toInt()
		alphaStep = (alphas[0] - quarter) * 1.0f / middle
		val restStep = (quarter - alphas[frameSize - 1]) * 1.0f / (frameSize - middle)
		for (i in 1 until frameSize - 1) {
			radii[i] = radii[i - 1] + sizeStep
			if (i < middle) {
				alphas[i] = (alphas[0] - i * alphaStep).toInt()
			} else {
				alphas[i] = (alphas[middle - 1] - (i - middle + 1) * restStep).toInt()
			}
		}
		gradientStops = floatArrayOf(0.0f, 0.5f, 0.8f, 1.0f)
	}

	override fun drawFrame(canvas: Canvas, index: Int, matrix: Matrix) {
		if (KgLog.isLogEnabled()) {
			SystemUtils.getServerTimeMillis()
		}

		//设置了frameProvider交给外部处理
		val frameBitmap = getFrame(index)
		// A missing or recycled frame falls back to direct drawing, so the ripple still shows
		// while the cache is being built.
		if (frameBitmap == null || frameBitmap.isRecycled) {
			drawRings(canvas, innerPaint, index)
		} else {
			canvas.drawBitmap(frameBitmap, matrix, null)
		}
		prepareFrames()

		KgLog.isLogEnabled()

	}

	/**
	 * Draws first-ring frame index and, once index reaches fps, second-ring frame index - fps;
	 * with 20 ring frames, fps 12 and 32 total, frame 15 shows rings 3 and 15 and frame 25 shows
	 * only ring 13.
	 */
	private fun drawRings(canvas: Canvas, paint: Paint, index: Int) {
		if (index < frameCount) {
			drawRing(canvas, paint, index)
		}
		// 第二个水波纹延后fps帧开始
		if (fps <= index && index < totalFrames) {
			drawRing(canvas, paint, index - fps)
		}
	}

	/**
	 * 绘制单帧的一个水波纹
	 */
	private fun drawRing(canvas: Canvas, paint: Paint, index: Int) {
		if (radii[index] > 0.0f) {
			paint.shader = synchronized(gradients) { getGradient(index) }
			paint.alpha = alphas[index]
			canvas.drawCircle(centerX, centerY, radii[index], paint)
		}
	}

	/**
	 * Creates one holder per frame on first use and rebuilds its shader when it is missing or
	 * stale; callers hold the gradients lock.
	 */
	private fun getGradient(index: Int): RadialGradient? {
		var holder = gradients[index]
		if (holder == null) {
			holder = GradientHolder()
			gradients[index] = holder
		}
		if (holder == null) return null
		if (holder.gradient == null || !holder.isReady) {
			holder.gradient = RadialGradient(centerX, centerY, radii[index], gradientColors, gradientStops, Shader.TileMode.CLAMP)
			holder.isReady = true
		}
		return holder.gradient
	}


	override fun prepareFrames() {
		if (frameProvider != null) {
			frameProvider?.invalidate()
			return
		}
		if (!drawEnabled) {
			return
		}
		if (cachable != CACHE_NOT_STARTED) {
			return
		}
		if (KgLog.isLogEnabled())
			KgLog.logDebugWithTag(tag, "initLiveBitmap outerSize = $outerSize, currentColor = $currentColor")
		cachable = CACHE_GENERATING
		BackgroundExecutor.getInstance().execute(Runnable {
			val buildColor = currentColor
			if (bitmapCache == null) {
				val maxCache = (Runtime.getRuntime().maxMemory() / 8).toInt()
				bitmapCache = WaveBitmapCache(maxCache, maxCache)
			}
			val wh = outerSize.toInt()
			val pixels = IntArray(wh * wh)
			var i = 0
			val len = wh * wh
			while (i < len) {
				pixels[i] = Color.TRANSPARENT
				i++
			}
			var i1 = 0
			val len1 = getTotalFrameCount()
			while (i1 < len1) {
				// A reset or a color change abandons this pass; calling prepareFrames again starts
				// a fresh pass when the state is back at not started.
				if (cachable == CACHE_NOT_STARTED || currentColor != buildColor) {
					// 缓存被重置，重新触发该函数
					prepareFrames()
					return@Runnable
				}
				val bitmap = BitmapUtils2.createBitmap(wh, wh, Bitmap.Config.ARGB_4444)
				if (bitmap!!.width < wh || bitmap.height < wh) {
					if (!bitmap.isRecycled) bitmap.recycle()
					i1++
					continue
				}
				bitmap.setPixels(pixels, 0, wh, 0, 0, wh, wh)
				val canvas = Canvas(bitmap)
				drawRings(canvas, outerPaint, i1)
				val oldBitmap = if (bitmapCache == null) null else bitmapCache!![i1]
				if (oldBitmap != null && !oldBitmap.isRecycled) {
					oldBitmap.recycle()
				}
				if (bitmapCache != null)
					bitmapCache!!.put(i1, bitmap)
				i1++
			}
			// Ready is set only when the color and the state are unchanged since the pass began.
			if (currentColor == buildColor && cachable == CACHE_GENERATING)
				cachable = CACHE_READY
		})
	}

	/**
	 * Returns the provider's frame when a provider is set; otherwise it returns a cached bitmap
	 * only when cache drawing is enabled and a full pass has finished, and null in any other case.
	 */
	override fun getFrame(index: Int): Bitmap? {
		if (frameProvider != null) {
			return frameProvider?.getFrame(index)
		}
		if (!drawEnabled) {
			return null
		}

		return if (cachable != CACHE_READY) {
			null
		} else bitmapCache?.get(index)

	}

	private class GradientHolder {
		var gradient: RadialGradient? = null
		var isReady: Boolean = false
	}

	interface FrameProvider {
		fun getFrame(index: Int): Bitmap?

		fun invalidate()
	}

	/**
	 * The ring timing of the companion as LiveAnimUIView reads it: spreadFrames frames of ring
	 * growth, then a pause of the remaining frames of the cycle.
	 */
	object DefaultDuration {
		val totalFrames: Int
			get() = getTotalFrameCount()

		val frameDelay: Long
			get() = getFrameDelay()

		val spreadFrames: Int
			get() = frameCount
	}

	companion object {
		/** 缓存未开始 */
		private const val CACHE_NOT_STARTED = 0

		/** 缓存中 */
		private const val CACHE_GENERATING = 1

		/** 缓存完成 */
		private const val CACHE_READY = 2

		/**
		 * Delay is 40 ms at high frame rate and 80 ms otherwise; frameCount covers 1600 ms of
		 * growth (40 or 20 frames), rate covers a 4000 ms cycle (100 or 50), fps is 25 or 12, and
		 * totalFrames is 65 or 32.
		 */
		private var delay = if (KuqunUtils.isHighFrameRate()) 40L else 80L
		private var frameCount = (1600 / delay).toInt()
		private var rate = (frameCount * 2.5f).toInt()
		private var fps = (1000 / delay).toInt()
		private var totalFrames = fps + frameCount

		fun getFrameDelay(): Long = delay

		fun getCycleFrameCount(): Int = rate

		fun getTotalFrameCount(): Int = totalFrames
	}
}
