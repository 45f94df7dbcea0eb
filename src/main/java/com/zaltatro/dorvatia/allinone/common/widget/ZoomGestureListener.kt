/*
 * Tracks a running zoom factor from scale gestures, keeps it between minScale and maxScale, and
 * passes each accepted change with the gesture focus point to the subclass through onScaleChanged.
 * resetScale sets the factor back to 1 without notifying the subclass.
 */
package com.zaltatro.dorvatia.allinone.common.widget

import android.view.ScaleGestureDetector
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 缩放手势监听器
 */
abstract class ZoomGestureListener(
    private val maxScale: Float,
    private val minScale: Float = 1F
) :
    ScaleGestureDetector.OnScaleGestureListener {

    data class ScaleData(val scale: Float, val centerX: Float, val centerY: Float)

    private var scale = 1F

    fun resetScale() {
        scale = 1F
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        detector ?: return true
        val scaleFactor = detector.scaleFactor
        // A jump of more than 0.1 in one event, such as a factor of 1.25, is dropped, and
        // returning true marks the event handled so that movement is discarded.
        if (abs(scaleFactor - 1F) > 0.1) {
            return true
        }
        // At a limit, returning false lets the detector keep accumulating movement until the
        // gesture turns back.
        if (scaleFactor > 1F && scale >= maxScale) {
            return false
        }
        if (scaleFactor < 1F && scale <= minScale) {
            return false
        }
        scale *= scaleFactor
        scale = max(minScale, min(maxScale, scale))
        val scaleData = ScaleData(scale, detector.focusX, detector.focusY)
        AppLog.debug(
            "ScaleGestureListener",
            "onScale: $scaleData，scaleFactor:$scaleFactor"
        )
        onScaleChanged(scaleData)
        return true
    }

    abstract fun onScaleChanged(scaleData: ScaleData)

}
