/*
 * Plays a like animation at a touch point inside an attached container, reusing a pool of
 * LikeAnimItemView objects. attach must come first; without a container, showAt does nothing. Each
 * showAt takes an idle pooled view or creates one, updates the tap-burst count, then configures,
 * positions, attaches and plays the view, logging any exception instead of throwing. reset cancels
 * every pooled animation, and release also empties the pool.
 */
package com.zaltatro.allinone.watch.dynamic.helper

import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.entity.LikeAnimInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.widget.LikeAnimItemView

class LikeAnimManager : TouchEffectHelper {

    // region 数据
    private var container: ViewGroup? = null

    /**
     * Every created view stays here until release, so finished views can be reused.
     */
    private var itemViews: MutableList<LikeAnimItemView>? = null
    private var burstCount = 0
    private var lastTapTime = 0L

    private val doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout()
    // endregion

    // region private 方法
    private fun addToCache(view: LikeAnimItemView) {
        if (itemViews == null) {
            itemViews = ArrayList()
        }
        itemViews?.add(view)
    }

    private fun findIdleView(): LikeAnimItemView? {
        val views = itemViews
        if (views.isNullOrEmpty()) {
            return null
        }
        var target: LikeAnimItemView? = null
        for (view in views) {
            // A view is reusable only once its animation has ended and it has no parent.
            if (view.isAnimationEnd() && view.parent == null) {
                target = view
                break
            }
        }
        return target
    }

    private fun createLayoutParams(): ViewGroup.MarginLayoutParams {
        // Constraint children are pinned to the parent's top and start edges; other containers get
        // plain margin params.
        return if (container is ConstraintLayout) {
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } else {
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun createItemView(): LikeAnimItemView? {
        val parent = container ?: return null
        val context = parent.context ?: return null
        val view = LikeAnimItemView(context)
        view.layoutParams = createLayoutParams()
        addToCache(view)
        return view
    }

    private fun updateBurstCount() {
        val now = System.currentTimeMillis()
        val delta = now - lastTapTime
        lastTapTime = now
        // The gap is measured from the previous tap, not from the start of the burst: with a 300
        // ms timeout, taps at 0, 200 and 450 ms give counts 1, 2 and 3, while a gap of 400 ms
        // resets the count to 1.
        if (delta > doubleTapTimeout) {
            burstCount = 1
        } else {
            burstCount++
        }
    }

    private fun setupInfo(view: LikeAnimItemView, hitCount: Int) {
        val info = LikeAnimInfo().apply {
            setHitCount(hitCount)
            setShowing(false)
            setSelfLike(false)
            setAnimType(2)
        }
        view.setAnimInfo(info)
    }

    private fun moveTo(view: LikeAnimItemView, x: Float, y: Float) {
        view.setPosition(x, y)
    }

    private fun attachView(view: LikeAnimItemView) {
        container?.addView(view)
    }

    private fun clearViews() {
        itemViews?.clear()
    }
    // endregion

    // region 接口实现
    override fun attach(c: ViewGroup?) {
        container = c
        // Clipping is turned off so animations can draw past the container's bounds and padding.
        container?.setClipChildren(false)
        container?.setClipToPadding(false)
    }

    override fun showAt(x: Float, y: Float) {
        showSafely(x, y)
    }

    override fun reset() {
        itemViews?.let {
            // Cancels through a snapshot of the pool rather than through the live list.
            val copy = ArrayList(it)
            for (v in copy) {
                v.cancelAnim()
            }
        }
    }

    override fun release() {
        // reset runs before clear because reset walks the pool.
        reset()
        clearViews()
    }
    // endregion

    // region 异常处理
    private fun showSafely(x: Float, y: Float) {
        try {
            showAnim(x, y)
        } catch (t: Throwable) {
            AppLog.error(t.message)
        }
    }

    private fun showAnim(x: Float, y: Float) {
        val idle = findIdleView()
        // Returning before updateBurstCount means a tap with no container does not count toward
        // the burst.
        val view = idle ?: createItemView()
        if (view == null) {
            return
        }
        updateBurstCount()
        setupInfo(view, burstCount)
        moveTo(view, x, y)
        attachView(view)
        view.playAnim()
    }
    // endregion
}
