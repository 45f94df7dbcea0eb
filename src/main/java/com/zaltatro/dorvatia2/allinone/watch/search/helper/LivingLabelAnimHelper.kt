package com.zaltatro.dorvatia2.allinone.watch.search.helper

import android.graphics.drawable.Animatable
import android.widget.ImageView

/**
 * Runs the frame animation of the "living" label of a search card: the image's drawable, when it
 * is animatable.
 */
object LivingLabelAnimHelper {

    @JvmStatic
    fun startAnim(imageView: ImageView?) {
        val drawable = imageView?.drawable as? Animatable ?: return
        if (!drawable.isRunning) {
            drawable.start()
        }
    }

    @JvmStatic
    fun stopAnim(imageView: ImageView?) {
        val drawable = imageView?.drawable as? Animatable ?: return
        if (drawable.isRunning) {
            drawable.stop()
        }
    }
}
