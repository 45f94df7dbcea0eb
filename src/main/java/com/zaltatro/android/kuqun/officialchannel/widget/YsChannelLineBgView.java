/*
 * Draws one dashed vertical line down the left edge of the view, from top to bottom. Every
 * constructor builds the paint once. onSizeChanged rebuilds the path whenever the width or height
 * changes, and onDraw strokes that path with the paint.
 */
package com.zaltatro.android.kuqun.officialchannel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.DisplayUtils;

public class YsChannelLineBgView extends View {

    private Paint linePaint;
    private Path linePath;

    public YsChannelLineBgView(Context context) {
        super(context);
        initPaint();
    }

    public YsChannelLineBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public YsChannelLineBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the rebuild when neither dimension changed, so the current path is kept.
        if (w == oldw && h == oldh) {
            return;
        }

        linePath = new Path();
        // The line runs along x = 0 for the full height, for example from (0,0) to (0,300) for a
        // 300 px tall view. A stroke is centred on its path, so about half of the 1dp width falls
        // outside the view's left edge.
        linePath.moveTo(0,0);
        linePath.lineTo(0,h);
    }

    private void initPaint() {
        linePaint = new Paint();

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(KuqunResources.ColorIds.N));
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1));

        // 设置画笔为虚线
        int dashLength = DisplayUtils.dpToPx(getContext(), 5);
        // Dashes and gaps are each 5dp long. The phase of 1 shifts where the pattern starts by 1
        // px.
        DashPathEffect e = new DashPathEffect(new float[]{dashLength, dashLength}, 1);
        linePaint.setPathEffect(e);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(linePath, linePaint);
    }

}
