/*
 * A pull-to-refresh recycler view that tells an optional listener whenever a touch gesture starts,
 * before the touch is handled normally.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerView;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

public class OrderSongSearchRecyclerView extends KG11KuqunPullToRefreshRecyclerView {

    private TouchDownListener touchDownListener;

    public OrderSongSearchRecyclerView(Context context) {
        super(context);
    }

    public OrderSongSearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSongSearchRecyclerView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public OrderSongSearchRecyclerView(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public void setTouchDownListener(TouchDownListener listener) {
        this.touchDownListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Fires once per gesture, on the first finger down, and not on move or up events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchDownListener != null) {
                touchDownListener.onTouchDown();
            }
        }

        // The event always goes on to the parent, so the listener can observe touches but cannot
        // consume them.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Callback used by setTouchDownListener; runs during touch dispatch on the UI thread.
     */
    public interface TouchDownListener {

        void onTouchDown();
    }
}
