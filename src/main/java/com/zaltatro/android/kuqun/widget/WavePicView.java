package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 带波纹的图片
 *
 */
public class WavePicView extends View {


    private int cornerRadius;

    Path path;
    private Paint paint;

    private Rect picBounds;
    private Bitmap picture;


    private int segmentWidth;
    private int waveRadius;
    private Paint[] wavePaints;

    public WavePicView(Context context) {
        super(context);
        initView();
    }

    public WavePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WavePicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);

        wavePaints = new Paint[4];

        cornerRadius = SystemUtils.dpToPx(10.0f);

        // The resource must be a bitmap drawable, or this cast fails during construction.
        picture = ((BitmapDrawable) getResources().getDrawable(KuqunResources.DrawableRes.wave_picture)).getBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path = null;
        picBounds = null;
        for (int i = 0; i < wavePaints.length; i++) {
            wavePaints[i] = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.save();


        // Built from the current size and rebuilt after a resize. Only
        // the top-left and top-right corners are rounded.
        if (this.path == null) {
            this.path = new Path();
            this.path.rewind();
            Path path = this.path;
            RectF localRectF = new RectF(0, 0, width, height);
            path.addRoundRect(localRectF, new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, 0, 0, 0, 0}, Path.Direction.CW);
            this.path.close();
        }
        canvas.clipPath(this.path);

        if (picture != null) {
            // Computed once per size. The strip height is width * 20 / picw, for example width 400 and picw
            // 200 give a 40 px strip at the bottom, stretched to full width.
            if (picBounds == null) {
                final int picw = picture.getWidth();
                final int pow = width * 20 / picw;
                picBounds = new Rect(0, height - pow, width, height);
            }
            canvas.drawBitmap(picture, null, picBounds, paint);
        }


        // Recomputed every frame from the width, for example width 400 gives segment 40 and radius
        // 20.
        segmentWidth = width / 10;
        waveRadius = width / 20;

        drawWave(0, canvas, 0 + segmentWidth - 10, 10, segmentWidth);
        drawWave(1, canvas, width - segmentWidth / 3, segmentWidth / 3, segmentWidth);
        // This centre lies above the top edge, so the clip shows only the lower part of the
        // circle.
        drawWave(2, canvas, width / 3, 0 - waveRadius / 2, waveRadius);
        drawWave(3, canvas, width / 4 * 3, height - 20, waveRadius);


        canvas.restore();
    }

    /**
     * Each index's shader is created once per view size, using the centre and radius of its first
     * call at that size. The gradient runs from transparent at half radius to
     * about 25% white at the edge.
     */
    private void drawWave(int index, Canvas canvas, int x, int y, int radius) {
        if (wavePaints[index] == null) {
            wavePaints[index] = new Paint();
            wavePaints[index].setAntiAlias(true);
            RadialGradient rg1 = new RadialGradient(x, y, radius,
                    new int[]{0xffffff, 0x40ffffff},
                    new float[]{.5f, 1f}, Shader.TileMode.CLAMP);
            wavePaints[index].setShader(rg1);
        }
        canvas.drawCircle(x, y, radius, wavePaints[index]);
    }
}
