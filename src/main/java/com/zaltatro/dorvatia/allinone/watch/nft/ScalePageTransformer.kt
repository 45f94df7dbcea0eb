/*
 * Scales ViewPager pages so the centred page shrinks toward a fixed minimum as it moves
 * off-centre. Pages farther than one page away keep that minimum.
 */
package com.zaltatro.dorvatia.allinone.watch.nft

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/**
 * 自定义ViewPager切换动画
 *
 */
class ScalePageTransformer : ViewPager.PageTransformer {

    private val minScale = 0.95f

    override fun transformPage(page: View, position: Float) {
        when {
            position < -1 -> {
                page.scaleX = minScale
                page.scaleY = minScale
            }

            position <= 1 -> {
                // Because the minimum is 0.95, only |position| below 0.05 gives more than the
                // minimum. For example, 0.02 gives 0.98, and 0.5 gives 0.95.
                val scaleFactor: Float = max(minScale, 1 - abs(position))
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }

            else -> {
                page.scaleX = minScale
                page.scaleY = minScale
            }
        }
    }
}
