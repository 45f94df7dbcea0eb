package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend;

/**
 * Told by a floating delegate when the user taps its content, so the widget that holds it can
 * record the tap.
 */
public interface FloatingWidgetListener {

    void trackBallClick();
}
