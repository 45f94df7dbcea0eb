/*
 * Receives the outcome of generateWatermark: either the drawn bitmap or a failure.
 */
package com.zaltatro.dorvatia.facedynamic.util

import android.graphics.Bitmap

interface WatermarkCallback {

    fun onSuccess(bitmap: Bitmap)
    fun onFailure()
}
