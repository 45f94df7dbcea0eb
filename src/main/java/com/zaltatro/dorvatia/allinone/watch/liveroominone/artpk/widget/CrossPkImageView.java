package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The background of one side of a cross PK blood bar. Its width follows the score split, so the
 * source bitmap is scaled to the view height and kept at the outer edge of its side (the left
 * edge for the left side, the right edge for the right side); the part past the view is cut off.
 */
public class CrossPkImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private Bitmap sourceBitmap;
    private boolean leftSide = true;

    public CrossPkImageView(Context context) {
        super(context);
    }

    public CrossPkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossPkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        invalidate();
    }

    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = sourceBitmap;
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        float scale = height * 1.0f / bitmap.getHeight();
        // The source columns that fit in the view at this scale, taken from the outer edge.
        int srcWidth = Math.min(bitmap.getWidth(), Math.round(width / scale));
        if (leftSide) {
            src.set(0, 0, srcWidth, bitmap.getHeight());
            dst.set(0, 0, Math.round(srcWidth * scale), height);
        } else {
            src.set(bitmap.getWidth() - srcWidth, 0, bitmap.getWidth(), bitmap.getHeight());
            dst.set(width - Math.round(srcWidth * scale), 0, width, height);
        }
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
