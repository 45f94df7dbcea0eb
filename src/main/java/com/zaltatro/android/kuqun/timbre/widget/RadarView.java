/*
 * Draws a five-sided radar chart: five concentric pentagon rings, five spokes, a text label
 * outside each vertex, and a polygon whose vertices sit at values[i] of the radius along each
 * spoke. Vertex i lies at i times 72 degrees clockwise from straight up, so its x adds r·sin to
 * the centre and its y subtracts r·cos. onSizeChanged sets the centre and radius that every draw
 * step uses. onDraw draws nothing until values and labels each hold exactly one entry per side.
 */
package com.zaltatro.android.kuqun.timbre.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

public class RadarView extends View {
    private int sides = 5;
    private int rings = 5;

    private Paint gridPaint;
    private Paint axisPaint;
    private Paint textPaint;
    private Paint dataPaint;

    private int labelPadding;
    private float textHeight;

    private float radius;
    /**
     * 2π/5, about 1.2566 radians or 72 degrees between neighbouring spokes, computed once from the
     * initial sides.
     */
    private float angleStep = (float) (2 * Math.PI / sides);
    private int centerX;
    private int centerY;

    /**
     * A value of 1 puts that vertex on the outer ring, and 0 puts it at the centre.
     */
    private float[] values = null; // 0~1
    private String[] labels = null;

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#EEEEEE"));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(LevelStyleHelper.dipToPx(1f));
        // The axes use the same Paint object as the grid, so changing one paint changes both.
        axisPaint =gridPaint;
        textPaint = new Paint();
        textPaint.setColor(Color.GRAY);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(LevelStyleHelper.dipToPx(10f));
        Rect textBounds = new Rect();
        // The bounds height of a sample string at this text size is used as one line height when
        // placing labels below the chart.
        textPaint.getTextBounds("文字", 0, 2, textBounds);
        this.textHeight = textBounds.bottom - textBounds.top;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("timbrelog", "initArgs --- textH:" + textHeight);
        }

        labelPadding = SystemUtils.dpToPx(3.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null || labels == null || values.length != sides || labels.length != sides) {
            return;
        }

        drawGrid(canvas); // 绘制网格
        drawAxes(canvas); // 绘制轴线
        drawLabels(canvas); // 绘制标签
        drawData(canvas); // 绘制数据
    }

    private void drawGrid(Canvas canvas) {
        Path path = new Path();
        // With radius 105 the five rings sit at 21, 42, 63, 84 and 105 px.
        float ringRadius = radius / rings;
        for (int ring = 1; ring <= rings; ring++) {
            float r = ringRadius * ring;
            for (int i = 0; i < sides; i++) {
                if (i == 0) {
                    path.moveTo(centerX, centerY - r);
                } else {
                    path.lineTo((float) (centerX + r * Math.sin(angleStep * i)),
                            (float) (centerY - r * Math.cos(angleStep * i)));
                }
            }
            path.close();
            canvas.drawPath(path, gridPaint);
        }
    }

    private void drawAxes(Canvas canvas) {
        for (int i = 0; i < sides; i++) {
            canvas.drawLine(centerX, centerY,
                    (float) (centerX + radius * Math.sin(angleStep * i)),
                    (float) (centerY - radius * Math.cos(angleStep * i)),
                    axisPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        String maxLabel = labels[0];
        float maxLabelWidth = textPaint.measureText(maxLabel);
        for (int i = 0; i < sides; i++) {
            // Labels are anchored 12 px beyond the outer ring along their spoke.
            float x = (float) (centerX + Math.sin(angleStep * i) * (radius + 12));
            float y = (float) (centerY - Math.cos(angleStep * i) * (radius + 12));
            // With five sides the angles are 0, 72, 144, 216 and 288 degrees, so each branch takes
            // exactly one label: top, upper right, lower right, lower left and upper left.
            if (angleStep * i == 0f) { // 绘制上方文字
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(labels[i], x, y - labelPadding, textPaint);
                // Alignment goes back to LEFT, so the other labels start at their computed x.
                textPaint.setTextAlign(Paint.Align.LEFT);
            } else if (angleStep * i > 0 && angleStep * i < Math.PI / 2) { // 绘制右上方文字
                canvas.drawText(labels[i], x + labelPadding, y + 10 , textPaint);
            } else if (angleStep * i >= Math.PI / 2 && angleStep * i < Math.PI) { // 绘制右下方文字
                // The horizontal shifts use the width of labels[0] for every label, not the width
                // of the label being drawn.
                canvas.drawText(labels[i], x - 0.4f * maxLabelWidth, y + textHeight + labelPadding, textPaint);
            } else if (angleStep * i >= Math.PI && angleStep * i < 3 * Math.PI / 2) { // 绘制左下方文字
                canvas.drawText(labels[i], x - 0.6f * maxLabelWidth, y + textHeight + labelPadding, textPaint);
            } else if (angleStep * i >= 3 * Math.PI / 2 && angleStep * i < 2 * Math.PI) { // 绘制左上方文字
                canvas.drawText(labels[i], x - maxLabelWidth - labelPadding, y+ 10, textPaint);
            }
        }
    }

    private void drawData(Canvas canvas) {
        // No data polygon is drawn while dataPaint is null.
        if (dataPaint == null) return;
        Path path = new Path();
        for (int i = 0; i < sides; i++) {
            if (i == 0) {
                path.moveTo(centerX, centerY - radius * values[i]);
            } else {
                path.lineTo((float) (centerX + radius * values[i] * Math.sin(angleStep * i)),
                        (float) (centerY - radius * values[i] * Math.cos(angleStep * i)));
            }
        }
        path.close();
        canvas.drawPath(path, dataPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The integer division happens before the 0.7 factor: a 301 px short side gives 150 × 0.7
        // = 105 px, leaving the outer 30 percent of the half-size for labels.
        radius = Math.min(h, w) / 2 * 0.7f; // 留出空间画文字
        centerX = w / 2;
        centerY = h / 2;
    }
}
