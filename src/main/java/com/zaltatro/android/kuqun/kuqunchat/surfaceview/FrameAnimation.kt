/*
 * Contract for frame-animation views: log level, frame count, locking and unlocking a surface
 * canvas, and stopping.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview

import android.graphics.Canvas
import android.view.SurfaceHolder

interface FrameAnimation {
    fun setLogLevel(level: Int)

    fun getFrameCount(): Int

    fun lockCanvas2(holder: SurfaceHolder?): Canvas?

    fun unlockCanvas(holder: SurfaceHolder, canvas: Canvas?)

    fun stop()
}
