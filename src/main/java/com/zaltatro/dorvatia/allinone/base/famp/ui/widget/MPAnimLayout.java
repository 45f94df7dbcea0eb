package com.zaltatro.dorvatia.allinone.base.famp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The root of a mini-program page that enters with an animation. In drag mode the page follows a
 * downward drag; released past a third of its height it tells the callback to close
 * (onDragRelease(true)), otherwise it slides back (onDragRelease(false)).
 */
public class MPAnimLayout extends FrameLayout {

    public interface IAnimCallback {
        /** An enter or slide-back animation ended; drag tells whether a drag caused it. */
        void onAnimEnd(boolean drag);

        void onDragRelease(boolean open);
    }

    private IAnimCallback animCallback;
    private boolean dragMode;
    private boolean dragging;
    private float downY;
    private final int touchSlop;

    public MPAnimLayout(Context context) {
        this(context, null);
    }

    public MPAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimCallback(IAnimCallback callback) {
        this.animCallback = callback;
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
        if (!dragMode) {
            dragging = false;
            setTranslationY(0);
        }
    }

    /** Called by the animation that brought the page in, when it has ended. */
    public void dispatchAnimEnd(boolean drag) {
        if (animCallback != null) {
            animCallback.onAnimEnd(drag);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragMode) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getRawY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragMode || !dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.max(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                final boolean open = getTranslationY() > getHeight() / 3f;
                if (open) {
                    if (animCallback != null) {
                        animCallback.onDragRelease(true);
                    }
                } else {
                    animate().translationY(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (animCallback != null) {
                                animCallback.onDragRelease(false);
                                animCallback.onAnimEnd(true);
                            }
                        }
                    }).start();
                }
                return true;
            default:
                return true;
        }
    }
}
