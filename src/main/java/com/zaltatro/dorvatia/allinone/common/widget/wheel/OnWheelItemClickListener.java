package com.zaltatro.dorvatia.allinone.common.widget.wheel;

import android.view.MotionEvent;

/**
 * Told when a row of a wheel is tapped; event is the tap's up event.
 */
public interface OnWheelItemClickListener {
    void onItemClick(WheelView wheel, int itemIndex, MotionEvent event);
}
