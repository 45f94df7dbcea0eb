/*
 * Both timers run on one main-looper Handler through two runnables, hideTask and countdownTask,
 * and reset removes both. onDismiss and onSuspend both end in SuspendCallback.onClose, letting the
 * host choose another entrance. Subclasses supply getLayoutId, find views in bindViews and fill
 * them in bindData, calling getContentView first so the views exist.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zaltatro.dorvatia.allinone.watch.highlightscense.delegate.SuspendCallback
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity

/**
 * 高光时刻聊天区挂件的基类：一个装着 getLayoutId() 布局的 FrameLayout。
 * 布局在第一次 getContentView() 时才加载（随后 initViews / bindViews），所以子类字段已初始化。
 * 挂件可定时收起（delayHide → onDismiss → SuspendCallback.onClose），也可按秒倒计时
 * （setCountdownTime → 每秒 refreshCountdown，到 0 时 onSuspend）。
 */
abstract class BaseMsgViewHolder(context: Context) : FrameLayout(context), HighLightEntrance {

    protected var mSuspendCallback: SuspendCallback? = null

    private var contentView: View? = null
    /**
     * The main looper makes the runnables run on the main thread whichever thread posts them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** 剩余倒计时（秒） */
    private var countdownTime = 0L

    private val hideTask = Runnable { onDismiss() }

    /**
     * Runs one second after each refreshCountdown. Starting from 3 it shows 2, then 1, then
     * refreshes with 0 and calls onSuspend. refreshCountdown reschedules only while the count is
     * above 0, so the chain ends by itself.
     */
    private val countdownTask = Runnable {
        countdownTime--
        if (countdownTime > 0) {
            refreshCountdown()
        } else {
            countdownTime = 0
            refreshCountdown()
            onSuspend()
        }
    }

    abstract fun getLayoutId(): Int

    fun setCallback(callback: SuspendCallback?) {
        mSuspendCallback = callback
    }

    fun getDelegate(): SuspendCallback? = mSuspendCallback

    fun getContentView(): View? {
        if (contentView == null) {
            // Inflated without attaching and then added once; the null check makes later calls
            // reuse the same view.
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), this, false)
            addView(contentView)
            // initViews runs only on this first inflation, after addView, so the findViewById
            // calls in bindViews find the views.
            initViews()
        }
        return contentView
    }

    /** 布局加载后调用一次 */
    open fun initViews() {
        bindViews()
    }

    /** 子类在此查找布局中的 View */
    open fun bindViews() {
    }

    override fun bind(entranceEntity: HighLightScenseEntranceEntity?): Boolean {
        return bindData(entranceEntity)
    }

    /** 绑定数据；返回 false 表示没有可展示的内容，挂件随即隐藏 */
    open fun bindData(entity: HighLightScenseEntranceEntity?): Boolean {
        getContentView()
        return false
    }

    /** 挂件到时收起：交给宿主关闭并重新判断展示哪个入口 */
    open fun onDismiss() {
        mSuspendCallback?.onClose()
    }

    /** 倒计时结束：交给宿主关闭并重新判断展示哪个入口 */
    open fun onSuspend() {
        mSuspendCallback?.onClose()
    }

    /** seconds 秒后收起挂件（onDismiss） */
    fun delayHide(seconds: Long) {
        // Removing first restarts the timer instead of stacking hides. delayHide(5) followed by
        // delayHide(3) one second later hides at second 4.
        handler.removeCallbacks(hideTask)
        handler.postDelayed(hideTask, seconds * 1000L)
    }

    /** 取消尚未执行的定时收起 */
    fun resetBG() {
        handler.removeCallbacks(hideTask)
    }

    fun setCountdownTime(seconds: Long) {
        // Zero or negative input shows 0 and schedules no tick, so onSuspend is not called.
        countdownTime = if (seconds > 0) seconds else 0
        refreshCountdown()
    }

    fun getCountdownTime(): Long = countdownTime

    /** 每秒调用一次；子类刷新倒计时文字后调用 super 以排下一秒 */
    open fun refreshCountdown() {
        // Dropping any pending tick keeps a single chain when setCountdownTime is called
        // mid-countdown.
        handler.removeCallbacks(countdownTask)
        if (countdownTime > 0) {
            handler.postDelayed(countdownTask, 1000L)
        }
    }

    /**
     * Stops both timers without calling onDismiss or onSuspend, so a reset sends no onClose.
     */
    override fun reset() {
        handler.removeCallbacks(hideTask)
        handler.removeCallbacks(countdownTask)
        countdownTime = 0
    }
}
