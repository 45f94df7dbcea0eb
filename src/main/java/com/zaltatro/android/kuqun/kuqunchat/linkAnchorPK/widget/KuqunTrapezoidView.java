/*
 * Fills a single trapezoid path whose top edge, bottom edge and height come from XML dimension
 * attributes. The path and paint are built once in the constructor and only replayed in onDraw.
 * onMeasure is not overridden, so the view's measured size does not depend on these dimensions.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;

public class KuqunTrapezoidView extends View {

    private Paint paint;
    private Path path;

    public KuqunTrapezoidView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunTrapezoidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray array = getResources().obtainAttributes(attrs, KuqunResources.Styleable.trapezoidView);
        if (array == null) {
            return;
        }
        // Each dimension is read in pixels, and each default is a dp value converted by
        // SystemUtils.dpToPx.
        int upperBase = array.getDimensionPixelSize(KuqunResources.Styleable.trapezoidViewUpperBase, SystemUtils.dpToPx(90.0F));
        int bottomBase = array.getDimensionPixelSize(KuqunResources.Styleable.trapezoidViewBottomBase, SystemUtils.dpToPx(70.0F));
        int height = array.getDimensionPixelSize(KuqunResources.Styleable.trapezoidViewHeight, SystemUtils.dpToPx(22.0F));
        int color = array.getColor(KuqunResources.Styleable.trapezoidViewColor, Color.parseColor("#3339bfbb"));
        array.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // The top edge runs from x 0 to the upper base, and the bottom edge is centered under it
        // using integer division: upper 90 and bottom 70 give corners (0,0), (90,0), (80,h) and
        // (10,h).
        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(upperBase, 0);
        path.lineTo((upperBase + bottomBase) / 2, height);
        path.lineTo((upperBase - bottomBase) / 2, height);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
