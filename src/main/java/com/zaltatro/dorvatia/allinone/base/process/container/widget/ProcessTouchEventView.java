/*
 * Root FrameLayout of a container window that lets a listener observe every touch and key event
 * before normal dispatch. The listener only watches: its methods return nothing, and the result
 * the framework receives is the view's own dispatch result.
 */
package com.zaltatro.dorvatia.allinone.base.process.container.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 容器窗口的根视图，把触摸和按键事件先交给监听者
 */
public class ProcessTouchEventView extends FrameLayout {
    /**
     * At most one listener; setting a new one replaces the old one, and null turns observation
     * off.
     */
    private TouchEventListener touchListener;

    public ProcessTouchEventView(Context context) {
        super(context);
    }

    public void setTouchListener(TouchEventListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener set, events go straight to the usual FrameLayout dispatch.
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (touchListener != null) {
            touchListener.onKey(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public interface TouchEventListener {
        void onTouch(MotionEvent event);

        void onKey(KeyEvent event);
    }
}
