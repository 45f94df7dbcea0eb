/*
 * Wraps a drawable and, when overlay rendering is visible and the bounds are wider than maxWidth,
 * lays it out only within maxWidth from the left edge. onBoundsChange computes clipRect, and draw
 * then chooses between clipRect and the full bounds. Alpha, color filter and opacity pass through
 * to the wrapped drawable.
 */
package com.zaltatro.dorvatia.allinone.adapter.overlay.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost

/**
 * 宽度超过maxWidth时, 只在左侧maxWidth范围内绘制
 */
class MaxWidthDrawable(
    private val drawable: Drawable?,
    private val maxWidth: Int
): Drawable() {

    private val clipRect = Rect()

    private val host: OverlayHost? = CoreProvider.getProvider().getOverlayHost()

    /**
     * Read once at construction, so later changes to the host's enabled state do not affect this
     * instance.
     */
    private val enabled = host?.isEnabled()==true

    override fun draw(canvas: Canvas) {
        when {
            // An empty clipRect means no width limit applies.
            clipRect.isEmpty -> drawable?.bounds = bounds
            else -> drawable?.bounds = clipRect
        }
        drawable?.draw(canvas)
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        // For example, bounds 0 to 500 wide with maxWidth 300 give a clipRect spanning 0 to 300. A
        // maxWidth of 0 or less never limits.
        if (bounds != null && maxWidth > 0 && enabled && host?.isVisible() == true && bounds.width() > maxWidth) {
            clipRect.set(bounds.left, bounds.top, bounds.left + maxWidth, bounds.bottom)
        } else {
            clipRect.setEmpty()
        }
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = drawable?.opacity ?: PixelFormat.UNKNOWN
}
