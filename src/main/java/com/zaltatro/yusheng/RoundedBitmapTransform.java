/*
 * Redraws the source bitmap into a new ARGB_8888 bitmap of the same size, filled through a
 * BitmapShader so only a rounded shape shows. The only constructor turns circle mode and the
 * border off, keeps a 3dp radius for the plain round-rect branch, and selects the path branch
 * driven by the caller's per-corner radii. transform ignores the pool and target size and returns
 * whatever roundBitmap produces.
 */
package com.zaltatro.yusheng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.FaBitmapPool;
import com.zaltatro.dorvatia.allinone.base.faimage.FaTransformation;

public class RoundedBitmapTransform implements FaTransformation {

    private final float cornerRadiusX;
    private final float cornerRadiusY;

    private final int borderWidth;
    private final int borderColor;

    private final boolean circle;
    private boolean useRoundRectPath;
    /**
     * Passed to Path.addRoundRect, which expects at least 8 values, an x,y radius pair per corner;
     * the array is stored as given, not copied.
     */
    private float[] cornerRadii;

    public RoundedBitmapTransform(Context context, float[] cornerRadii) {
        this.circle = false;
        this.borderColor = 0;
        this.borderWidth = 0;
        this.cornerRadiusX = DisplayUtils.dpToPx(context, 3.0F);
        this.cornerRadiusY = this.cornerRadiusX;
        this.useRoundRectPath = true;
        this.cornerRadii = cornerRadii;
    }

    private Bitmap roundBitmap(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) return null;
        Canvas canvas = new Canvas(bitmap);

        //draw border
        if (borderColor != 0 && borderWidth > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);//边缘抗锯齿效果
            paint.setColor(borderColor);//画笔颜色

            if (circle) {
                // The oval is fitted to a square of the shorter side, centred on the longer one.
                // For 100x60: minus 20, sum 80, isWidth false, so the rect is (20,0,80,60).
                float minus = Math.abs(width - height)/2.0f;
                float sum = Math.abs(width + height)/2.0f;
                boolean isWidth = width < height;
                RectF rectF = new RectF(isWidth ? 0 : minus, isWidth ? minus : 0, isWidth ? width : sum, isWidth ? sum : height);
                canvas.drawOval(rectF, paint);
            } else {
                RectF rectF = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, paint);
            }
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);//边缘抗锯齿效果
        // The output is the same size as the source, so the shader maps pixels one to one and
        // CLAMP only matters at the edges.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        if (circle) {
            // Half the shorter side less the border, e.g. 100x60 with border 4 gives 26. The
            // centre at 285 uses integer division, so a width of 101 centres at 50.
            float radius = (width > height ? height : width) / 2f - borderWidth;
            canvas.drawCircle(width / 2, height / 2, radius, paint);
        } else {
            // Inset by borderWidth so the border painted earlier shows as a ring; with a border of
            // 0 the shape fills the whole bitmap.
            RectF rectF = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);

            if (useRoundRectPath) {
                Path path = new Path();
                path.addRoundRect(rectF, cornerRadii, Path.Direction.CCW);
                canvas.drawPath(path, paint);
            } else {
                canvas.drawRoundRect(rectF, cornerRadiusX, cornerRadiusY, paint);
            }
        }

        return bitmap;

    }

    @Override
    public Bitmap transform(FaBitmapPool pool, Bitmap bitmap, int targetWidth, int targetHeight) {

        Bitmap result = roundBitmap(bitmap);

        if (result == null) return null;

        return result;
    }
}
