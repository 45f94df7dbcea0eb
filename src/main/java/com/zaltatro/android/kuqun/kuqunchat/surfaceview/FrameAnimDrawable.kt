/*
 * Plays its frames once, holds for a pause and then replays, as long as the frame listener agrees.
 * Its own currentFrame counts run callbacks, separately from the base class's frame position. It
 * reaches numberOfFrames at the end of a pass and is set to -1 while the pause is scheduled.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview

import android.graphics.drawable.AnimationDrawable
import android.os.SystemClock
import com.zaltatro.common.utils.KgLog

class FrameAnimDrawable(private val maxFrameCount: Int, private val frameDelay: Long) : AnimationDrawable() {
    private val TAG = "LiveAnimationDrawable"

    private var logLevel = 0

    private var frameListener: LiveAnimContainer.AnimRenderer? = null

    private var currentFrame = 0//当前帧

    fun setFrameListener(listener: LiveAnimContainer.AnimRenderer?) {
        this.frameListener = listener
    }

    override fun start() {
        if (KgLog.isLogEnabled() && logLevel == 1) {
            KgLog.logDebugWithTag(TAG, " start--- isRunning:" + isRunning)
        }
        if (isRunning) {
            return
        }
        currentFrame = 0
        super.start()
    }

    override fun stop() {
        if (KgLog.isLogEnabled() && logLevel == 1) {
            KgLog.logDebug("LiveAnimationDrawable stop")
        }
        if (!isRunning) {
            // In the pause after a full pass the restart is still scheduled, so it is dropped here.
            unscheduleSelf(this)
            return
        }
        currentFrame = 0
        super.stop()
        // 选中最后一帧展示动画最终画面
        selectDrawable(numberOfFrames - 1)
    }

    override fun run() {
        if (KgLog.isLogEnabled() && logLevel == 1) {
            KgLog.logVerbose(TAG, " run mCurrentFrame = $currentFrame")
        }
        // -1 means the pause after a full pass has elapsed, so the animation restarts from the
        // first frame.
        if (currentFrame < 0) {
            start()
            return
        }

        currentFrame++
        if (currentFrame >= numberOfFrames) {
            val oldFrame = currentFrame
            stop()

            // Without a listener, or when canDraw returns false, the animation stays stopped on
            // its last frame.
            if (frameListener != null &&
                frameListener!!.canDraw(oldFrame, maxFrameCount)
            ) {
                currentFrame = -1

                // 设置剩下的延时
                scheduleSelf(this, SystemClock.uptimeMillis() + frameDelay)
            }
        } else {
            super.run()
        }

    }

    fun setLogLevel(level: Int) {
        logLevel = level
    }
}
