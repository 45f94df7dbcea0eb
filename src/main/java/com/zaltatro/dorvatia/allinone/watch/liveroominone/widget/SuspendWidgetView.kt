/*
 * A RelativeLayout that tells an optional TouchListener about each ACTION_DOWN reaching it, before
 * normal dispatch. The owner learns when a touch starts anywhere inside it, including over
 * children.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class SuspendWidgetView: RelativeLayout {
    interface TouchListener {
        fun onTouchDown()
    }

    private var touchListener: TouchListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the down event is reported, not moves or lifts.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            touchListener?.onTouchDown()
        }
        // The event is always passed on, so the listener cannot consume or block it.
        return super.dispatchTouchEvent(ev)
    }

    fun setTouchListener(listener: TouchListener?) {
        touchListener = listener
    }
}
