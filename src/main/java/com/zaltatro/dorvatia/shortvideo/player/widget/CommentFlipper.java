package com.zaltatro.dorvatia.shortvideo.player.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * The comment strip over the short video: shows up to getCount() rows of its adapter, the window
 * ending at the current index, and while flipping moves the window on by one row every few
 * seconds. Reaching the last row tells the OnFlipListener (which loads the next page); with
 * looping on, the window then starts over from the top.
 */
public class CommentFlipper extends LinearLayout {

    public interface OnFlipListener {
        void onFlip();
    }

    private static final int VISIBLE_ROWS = 3;
    private static final long FLIP_INTERVAL_MS = 2500L;

    private BaseAdapter adapter;
    private OnFlipListener flipListener;
    private boolean looping;
    private boolean flipping;
    private int currentIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshFlipping();
        }

        @Override
        public void onInvalidated() {
            refreshFlipping();
        }
    };

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            flipOnce();
        }
    };

    public CommentFlipper(Context context) {
        this(context, null);
    }

    public CommentFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        refreshFlipping();
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.flipListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** How many rows the strip shows at once. */
    public int getCount() {
        return VISIBLE_ROWS;
    }

    public void setCurrentIndex(int index) {
        currentIndex = Math.max(0, index);
        refreshFlipping();
    }

    /** Cancels the pending step; the window stays where it is. */
    public void prepareFlipping() {
        removeCallbacks(flipTask);
    }

    /** Puts the window back to the first full one. */
    public void resetFlipping() {
        currentIndex = Math.min(VISIBLE_ROWS, itemCount()) - 1;
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        refreshFlipping();
    }

    /** Shows the rows of the current window again. */
    public void refreshFlipping() {
        removeAllViews();
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int last = Math.min(currentIndex, count - 1);
        int first = Math.max(0, last - VISIBLE_ROWS + 1);
        for (int i = first; i <= last; i++) {
            View row = adapter.getView(i, null, this);
            if (row != null) {
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void startFlipping() {
        flipping = true;
        scheduleNext();
    }

    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flipTask);
    }

    /** Lets a stopped strip flip on from where it stands (the reply input closed, the reveal ended). */
    public void pauseFlipping() {
        if (itemCount() > VISIBLE_ROWS) {
            flipping = true;
            scheduleNext();
        }
    }

    private void scheduleNext() {
        removeCallbacks(flipTask);
        if (flipping) {
            postDelayed(flipTask, FLIP_INTERVAL_MS);
        }
    }

    private void flipOnce() {
        int count = itemCount();
        if (!flipping || count <= VISIBLE_ROWS) {
            return;
        }
        if (currentIndex >= count - 1) {
            if (!looping) {
                flipping = false;
                return;
            }
            currentIndex = VISIBLE_ROWS - 1;
        } else {
            currentIndex++;
        }
        refreshFlipping();
        if (currentIndex >= count - 1 && flipListener != null) {
            flipListener.onFlip();
        }
        scheduleNext();
    }

    private int itemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flipTask);
        super.onDetachedFromWindow();
    }
}
