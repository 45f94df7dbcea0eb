/*
 * Base for follow progress views that owns a private main-looper Handler and empties its queue
 * whenever the view is detached or reset runs.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 关注进度视图基类
 */
abstract class BaseFollowProgressView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val handler = Handler(Looper.getMainLooper())

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

    /**
     * Subclasses that override reset should call super so the Handler queue is still cleared.
     */
    open fun reset() {
        clearCallbacks()
    }

    /** 清除 Handler 所有回调 */
    protected fun clearCallbacks() {
        // A null token matches every callback and message, so the whole queue is removed.
        handler.removeCallbacksAndMessages(null)
    }
}
