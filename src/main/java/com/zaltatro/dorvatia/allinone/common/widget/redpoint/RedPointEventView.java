/*
 * Draws a filled red circle, 8dp square unless the parent's size specs say otherwise, and starts
 * hidden. Registers with the default EventBus on attach and unregisters on detach, so it follows
 * events only while attached. Events for keys it does not hold are ignored.
 */
package com.zaltatro.dorvatia.allinone.common.widget.redpoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zaltatro.dorvatia.reddot.RedPointManager;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A red dot that is visible while RedPointManager shows the red point of any of its event keys.
 * It reads the state when the keys are set or the view is attached, and follows RedPointEvents
 * while attached.
 */
public class RedPointEventView extends View {

    /**
     * Converted to pixels in onMeasure; at density 2 this gives 16px.
     */
    private static final int DEFAULT_SIZE_DP = 8;

    /**
     * The view's own list, refilled on each setEventKeys call, so later changes to the caller's
     * list are not seen.
     */
    private final List<String> eventKeys = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RedPointEventView(Context context) {
        this(context, null);
    }

    public RedPointEventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPointEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
        // Stays hidden until refresh finds a key with a red point, so a view with no keys never
        // shows.
        setVisibility(GONE);
    }

    public void setEventKeys(List<String> keys) {
        eventKeys.clear();
        // A null list counts as no keys, which hides the view.
        if (keys != null) {
            eventKeys.addAll(keys);
        }
        refresh();
    }

    private void refresh() {
        boolean shown = false;
        // Stops at the first key with a red point; an empty list leaves shown false.
        for (String key : eventKeys) {
            if (RedPointManager.getInstance().hasRedPoint(key)) {
                shown = true;
                break;
            }
        }
        setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * The event's show flag is not used; the state of all keys is read again from the manager,
     * since another key may still keep the dot visible.
     */
    public void onEventMainThread(RedPointEvent event) {
        if (event != null && eventKeys.contains(event.key)) {
            refresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against registering twice when the view is attached again, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Catches changes posted while the view was detached and not listening.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                getResources().getDisplayMetrics());
        // resolveSize keeps the requested size under AT_MOST or UNSPECIFIED, capped by the limit
        // under AT_MOST, and takes the spec's size under EXACTLY.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side sets the radius so the circle fits a non-square view; 20x16 gives
        // radius 8.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
