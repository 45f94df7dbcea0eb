/*
 * A RecyclerView for the bottom red-packet list that turns off the live room's sliding while a
 * finger is down on the list and turns it back on when the finger lifts or the gesture is
 * cancelled. The room is found by unwrapping the view's context. Under any other host the list
 * behaves as a plain RecyclerView. It also reads the paging touch slop and builds an
 * OrientationHelper whenever a LinearLayoutManager is set.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity

/**
 * 底部红包列表的 RecyclerView
 */
class PendantRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private var orientationHelper: OrientationHelper? = null
    private var touchSlop: Int = 0

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledPagingTouchSlop
    }

    /**
     * Only DOWN, UP and CANCEL toggle the room's slide switch. Every event, these included, is still
     * passed to RecyclerView.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The view's context may wrap the activity, so it is unwrapped before the type check.
        // Otherwise the check would fail and sliding would never be switched.
        val context = ViewPreInflater.unwrapContext(getContext())
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (context is FALiveRoomInOneActivity) {
                    context.setSlidingEnabled(false) // 手指按下，禁止滑动
                }
            }
            // CANCEL is included so that sliding comes back when a parent takes the gesture away.
            // Without it the room could stay locked after an intercepted drag.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (context is FALiveRoomInOneActivity) {
                    context.setSlidingEnabled(true) // 手指抬起，允许滑动
                }
            }
        }
        return super.dispatchTouchEvent(ev) // 继续事件的正常分发
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        // The helper takes the orientation at set time. A layout manager that is not linear leaves
        // any earlier helper in place.
        if (layout is LinearLayoutManager) {
            orientationHelper = OrientationHelper.createOrientationHelper(layout, layout.orientation)
        }
    }
}
