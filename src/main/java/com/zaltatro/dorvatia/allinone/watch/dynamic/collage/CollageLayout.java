/*
 * Draws one to five bitmaps onto one canvas of the requested size. Each bitmap is stretched to
 * that size, shrunk by a factor that depends on the count, and shifted around the centre.
 * composeCollage calls drawCollage, which takes the factor from getScaleFactor, the per-image
 * angles from getAngles and the start offset from computeOffsetX. For each bitmap it then gets the
 * top-left position from computeOffset and the pixels from scaleBitmap. The only state is the
 * static constant tables, indexed by count minus one.
 */
package com.zaltatro.dorvatia.allinone.watch.dynamic.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zaltatro.dorvatia.allinone.common.utils.ui.DevModeHelper;

import java.util.List;

public class CollageLayout {

    /** 1 ~ 5张图时, 与x轴正方向的夹角集合 */
    private static final float[][] ANGLES_BY_COUNT
            = new float[][] { { 360 }, { 90, 270 }, { 120, -120, 0 }, { 45, 135, -135, -45 }, { 144, 72, 0, -72, -144 }, };

    /** 1 ~ 5张图时, 用于计算缩放系数的角度 */
    private static final int[] DIVISORS = { 360, 90, 60, 45, 36 };

    /**
     * @param width 结果拼贴图片宽度
     * @param height 结果拼贴图片高度
     * @return 生成的拼贴图, 如果出错, 返回第一张图
     */
    public static Bitmap composeCollage(Context context, List<Bitmap> bitmaps, int width, int height) {
        Bitmap collage = null;
        try {
            collage = drawCollage(context, bitmaps, width, height);
        } catch (Exception e) {
            // In develop mode the exception is rethrown unchanged; otherwise the first input
            // bitmap, or null for a null or empty list, stands in for the collage.
            if (DevModeHelper.getInstance().isDevelopMode()) {
                throw e;
            }
            collage = bitmaps == null || bitmaps.isEmpty() ? null : bitmaps.get(0);
        }
        return collage;
    }

    private static Bitmap drawCollage(Context context, List<Bitmap> bitmaps, int width, int height) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int count = bitmaps.size();
        float scale = getScaleFactor(count);

        // Integer division before widening to float, so a 401x600 target gives radius 200.
        float radius = Math.min(width, height) / 2;
        float[] offsetXY = computeOffsetX(radius, scale);
        float[] angleArray = CollageLayout.getAngles(count);

        Matrix scaleMatrix = new Matrix();
        // Applied after the stretch in scaleBitmap, so each tile ends up width*scale by
        // height*scale; four images on 400x400 give tiles about 181 pixels square.
        scaleMatrix.postScale(scale, scale);

        Bitmap collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        for (int i = 0; i < count; i++) {
            Bitmap original = bitmaps.get(i);

            // save/restore around each translate keeps the translations from adding up, so every
            // tile is placed relative to the canvas origin.
            canvas.save();
            float[] pivot = computeOffset(radius, angleArray[i], scale, offsetXY[0], offsetXY[1]);
            canvas.translate(pivot[0], pivot[1]);

            Bitmap scaled = scaleBitmap(original, scaleMatrix, width, height);
            // A null or zero-sized input ends the loop and drawCollage returns null.
            if (scaled == null) return null;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(scaled, 0, 0, paint);

            canvas.restore();
        }
        return collage;
    }

    /**
     * @param count 输入的图片数
     * @return 绘制的图片缩放系数
     */
    public static float getScaleFactor(int count) {
        int divisor = getDivisor(count);
        // Four images: divisor 45, cot 45° = 1, sqrt(1 + 1) + 0.8 ≈ 2.214, scale ≈ 0.452; two
        // images: cot 90° ≈ 0, so 1 / 1.8 ≈ 0.556.
        if (divisor == 360) return 1;
        // √(cot²θ + 1) 即 1 / sinθ
        return (float) (1.0 / (Math.sqrt(Math.pow(computeCot(divisor), 2.0) + 1.0) + 0.8));
    }

    public static float[] getAngles(int count) {
        // The returned array is the table row itself, not a copy, so callers must not modify it.
        if (count <= 0 || count > ANGLES_BY_COUNT.length) return null;
        return ANGLES_BY_COUNT[count - 1];
    }

    private static double computeCot(int angleOfArc) {
        double angleRadian = Math.toRadians(angleOfArc);
        return Math.cos(angleRadian) / Math.sin(angleRadian);
    }

    private static int getDivisor(int count) {
        Integer divisor = null;
        if (count > 0 && count <= DIVISORS.length) {
            divisor = DIVISORS[count - 1];
        }
        return divisor;
    }

    /**
     * @param original 原始图
     * @param scaleMatrix 拉伸到指定宽高之后再应用的缩放矩阵
     * @param width 拉伸图片宽度
     * @param height 拉伸图片高度
     */
    private static Bitmap scaleBitmap(Bitmap original, Matrix scaleMatrix, int width, int height) {
        if (original == null) return null;
        Bitmap scaled = null;
        if (original != null) {
            int originalWidth = original.getWidth();
            int originalHeight = original.getHeight();
            if (originalWidth <= 0 || originalHeight <= 0) return null;

            Matrix matrix = new Matrix();
            // Stretches each axis separately, ignoring aspect ratio: a 100x50 source on a 400x400
            // target gets 4x and 8x before the collage scale.
            matrix.postScale(width / (float) originalWidth, height / (float) originalHeight);
            matrix.postConcat(scaleMatrix);
            scaled = Bitmap.createBitmap(original, 0, 0, originalWidth, originalHeight, matrix, true);
        }
        return scaled;
    }

    /**
     * @param radius 绕点半径
     * @param angle 绕点要旋转到的角度, 数理坐标系
     * @param scale 图片缩放系数
     * @param offsetX 想要让图片最终往x轴方向移动的值
     * @param offsetY 想要让图片最终往y轴方向移动的值
     * @return [x, y] android坐标系 图片左上角经过变换后的平移位置
     */
    public static float[] computeOffset(float radius, float angle, float scale, float offsetX, float offsetY) {
        // 绕点半径
        float r = radius;
        // For a 400x400 canvas with two images: r is 200, scale ≈ 0.556, and m and offsetX are
        // both ≈ 88.9. Angle 90 gives (0, 88.9) and angle 270 gives (177.8, 88.9). The 222-pixel
        // tiles then touch the left and right edges and are centred vertically.
        double alpha = Math.toRadians(angle);
        double cosA = Math.cos(alpha);
        double sinA = Math.sin(alpha);
        // 缩放后剩余的绕点距离 r * (1 - scale)
        double m = r * (1 - scale);
        return new float[] { (float) (offsetX - sinA * m), (float) (offsetY + m * (1 - cosA)) };
    }
    public static float[] computeOffsetX(float radius, float scale) {
        // 初始图片往x轴正方向移动 r * (1 - s)
        float offsetX = radius * (1 - scale);
        // With scale 1 (one image) both this offset and m are zero, so the single tile sits at the
        // origin and fills the canvas.
        return new float[] { offsetX, 0 };
    }

}
