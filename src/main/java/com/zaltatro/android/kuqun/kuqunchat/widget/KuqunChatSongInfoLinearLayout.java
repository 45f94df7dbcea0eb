package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The song info bar of the chat, which the user drags up and down. A vertical drag that passes
 * the touch slop takes the gesture from the children; the owner moves the bar through its
 * callbacks: first the bar's current top (so it can leave its anchor at the same place), then the
 * moves, then the end of the drag with the furthest top the bar may take. Dragging the bar up by
 * more than half its height closes it instead.
 */
public class KuqunChatSongInfoLinearLayout extends LinearLayout {

    /** The drag type reported to SongInfoListener: a vertical drag of the bar. */
    public static final int DRAG_VERTICAL = 1;

    /** Drag callbacks with the offsets from where the drag started. */
    public interface SongInfoCallback {
        /** The drag started; offsetY is the bar's top in its parent. */
        void onDrag(int offsetX, int offsetY);

        /** The bar was dragged up out of place to close it. */
        void onClose();

        /** The drag ended offsetY below where it started; dstOffsetY is the furthest top allowed. */
        void onDragEnd(int offsetX, int offsetY, int dstOffsetY);
    }

    /** Drag callbacks step by step. */
    public interface SongInfoListener {
        /** The drag started; deltaY is the bar's top in its parent. */
        void onDragChanged(int type, int deltaY);

        void onDragEnd();

        /** The bar moved deltaY since the last move; maxOffset is the furthest top allowed. */
        void onDragMove(int type, int deltaY, int maxOffset);
    }

    private SongInfoCallback songInfoCallback;
    private SongInfoListener listener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;

    public KuqunChatSongInfoLinearLayout(Context context) {
        this(context, null);
    }

    public KuqunChatSongInfoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunChatSongInfoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSongInfoCallback(SongInfoCallback songInfoCallback) {
        this.songInfoCallback = songInfoCallback;
    }

    public void setListener(SongInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled bar cannot be dragged; its children still get their taps.
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    startDrag(ev.getRawY());
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                lastY = downY;
                dragging = false;
                // Taken so that the moves of a drag that starts on the bar itself arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = event.getRawY() - downY;
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(event.getRawX() - downX)) {
                        startDrag(event.getRawY());
                    }
                    return true;
                }
                int step = (int) (event.getRawY() - lastY);
                lastY = event.getRawY();
                if (step != 0 && listener != null) {
                    listener.onDragMove(DRAG_VERTICAL, step, getMaxOffset());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    finishDrag((int) (event.getRawX() - downX), (int) (event.getRawY() - downY));
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startDrag(float rawY) {
        dragging = true;
        lastY = rawY;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int top = getTop();
        if (songInfoCallback != null) {
            songInfoCallback.onDrag(0, top);
        }
        if (listener != null) {
            listener.onDragChanged(DRAG_VERTICAL, top);
        }
    }

    private void finishDrag(int offsetX, int offsetY) {
        // Pulled up by more than half its height: the bar is closed rather than placed.
        if (-offsetY > getHeight() / 2 && getHeight() > 0) {
            if (songInfoCallback != null) {
                songInfoCallback.onClose();
            }
            if (listener != null) {
                listener.onDragEnd();
            }
            return;
        }
        if (songInfoCallback != null) {
            songInfoCallback.onDragEnd(offsetX, offsetY, getMaxOffset());
        }
        if (listener != null) {
            listener.onDragEnd();
        }
    }

    /** The furthest top the bar may take: its bottom on the bottom of its parent. */
    private int getMaxOffset() {
        View parent = getParent() instanceof View ? (View) getParent() : null;
        if (parent == null) {
            return 0;
        }
        return Math.max(0, parent.getHeight() - parent.getPaddingBottom() - getHeight());
    }
}
