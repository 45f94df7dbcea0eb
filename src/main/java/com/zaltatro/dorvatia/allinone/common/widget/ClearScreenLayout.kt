/*
 * Slides a group of registered views sideways to clear or restore the screen. dispatchTouchEvent
 * uses the move direction and the cleared state to decide whether the parent may intercept.
 * onInterceptTouchEvent and onTouchEvent start a drag through checkStartDrag once a horizontal
 * move passes minDx in the allowed direction; the views then follow startX + dx. On release,
 * distance or fling speed picks a settle target, and one ValueAnimator slides the views there and
 * tells dragListener when it ends. With no stateProvider, touches pass through unchanged;
 * isReverse mirrors the direction.
 */
package com.zaltatro.dorvatia.allinone.common.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max

/**
 * 包裹需要左右滑动清屏的 view，随手势整体平移。
 */
open class ClearScreenLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : ResizeLayout(context, attrs, defStyle) {
    /**
     * 由外部提供是否可滑动、是否已清屏等状态；
     */
    interface StateProvider {
        /**
         * Asked on every touch event through canHandleTouch; false sends touches straight to the
         * default handling.
         */
        fun isSwipeAllowed(): Boolean
        /**
         * The layout keeps no cleared flag of its own; this answer alone decides the drag
         * direction, parent interception and the settle target.
         */
        fun isClearedState(): Boolean
        /**
         * Decides whether alsoClearViews move together with listClearViews in translateChildren.
         */
        fun isChildClearEnabled(): Boolean
    }

    interface DragListener {
        /**
         * Called on release rather than at drag start: only when a drag left the views off zero,
         * just before the settle animation starts.
         */
        fun onDragStart()
        /**
         * Called after settling at an offset of at least the layout width; the argument is the
         * negation of the cleared state at that moment.
         */
        fun onDragCancel(toSwipe: Boolean)
        /**
         * Called after settling at a zero or negative offset, with the cleared state as
         * stateProvider reports it then.
         */
        fun onClearChanged(isCleared: Boolean)
        /**
         * Called when a drag begins; true means the finger moved left.
         */
        fun onSwipeDirection(isSwipeLeft: Boolean)
    }

    /**
     * A separate switch that disables swiping in addition to isEnabled and stateProvider.
     */
    var swipeEnabled: Boolean = true
    /**
     * Set when checkStartDrag accepts a move and cleared on the next UP or CANCEL; while it is
     * set, moves translate the views and keep the parent from intercepting.
     */
    private var isStartDrag = false
    /**
     * Group offset when the drag began; the drag adds dx to it, and a release under the threshold
     * settles back to it.
     */
    private var startX = 0
    /**
     * downX and downY hold the last ACTION_DOWN, written by both dispatchTouchEvent and
     * onInterceptTouchEvent; every later dx and dy is measured from them.
     */
    private var downX = 0
    private var downY = 0
    /**
     * Views moved by a drag; the first one's offset is read as the offset of the whole group.
     */
    private val listClearViews = ArrayList<View?>()
    /**
     * These views move only while isChildClearEnabled is true.
     */
    private val alsoClearViews = ArrayList<View?>()

    var stateProvider: StateProvider? = null
    var dragListener: DragListener? = null

    /**
     * Obtained once in initLayout and fed every event that reaches onTouchEvent while swiping is
     * allowed.
     */
    private var velocityTracker: VelocityTracker? = null
    private var touchSlop = 0
    /**
     * Fling threshold in pixels per 10 ms, the unit used because EXPERIENCE_VELOCITY is true.
     */
    private var minVelocity = 0
    /**
     * Smallest horizontal move, in pixels, that can start a drag; DEFAULT_MIN_DX stays only when
     * touchSlop is 0 or less.
     */
    private var minDx = DEFAULT_MIN_DX
    /**
     * Runs from 0 to 1 over SHOW_DURATION; the update listener turns that fraction into pixel
     * offsets.
     */
    private var animator: ValueAnimator? = null
    private var settleX = 0
    /**
     * When true, clearing slides the views to negative (leftward) offsets instead of positive
     * ones.
     */
    var isReverse: Boolean = false

    /**
     * Read back from the first clear view and truncated to whole pixels; 0 when no views are
     * registered.
     */
    private val clearedTranslationX: Int
        get() {
            if (listClearViews.isEmpty()) {
                return 0
            }
            return listClearViews.get(0)!!.translationX.toInt()
        }

    private val isCleared: Boolean
        get() = stateProvider != null && stateProvider!!.isClearedState()

    init {
        initLayout()
    }

    private fun initLayout() {
        velocityTracker = VelocityTracker.obtain()
        val vc: ViewConfiguration? = ViewConfiguration.get(context)
        touchSlop = vc!!.scaledPagingTouchSlop
        // Example: a scaledMinimumFlingVelocity of 150 gives max(75, 150) / 6 = 25; any result of
        // 15 or less becomes 15.
        minVelocity = (max(DEFAULT_MIN_VELOCITY.toInt(), vc!!.scaledMinimumFlingVelocity) / 6).toInt()
        if (minVelocity <= 15) {
            minVelocity = 15
        }

        if (touchSlop > 0) {
            // Example: a touchSlop of 32 gives a minDx of 16.
            minDx = touchSlop / 2
        }
        AppLog.info(TAG, "init: touchSlop is $touchSlop,mMinimumVelocity is $minVelocity ")
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(SHOW_DURATION)
        animator?.let { animator0 ->
            animator0.addUpdateListener { animation ->
                val alpha: Float = animation.animatedValue as Float
                // The current offset is reread on every frame, so each step covers a share of the
                // remaining distance. Example: offset 300, settleX 1080 and fraction 0.5 give 300
                // + 0.5 * 780 = 690. At fraction 1 the offset reaches settleX exactly.
                val translate: Int = (clearedTranslationX + alpha * (settleX - clearedTranslationX)).toInt()
                translateChildren(translate)
            }
        }

        animator?.let { animator0 ->
            animator0.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Any zero or negative offset counts as expanded, which also covers a reversed
                    // group settled at -width.
                    if (clearedTranslationX <= 0) {
                        //展开
                        if (dragListener != null) {
                            dragListener.let { dragListener0 -> dragListener0!!.onClearChanged(isCleared) }
                        }
                    } else {
                        // A positive offset smaller than the width reports nothing.
                        if (clearedTranslationX.absoluteValue >= width) {
                            if (dragListener != null) {
                                dragListener.let { dragListener0 -> dragListener0!!.onDragCancel(!isCleared) }
                            }
                        }
                    }
                }
            })
        }
    }

    fun addClearView(vararg views: View?) {
        for (view in views) {
            // Null and already added views are skipped, so each view is moved once per update.
            if (view != null && !listClearViews.contains(view)) {
                listClearViews.add(view)
            }
        }
    }

    /**
     * 跟随父类左右滑动的view；
     */
    fun addAlsoClearView(vararg views: View?) {
        for (view in views) {
            if (view != null && !alsoClearViews.contains(view)) {
                alsoClearViews.add(view)
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        log(TAG, "dispatchTouchEvent: event is $event, isStartDrag is $isStartDrag")
        // Only sets whether the parent may intercept; the event always continues to the default
        // dispatch below.
        if (canHandleTouch()) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x.toInt()
                    downY = event.y.toInt()
                    // Every gesture begins with the parent blocked, so the direction can be judged
                    // before the parent is allowed to take over.
                    requestParentDisallow(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (isStartDrag) {
                        requestParentDisallow(true)
                    } else {
                        val moveX: Int = event.x.toInt()
                        val moveY: Int = event.y.toInt()
                        val dx: Int = moveX - downX
                        val dy: Int = moveY - downY
                        log(TAG, "dispatchTouchEvent: dx is $dx, dy is $dy, ifCleared is $isCleared")
                        // Example, not cleared: dx = +40 with dy = 10 keeps the parent out, while
                        // dx = -40 lets the parent take the gesture; the cleared state swaps the
                        // two cases.
                        if (abs(dx) >= abs(dy)) {
                            if (dx > 0) {
                                if (isCleared) {
                                    requestParentDisallow(false)
                                } else {
                                    requestParentDisallow(true)
                                }
                            } else {
                                if (isCleared) {
                                    requestParentDisallow(true)
                                } else {
                                    requestParentDisallow(false)
                                }
                            }
                        } else {
                            // Mostly vertical moves are always left to the parent.
                            requestParentDisallow(false)
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // The parent is released at the end of the gesture, so the next gesture starts
                    // fresh.
                    requestParentDisallow(false)
                }
                else -> {
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun requestParentDisallow(disallow: Boolean) {
        parent.requestDisallowInterceptTouchEvent(disallow)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        log(TAG, "interceptTouchEvent: event is $event")
        if (canHandleTouch()) {
            val moveX: Int = event.x.toInt()
            val moveY: Int = event.y.toInt()

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = moveX
                    downY = moveY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Returning true takes the gesture from the children; onTouchEvent receives
                    // the rest of it.
                    if (checkStartDrag(moveX, moveY)) {
                        log("ScrollWindowHelperDelegate", "handle onInterceptTouchEvent viewName:ClearScreenLayout")
                        return true
                    }
                }
            }
        }
        val interceptTouchEvent: Boolean = super.onInterceptTouchEvent(event)
        log(TAG, "onInterceptTouchEvent: interceptTouchEvent is $interceptTouchEvent event is $event")
        return interceptTouchEvent
    }

    private fun checkStartDrag(moveX: Int, moveY: Int): Boolean {
        val dx: Int = moveX - downX
        // No new drag can start while the settle animation is running.
        if (animator != null && animator!!.isRunning) {
            return false
        }
        // The move must be more horizontal than vertical and at least minDx. Example with minDx
        // 16: dx = -20 and dy = 5 while cleared and not reversed starts a restoring drag; the same
        // move while not cleared does not.
        if (abs(moveX - downX) > abs(moveY - downY) && abs(dx) >= minDx) {
            log(TAG, "checkStartDrag: dx is $dx, minDx is $minDx")
            if (dx <= -minDx) {
                // Leftward moves restore in normal mode and clear in reverse mode.
                if (isReverse && !isCleared || !isReverse && isCleared) {
                    startDrag(dx)
                    return true
                }
            } else if (dx >= minDx) {
                // Rightward moves clear in normal mode and restore in reverse mode.
                if (isReverse && isCleared || !isReverse && !isCleared) {
                    startDrag(dx)
                    return true
                }
            }
        }
        return false
    }

    private fun startDrag(dx: Int) {
        isStartDrag = true
        // The finger travel is added to where the views already are, for example the width when
        // cleared in normal mode.
        startX = clearedTranslationX
        if (dragListener != null) {
            dragListener.let { dragListener0 ->
                dragListener0!!.onSwipeDirection(if (dx > 0) false else true)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        log(TAG, "onTouchEvent: event is $event")
        if (canHandleTouch()) {
            // Every event is fed to the tracker, including those that arrive before a drag starts.
            velocityTracker!!.addMovement(event)
            val moveX: Int = event!!.x.toInt()
            val moveY: Int = event.y.toInt()
            var dx: Int = moveX - downX
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (isStartDrag) {
                        log("ScrollWindowHelperDelegate", "handle onTouchEvent viewName:ClearScreenLayout")
                        // dx is the total travel since DOWN, so the views follow the finger;
                        // translateChildren clamps offsets on the wrong side to 0.
                        translateChildren(startX + dx)
                        return true
                    } else {
                        log(TAG, "onTouchEvent: startX is $startX, offsetX is $dx, mDownX is $downX")
                        // Moves that reach here without interception, for example when no child
                        // took the DOWN, can still start a drag.
                        val moveDx: Boolean = checkStartDrag(moveX, moveY)
                        if (moveDx) {
                            return true
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    if (isStartDrag) {
                        // A drag that left the views at 0 ends with no animation and no callbacks.
                        if (clearedTranslationX != 0) {
                            if (dragListener != null) {
                                dragListener.let { dragListener0 -> dragListener0!!.onDragStart() }
                            }
                            // A unit of 10 gives pixels per 10 ms, matching the reduced
                            // minVelocity.
                            velocityTracker!!.computeCurrentVelocity(if (EXPERIENCE_VELOCITY) 10 else 1000)
                            val xVelocity: Float = velocityTracker!!.xVelocity
                            log(TAG, "onTouchEvent up: xVelocity is $xVelocity, minimumVelocity is $minVelocity")
                            // The view settles in the other state if it was dragged over a third
                            // of the width or flung past minVelocity toward that state; otherwise
                            // it returns to startX. Example with width 1080, not cleared, normal
                            // mode, minVelocity 25: dx 400 > 360 settles at 1080, dx 200 at 30 px
                            // per 10 ms also settles there, and a slow dx 200 goes back. When
                            // cleared, the target is 0.
                            settleX =
                                    if (abs(dx) > width / 3 || (xVelocity > minVelocity && !isReverse && !isCleared) || (xVelocity > minVelocity && isReverse && isCleared) || (xVelocity < -minVelocity && !isReverse && isCleared) || xVelocity < -minVelocity && isReverse && !isCleared) {
                                        var settleXTag = -width
                                        if (isCleared) {
                                            settleXTag = 0
                                        } else {
                                            if (isReverse) {
                                                settleXTag = -width
                                            } else {
                                                settleXTag = width
                                            }
                                        }
                                        settleXTag
                                    } else {
                                        startX
                                    }
                            if (animator != null) {
                                // The animation starts from whatever offset the views hold now,
                                // because that offset is read on every frame.
                                animator.let { animator0 -> animator0!!.start() }
                            }
                        }
                    }
                    // Reset on every UP or CANCEL, whether or not a drag happened, and the event
                    // is consumed either way.
                    isStartDrag = false
                    return true
                }
            }
        }
        // Default handling applies when swiping is not allowed or a move did not start a drag.
        return super.onTouchEvent(event)
    }

    private fun canHandleTouch(): Boolean {
        // All four conditions must hold, so a missing stateProvider turns swiping off.
        return isEnabled && swipeEnabled && stateProvider != null && stateProvider!!.isSwipeAllowed()
    }

    private fun translateChildren(translate: Int) {
        // Offsets are clamped so the views never cross 0 away from the clear side: at least 0 in
        // normal mode, at most 0 in reverse. Example: normal mode, startX 0 and dx -50 give 0.
        var translate = translate
        if (isReverse) {
            if (translate > 0) {
                translate = 0
            }
        } else {
            if (translate < 0) {
                translate = 0
            }
        }
        log(TAG, "translateChild: translate is $translate")
        for (clearView in listClearViews) {
            if (clearView != null) {
                // Each moved view is made visible and fully opaque again, whatever hid it before.
                showView(clearView)
                clearView!!.translationX = translate.toFloat()
            }
        }
        if (stateProvider != null && stateProvider!!.isChildClearEnabled()) {
            // Without isChildClearEnabled these views stay at whatever offset they last had.
            for (clearView in alsoClearViews) {
                if (clearView != null) {
                    showView(clearView)
                    clearView!!.translationX = translate.toFloat()
                }
            }
        }
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 1f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animator != null) {
            // cancel on a running ValueAnimator also calls onAnimationEnd, so the end callbacks
            // can still fire here.
            animator!!.cancel()
        }
    }

    /**
     * The animator is cancelled while the views are still registered, so its end listener sees
     * their real offset. After the lists are emptied, drags move nothing and clearedTranslationX
     * reads 0.
     */
    fun reset() {
        if (animator != null) {
            animator!!.cancel()
        }
        listClearViews.clear()
        alsoClearViews.clear()
    }

    private fun log(tag: String?, msg: String?) {
        if (IS_DEBUG) {
            // Nothing is logged while IS_DEBUG is false.
            AppLog.info(tag, msg)
        }
    }

    companion object {
        private const val TAG = "ClearScreenLayout"
        private const val IS_DEBUG = false
        /**
         * Floor for the fling threshold before it is divided by 6.
         */
        private const val DEFAULT_MIN_VELOCITY: Long = 75
        private const val DEFAULT_MIN_DX = 10
        private const val EXPERIENCE_VELOCITY = true
        private const val SHOW_DURATION = 200L
    }
}
