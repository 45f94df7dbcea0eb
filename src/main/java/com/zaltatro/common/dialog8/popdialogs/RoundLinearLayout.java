package com.zaltatro.common.dialog8.popdialogs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.GrayableLinearLayout;

public class RoundLinearLayout extends GrayableLinearLayout {

    protected int cornerRadius;
    private final RectF bounds = new RectF();
    private final Paint clipPaint = new Paint();
    private final Paint maskPaint = new Paint();

    public RoundLinearLayout(Context context) {
        super(context);
        initAttributes(null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    protected float dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        if (displayMetrics != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    displayMetrics);
        }
        return 0;
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, KuqunResources.StyleableRes.RoundLinearLayout);

            cornerRadius = (int) a.getDimension(
                    KuqunResources.StyleableRes.RoundLinearLayout_cornerRadius, dpToPx(getContext(), 7));

            a.recycle();
        } else {
            cornerRadius = (int) dpToPx(getContext(), 7);
        }
        clipPaint.setAntiAlias(true);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth();
        int h = getHeight();
        bounds.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            if (cornerRadius > 0) {
                canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
                canvas.saveLayer(bounds, clipPaint, Canvas.ALL_SAVE_FLAG);
                super.draw(canvas);
                canvas.restore();
            } else {
                super.draw(canvas);
            }
        } catch (Exception e) {
            if (KgLog.isLogEnabled()) {
                KgLog.ignoreThrowable(e);
            }
        }
    }
}
