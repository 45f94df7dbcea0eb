/*
 * Wraps the touch's MotionEvent so receivers can read where and how the chat area was touched.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import android.view.MotionEvent;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A touch on the chat area.
 */
public class ChatClickEvent implements BaseMarker {
    public MotionEvent event;

    public ChatClickEvent(MotionEvent event) {
        this.event = event;
    }
}
