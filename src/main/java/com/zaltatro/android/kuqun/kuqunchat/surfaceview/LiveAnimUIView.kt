/*
 * Draws a looping wave animation through a LiveWaveWrapper set as the skin target. applySkin
 * starts the loop, and reloadSkin, also called on detach, ends it. Each onDraw draws one frame and
 * schedules the next invalidate, so the loop lives in the redraw chain rather than in a timer.
 * After the spread frames it waits for the remaining frames' time and then starts again from frame
 * 0.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import com.zaltatro.android.kuqun.widget.IWrapper
import com.zaltatro.android.kuqun.widget.SkinAware
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils

class LiveAnimUIView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs), SkinAware {

    private val TAG = "LiveAnimUIView"
    private var frameIndex = 0

    private var playing = false


    private var lastFrameTime = 0L

    private var renderer: LiveWaveWrapper? = null

    override fun setSkinTarget(wrapper: IWrapper) {
        // Any other wrapper type is ignored, leaving the previous renderer, or none, in place.
        if (wrapper is LiveWaveWrapper) {
            this.renderer = wrapper
        }
    }

    // 开始播放
    override fun applySkin() {
        // The flag keeps a second call from starting a parallel redraw chain.
        if (!playing) {
            frameIndex = 0
            playing = true
            postInvalidate()
        }
    }

    override fun reloadSkin() {
        // Only clears the flag; the next onDraw resets the frame count and schedules no further
        // redraw.
        playing = false
    }


    private val matrix = Matrix().apply {
        //Matrix变换矩阵
    }


    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return

        val frameIndex = this.frameIndex % LiveWaveWrapper.DefaultDuration.totalFrames

        if (frameIndex == 0) {
            lastFrameTime = SystemUtils.getServerTimeMillis()
        }

        if (playing) {
            renderer?.drawFrame(canvas, frameIndex, matrix)

            this.frameIndex++

            // 计算下一次刷新的时间
            var delayTime = LiveWaveWrapper.DefaultDuration.frameDelay
            if (frameIndex >= LiveWaveWrapper.DefaultDuration.spreadFrames - 1) {
                // 波纹已扩散完，等待剩余帧数对应的时长后再重新开始
                this.frameIndex = 0 // 重置帧数
                delayTime =
                        (LiveWaveWrapper.DefaultDuration.totalFrames - LiveWaveWrapper.DefaultDuration.spreadFrames) * LiveWaveWrapper.DefaultDuration.frameDelay
            }
            postInvalidateDelayed(delayTime.toLong())
        } else {
            this.frameIndex = 0 // 重置帧数
        }

        if (frameIndex == LiveWaveWrapper.DefaultDuration.spreadFrames - 1 && KgLog.isDebug) {
            KgLog.logDebugWithTag(TAG, "onDraw 整体耗时 =" + (SystemUtils.getServerTimeMillis()- lastFrameTime))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (KgLog.isDebug) {
            KgLog.logDebugWithTag(TAG, "onDetachedFromWindow")
        }
        reloadSkin()
    }
}
