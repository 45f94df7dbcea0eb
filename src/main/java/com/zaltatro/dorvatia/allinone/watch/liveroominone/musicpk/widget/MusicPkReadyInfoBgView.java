package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

public class MusicPkReadyInfoBgView extends View {
    private Paint paint;
    //斜度高度
    private int slantHeight = 0;
    //斜角
    private int slantAngle = 0;
    //true 右斜 false左斜
    private boolean slantRight = true;
    private Path path = null;
    private LinearGradient gradient;

    public MusicPkReadyInfoBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPkReadyInfoBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        slantAngle = 30;
        slantHeight = DisplayUtils.dpToPx(getContext(), 58);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    private Path getPath(boolean invalidPath) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (path == null || invalidPath) {
            int slantHeight = height > 0 ? height : this.slantHeight;
            if (slantRight) {
                int slantWidth = (int) (slantHeight * Math.tan(slantAngle * Math.PI / 180));
                path = new Path();
                path.moveTo(slantWidth, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth(), getBottom());
                path.lineTo(0, getBottom());
                path.close();
            } else {
                int slantWidth = (int) (slantHeight * Math.tan(slantAngle * Math.PI / 180));
                path = new Path();
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() - slantWidth, getBottom());
                path.lineTo(0, getBottom());
                path.close();
            }
        }
        if (paint != null && gradient == null) {
            int offset = width > 0 ? width : 540;
            if (slantRight) {
                gradient = new LinearGradient(0, 0, offset, 0, new int[]{
                        getResources().getColor(ResourceIds.ColorIds.readyInfoBgPrimary),
                        getResources().getColor(ResourceIds.ColorIds.readyInfoBgPrimary),
                        getResources().getColor(ResourceIds.ColorIds.readyInfoBgSecondary)
                }, new float[]{
                        0.0f, 0.4f, 1.0f}, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(0, 0, offset, 0, new int[]{
                        getResources().getColor(ResourceIds.ColorIds.readyInfoBgSecondary),
                        getResources().getColor(ResourceIds.ColorIds.readyInfoBgPrimary),
                        getResources().getColor(ResourceIds.ColorIds.readyInfoBgPrimary)
                }, new float[]{
                        0.0f, 0.4f, 1.0f}, Shader.TileMode.CLAMP);
            }
            paint.setShader(gradient);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawPath(getPath(false), paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getPath(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
