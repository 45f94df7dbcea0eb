package com.zaltatro.dorvatia.allinone.common.widget.wheel;

/**
 * Told when a wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
