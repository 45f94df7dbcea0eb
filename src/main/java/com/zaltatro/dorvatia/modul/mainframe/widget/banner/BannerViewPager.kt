/*
 * Shows banner pages in a ViewFlipper that holds two child views, both built by the adapter, and
 * reuses them by rebinding data rather than adding a view per page. Each auto slide flips to the
 * other child with showNext, advances currentPosition with wraparound, and binds that position's
 * data into whichever holder owns the now displayed view. Sliding runs as a self-reposting
 * Runnable every intervalMillis. It starts on attach, or when an adapter is set while attached,
 * and is cancelled on detach or by stopAutoSlide.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.ViewFlipper

class BannerViewPager : ViewFlipper {
    /**
     * item view的持有者
     */
    open class ItemHolder(val itemView: View)

    interface PageSelector {
        fun nextPosition(currentPosition: Int): Int
    }

    private var adapter: BannerAdapter<Any>? = null
    private var currentHolder: ItemHolder? = null
    private var nextHolder: ItemHolder? = null
    /**
     * Lets setAdapter start sliding only while the view is in a window; otherwise
     * onAttachedToWindow starts it.
     */
    private var attached: Boolean = false
    private var pageSelector: PageSelector? = null
    /**
     * True while a slide task is posted, so refreshAndResume does not restart a loop that is
     * already running.
     */
    private var scheduled: Boolean = false

    var intervalMillis: Long = 2500
    var autoPlay: Boolean = true //是否自动播放
    /**
     * Starts at -1 so the first advance lands on page 0.
     */
    private var currentPosition = -1

    private val autoRunnable: Runnable

    constructor(context: Context) : super(context) {
        this.init()

        this.autoRunnable = AutoSlideTask()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.init()

        this.autoRunnable = AutoSlideTask()
    }

    fun setAnimations(inAnim: Animation?, outAnim: Animation?) {
        inAnim?.let {
            inAnimation = it
        }
        outAnim?.let {
            outAnimation = it
        }
    }

    fun startAutoSlide() {
        // Cancels any pending task first, so repeated calls do not leave two loops posted.
        stopAutoSlide()
        if (!this.autoPlay) {
            return
        }

        val size = adapter?.getCount() ?: 0
        // A single page is bound but never slides.
        if (size > 1) {
            scheduleNextSlide()
        }
    }

    fun stopAutoSlide() {
        removeCallbacks(autoRunnable)
        scheduled = false
    }

    private fun scheduleNextSlide() {
        scheduled = true
        var delay = intervalMillis
        postDelayed(autoRunnable, delay)
    }

    fun setAdapter(adapter: BannerAdapter<Any>?) {
        try {
            stopAutoSlide()

            if (this.adapter != adapter) {
                removeAllViews()

                if (adapter != null) {
                    currentHolder = adapter.createItemHolder(this)
                    nextHolder = adapter.createItemHolder(this)

                    if (currentHolder == null || nextHolder == null || currentHolder?.itemView == null || nextHolder?.itemView == null) {
                        RuntimeException("创建view为空!")
                    }

                    // addView fails for a view that already has a parent, so a holder that returns
                    // an attached view is not added.
                    if (currentHolder?.itemView?.parent == null) {
                        addView(currentHolder?.itemView)
                    }

                    if (nextHolder?.itemView?.parent == null) {
                        addView(nextHolder?.itemView)
                    }
                }

                currentPosition = -1
            }
            this.adapter = adapter

            // Runs even when the same adapter is set again, so that call advances one page without
            // resetting the position.
            moveToNextPosition()
            if (attached) {
                startAutoSlide()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        startAutoSlide()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        stopAutoSlide()
    }

    private inner class AutoSlideTask : Runnable {

        override fun run() {
            // Flipping before advancing makes the bind below land on the view that just became
            // visible.
            showNext()

            moveToNextPosition()

            // Reposts itself, so the loop continues until stopAutoSlide removes the callback.
            scheduleNextSlide()
        }
    }

    private fun moveToNextPosition() {
        currentPosition++
        updateCurrentPage(true)
    }

    fun updateCurrentPage(isAutoFlip: Boolean) {
        if (adapter == null) {
            return
        }
        if (isAutoFlip) {
            currentPosition = pageSelector?.nextPosition(currentPosition) ?: currentPosition
        }
        var count = adapter?.getCount() ?: -1
        if (count <= 0) {
            return
        }
        // Wraps to the first page. For example, with count 3, position 2 advances to 3 and becomes
        // 0.
        if (currentPosition >= count) {
            currentPosition = 0
        }

        if (currentView == null) {
            return
        }

        // currentView is the flipper's displayed child, and data goes only to the holder that owns
        // it, so the hidden view keeps its old page.
        if (currentView == currentHolder?.itemView) {
            adapter?.bindItemHolder(currentHolder!!, currentPosition)
        } else if (currentView == nextHolder?.itemView) {
            adapter?.bindItemHolder(nextHolder!!, currentPosition)
        }
    }

    fun refreshAndResume() {
        // Rebinds the displayed page without advancing.
        updateCurrentPage(false)
        if (!scheduled) {
            startAutoSlide()
        }
    }

    private fun init() {

    }

}
