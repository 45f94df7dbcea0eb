/*
 * Runs a single delayed animation step on the main looper for whichever AnimTarget a
 * TargetProvider currently supplies. resume, refreshTarget and scheduleTask post one Runnable
 * after delayMs, but only while focused, not suspended, not already animating and shouldRun is
 * true. When it fires, the Runnable takes the provider's current target and, unless that target is
 * absent or already ready, passes it the ready flag through shouldAnimate and leaves shouldRun
 * false until reset. Switching to a target with a different id, or losing focus through
 * setFocus2(false), stops the old target and removes the pending post. The fields are
 * unsynchronized and the Runnable reads them on the main looper.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog

private const val TAG = "dev_req_17558"

/**
 * 列表动画控制器:
 * 1.提供ready时候开启动画的能力
 * 2.提供重新开始动画的能力
 * 3.可以关注的对象出现变更时，重新设置动画的能力
 * 4.变更可关注对象，提供切换时机：读取重要变量并延迟
 * 5.是否允许焦点动画
 */
class ListAnimController {

    private var targetProvider: TargetProvider? = null
    /**
     * Target captured the last time the delayed task ran; refreshTarget compares the provider's
     * target id against this one.
     */
    private var target: AnimTarget? = null

    private var handler: Handler? = null
    private var task: Runnable? = null
    // 是否在动画状态，与handler是对应关系
    private var animating = false

    // 目标切换的时候重置为true
    private var stopped: Boolean = false

    private var focused: Boolean = false

    // 触发动画前的延迟
    private var delayMs: Long = 300L

    // 动画是否允许.
    private var ready: Boolean = false

    /**
     * resume only posts the task while this is zero.
     */
    private var pendingCount = 0

    // 挂起状态
    private var suspended: Boolean = true

    // 是否可以执行
    private var shouldRun: Boolean = true

    /**
     * 重置发生的条件:
     * 1.suspend发生的时候
     * 2.target发生变更时(同类型，但id不同)
     */
    private fun reset() {
        // The previous target is stopped before it is dropped, so its animation does not keep
        // running after a switch or pause.
        target?.apply {
            stop()
        }
        target = null

        shouldRun = true
        ready = false

        // 将stopped设为true，将运动停在终结状态
        cancelTask()
    }

    /**
     * Clears suspension and tries to post; scheduleTask still refuses while unfocused, already
     * animating or shouldRun is false.
     */
    fun resume() {
        suspended = false
        if (pendingCount == 0) {
            scheduleTask()
        }
    }

    fun pause() {
        reset()
        // Dropping handler and task makes the next scheduleTask build a fresh pair; reset has
        // already removed the pending callback from the old handler.
        handler = null
        task = null
        suspended = true
    }

    fun refreshTarget() {
        // With no captured target there is nothing to compare, so this only resumes.
        if (target == null) {
            resume()
            return
        }
        targetProvider?.apply {
            val newTarget = this.target
            if (newTarget != null) {
                // TextUtils.equals treats two null ids as equal, so a target whose id matches the
                // captured one, including null against null, changes nothing.
                if (!TextUtils.equals(newTarget.targetId, this@ListAnimController.target?.targetId)) {
                    reset()

                    // reset has just set shouldRun true, so this post goes through when focused
                    // and not suspended.
                    scheduleTask()
                }
            }
        }
    }

    fun setShouldRun(shouldRun: Boolean) {
        this.shouldRun = shouldRun
    }

    fun setTargetProvider(targetProvider: TargetProvider?) {
        this.targetProvider = targetProvider
    }

    // 动画可跑的条件
    fun setFocus2(focus: Boolean) {
        focused = focus
        if (!focus) {
            pause()
        }
        AppLog.debug(TAG, "ListAnimController#setFocus($focus)")
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun scheduleTask() {
        // Handler and Runnable are created lazily, and again after pause has cleared them.
        if (null == handler) {
            handler = Handler(Looper.getMainLooper())
            task = Runnable {
                animating = false
                // stopped is set by cancelTask, so a run that is no longer wanted only re-enables
                // shouldRun instead of switching targets.
                if (!stopped && focused && !suspended) {
                    target = targetProvider?.target
                    updateShouldRun()
                } else {
                    shouldRun = true
                }
            }
        }
        // 正在动画中
        if (animating) {
            return
        }
        // 可能被动重置
        if (!shouldRun) {
            return
        }
        // 无权限
        if (!focused || suspended) {
            return
        }
        animating = true
        stopped = false
        // Removing before posting keeps at most one pending run; with delayMs 300 the Runnable
        // fires about 300 ms after this call.
        handler?.removeCallbacks(task!!)
        handler?.postDelayed(task!!, delayMs)
    }

    private fun cancelTask() {
        stopped = true
        animating = false
        // task is only dereferenced when handler exists, because the safe call skips its argument
        // when handler is null.
        handler?.removeCallbacks(task!!)
    }

    /**
     * 在已经切换过target的前提下，判断是否应该触发下一次的动画.
     */
    private fun updateShouldRun() {
        val active = target
        // A missing or already ready target leaves shouldRun true so the next schedule can
        // proceed.
        if (active == null || active.isReady) {
            shouldRun = true
            return
        }
        // The ready flag passed here is the one last given to setReady.
        shouldRun = active.shouldAnimate(ready)
        // 触发一次后不再执行，等待重置
        shouldRun = false
    }
}
