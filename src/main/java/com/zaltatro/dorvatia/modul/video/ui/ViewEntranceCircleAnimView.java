package com.zaltatro.dorvatia.modul.video.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ripple around the live entrance: a rounded rectangle of rectWidth x rectHeight with corner
 * radius, centred on the attached entrance view and drawn in white at paintAlpha. The entrance
 * delegate animates the four values (rectWidth, rectHeight, paintAlpha, radius) so the ring
 * grows and fades.
 */
public class ViewEntranceCircleAnimView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int[] location = new int[2];
    private final int[] selfLocation = new int[2];
    private View anchor;
    private float rectWidth;
    private float rectHeight;
    private float paintAlpha = 1f;
    private int radius;

    public ViewEntranceCircleAnimView(Context context) {
        this(context, null);
    }

    public ViewEntranceCircleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    /** The view the ring is centred on. */
    public void attachView(View view) {
        this.anchor = view;
        invalidate();
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public void setRectHeight(float rectHeight) {
        this.rectHeight = rectHeight;
        invalidate();
    }

    public void setPaintAlpha(float paintAlpha) {
        this.paintAlpha = paintAlpha;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectWidth <= 0 || rectHeight <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (anchor != null && anchor.getWidth() > 0) {
            anchor.getLocationInWindow(location);
            getLocationInWindow(selfLocation);
            centerX = location[0] - selfLocation[0] + anchor.getWidth() / 2f;
            centerY = location[1] - selfLocation[1] + anchor.getHeight() / 2f;
        }
        rect.set(centerX - rectWidth / 2f, centerY - rectHeight / 2f, centerX + rectWidth / 2f, centerY + rectHeight / 2f);
        paint.setAlpha((int) (Math.max(0f, Math.min(1f, paintAlpha)) * 255));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
