/*
 * Sends taps on an image view to a callback when the touched part of its bitmap is mostly
 * transparent, and otherwise passes them to the normal ImageView handling. onMeasure stores the
 * view size and a centred inner rectangle. hitsTransparentArea skips its test inside that
 * rectangle and elsewhere samples a 30x30 block of the bitmap.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

class RecommendScaleImageView : ImageView {

    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 是否点在透明区域
     */
    private fun hitsTransparentArea(x: Int, y: Int): Boolean {
        // Touches inside the central rectangle from onMeasure never count as transparent. Before
        // the first measure the rectangle is empty, so nothing is skipped.
        if (innerRect.contains(x, y)) {
            return false
        }
        val bitmap: Bitmap = getDrawableBitmap() ?: return false
        var hitCount = 0
        try {
            val bmpW = bitmap.width
            val bmpH = bitmap.height
            // Scales view coordinates to bitmap pixels. For example, x=100 in a 400-wide view over
            // an 800-wide bitmap gives bmpX=200, and then startX=185.
            val bmpX = (x * bmpW * 1f / viewWidth).toInt()
            val bmpY = (y * bmpH * 1f / viewHeight).toInt()
            var startX = bmpX - sampleSize / 2
            var startY = bmpY - sampleSize / 2
            if (startX < 0) {
                startX = 0
            }
            if (startX > bmpW - sampleSize) {
                startX = bmpW - sampleSize
            }
            if (startY < 0) {
                startY = 0
            }
            if (startY > bmpH - sampleSize) {
                startY = bmpH - sampleSize
            }
            // If the bitmap is narrower or shorter than sampleSize, the start stays negative, so
            // getPixels throws. The catch then leaves hitCount at 0 and the result is false.
            bitmap.getPixels(pixels, 0, sampleSize, startX, startY, sampleSize, sampleSize)
            for (pixel in pixels) {
                if (Color.alpha(pixel) < 125) {
                    hitCount++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 最后一个数字制定有多少点在透明区域才判定全透明
        return hitCount > sampleSize * 2
    }

    private fun getDrawableBitmap(): Bitmap? {
        val drawable = drawable
        return if (drawable is BitmapDrawable) {
            // Only a BitmapDrawable whose bitmap is not recycled yields pixels; any other drawable
            // makes the hit test return false.
            if (drawable.bitmap != null && !drawable.bitmap.isRecycled) {
                drawable.bitmap
            } else {
                null
            }
        } else {
            null
        }
    }

    private var aspectRatio = 1.33f
    private val sampleSize = 30
    private val pixels = IntArray(sampleSize * sampleSize)
    private val innerRect = Rect()
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Set when a DOWN event counts as a transparent hit, so the rest of that gesture returns false
     * and never reaches the default handling.
     */
    private var touchConsumed = false
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchConsumed = false
            val x = event.x.toInt()
            val y = event.y.toInt()
            if (hitsTransparentArea(x, y)) {
                touchConsumed = true
                notifyClick()
                return true
            }
        }
        return if (touchConsumed) {
            false
        }else {
            super.onTouchEvent(event)
        }

    }

    private var clickCallback: ClickCallback? = null
    interface ClickCallback {
        fun onTap()
    }

    fun setClickCallback(callback: ClickCallback) {
        clickCallback = callback
    }

    private fun notifyClick() {
        if (clickCallback != null) {
            clickCallback!!.onTap()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        // The inner rectangle is about 84% by 83% of the view, centred. A 400x300 view gives (33,
        // 26, 367, 274).
        val w = (viewWidth * 0.8359f).toInt()
        val h = (viewHeight * 0.8293f).toInt()
        val l = (viewWidth - w) / 2
        val t = (viewHeight - h) / 2
        innerRect[l, t, l + w] = t + h
    }
}
