/*
 * Scales the short-video view inside each ViewPager page by its scroll position. Far-off pages sit
 * at minScale, and between -0.5 and 1.5 the scale rises and then falls along two linear ramps.
 * Every page must contain that view, because the lookup result is held in a non-null type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zaltatro.dorvatia.allinone.res.R

class ScalePageTransformer : ViewPager.PageTransformer {
    /**
     * Equals 14/15, the value both ramps reach at -0.5 and 1.5, so the scale does not jump at
     * those edges.
     */
    private val minScale: Float = 0.93333334f

    override fun transformPage(page: View, position: Float) {
        val imageIv: View = page.findViewById(R.id.live_room_short_video_view)
        if (position < -1) {
            imageIv.setScaleX(minScale)
            imageIv.setScaleY(minScale)
            return
        }
        // Between -0.5 and 1.5 the scale changes linearly by 2/15 per page width
        if (position <= -0.5) {
            imageIv.setScaleX(minScale)
            imageIv.setScaleY(minScale)
        } else if (position <= 0.5) {
            // For example, position 0 gives 1.0 and position 0.5 gives 1 + 1/15, about 1.067.
            val scaleF = (position * 2) / 15
            imageIv.setScaleX(1 + scaleF)
            imageIv.setScaleY(1 + scaleF)
        } else if (position <= 1.5) {
            // For example, position 1 gives 1.0 and position 1.5 gives 14/15.
            val scaleF2 = (2.0f - (position * 2)) / 15
            imageIv.setScaleX(1 + scaleF2)
            imageIv.setScaleY(1 + scaleF2)
        } else {
            imageIv.setScaleX(minScale)
            imageIv.setScaleY(minScale)
        }
    }
}
