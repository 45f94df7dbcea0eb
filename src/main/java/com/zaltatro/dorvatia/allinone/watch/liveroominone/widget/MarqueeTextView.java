/*
 * Single-line text view that scrolls its text horizontally with a linear Scroller when the text is
 * wider than the view's max width. Speed, loop mode and first-pass delay come from XML attributes.
 * startScroll sets the scroll distance and the duration, and computeScroll starts the next pass
 * when one ends. Every pass after the first starts one view width to the right of the view, and
 * loop mode 101 stops after the first pass.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;

public class MarqueeTextView extends TextView {
    private int scrollOffset = 0;
    private Scroller scroller;
    private boolean canScroll = true;
    /**
     * Only the first pass waits for startDelay; later loops start at once.
     */
    private boolean firstPass = true;
    private int startDelay;
    private float speed;
    private int loopMode;
    /**
     * Runs only the delayed first pass; stopScroll removes everything posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.TextStyle);
        // Read as a dimension, so the XML value becomes pixels, used as pixels per second.
        speed = attrsArray.getDimension(R.styleable.TextStyle_txtMarqueeSpeed, 90);
        loopMode = attrsArray.getInt(R.styleable.TextStyle_txtMarqueeLoop, 100);
        startDelay = attrsArray.getInt(R.styleable.TextStyle_txtMarqueeStartDelay, 0);
        attrsArray.recycle();
        // Single line with no ellipsis so the whole text is drawn and can scroll.
        this.setSingleLine();
        this.setEllipsize(null);
    }

    public void restart() {
        scrollOffset = 0;
        canScroll = true;
        firstPass = true;
        stopScroll();
        startScroll();
    }

    public void startScroll() {
        if (!canScroll) {
            return;
        }
        setHorizontallyScrolling(true);
        int txtWidth = getTxtWidth();
        if (txtWidth <= 0) {
            return;
        }
        if (scroller == null) {
            scroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(scroller);
        }
        // Example at 90 px/s: a 600 px text from offset 0 scrolls 600 px in 6666 ms; on a loop
        // with a 300 px view the offset is -300, so it scrolls 900 px in 10000 ms.
        int scrollLen = txtWidth - scrollOffset;
        if (scrollLen <= 0) return;
        final int duration = (int) (scrollLen / speed * 1000.0f);
        if (firstPass && startDelay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroller.startScroll(scrollOffset, 0, scrollLen, 0, duration);
                    MarqueeTextView.this.invalidate();
                    canScroll = false;
                }
            }, startDelay);
        } else {
            scroller.startScroll(scrollOffset, 0, scrollLen, 0, duration);
            this.invalidate();
            // False marks a pass in progress; computeScroll only acts once the scroller finishes
            // while this is false.
            canScroll = false;
        }

    }

    public void stopScroll() {
        if (scroller == null) {
            return;
        }
        canScroll = true;
        // Replaces any running scroll with a zero-length one at position 0, and canScroll true
        // keeps computeScroll from starting another pass.
        scroller.startScroll(0, 0, 0, 0, 0);
        handler.removeCallbacksAndMessages(null);
    }

    private int getTxtWidth() {
        final TextPaint paint = this.getPaint();
        Rect bounds = new Rect();
        final String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        // Text that fits within getMaxWidth gives 0, which makes startScroll return without
        // scrolling.
        if (width > getMaxWidth()) {
            return width;
        }
        return 0;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        if (scroller.isFinished() && !canScroll) {
            // 101: 只滚动一次，不循环
            if (loopMode == 101) {
                stopScroll();
            } else {
                canScroll = true;
                // A negative start offset places the text one view width to the right, so the next
                // pass brings it in from the right edge.
                scrollOffset = -1 * getWidth();
                firstPass = false;
                startScroll();
            }
        }
    }
}
