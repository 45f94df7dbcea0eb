package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * One door of LimitWatchFrlAnimaContainer. The container slides the left door in to x = -width/2
 * and the right door to x = width/2, so only the inner half of each door is on screen: the left
 * door draws the bitmap's left half into its right half, the right door the bitmap's right half into
 * its left half, and the two closed doors show the whole bitmap.
 */
public class LimitWatchDoorView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private Bitmap doorBitmap;
    private boolean leftDoor;

    public LimitWatchDoorView(Context context) {
        this(context, null);
    }

    public LimitWatchDoorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitWatchDoorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDoorBitmap(Bitmap bitmap, boolean isLeft) {
        doorBitmap = bitmap;
        leftDoor = isLeft;
        invalidate();
    }

    /** Drops the bitmap and puts the door back where the layout placed it. */
    public void reset() {
        animate().cancel();
        doorBitmap = null;
        setTranslationX(0);
        setAlpha(1f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (doorBitmap == null || doorBitmap.isRecycled()) {
            return;
        }
        int half = doorBitmap.getWidth() / 2;
        int viewHalf = getWidth() / 2;
        if (leftDoor) {
            src.set(0, 0, half, doorBitmap.getHeight());
            dst.set(viewHalf, 0, getWidth(), getHeight());
        } else {
            src.set(half, 0, doorBitmap.getWidth(), doorBitmap.getHeight());
            dst.set(0, 0, viewHalf, getHeight());
        }
        canvas.drawBitmap(doorBitmap, src, dst, paint);
    }
}
