/*
 * Builds avatar bitmaps: toCircleBitmap cuts the centered square of a bitmap into an anti-aliased
 * circle. drawAvatarWithFrame stretches an avatar over a new ARGB_8888 canvas and then draws a
 * second bitmap, such as that circle, scaled into a box centered on it. Both drawing steps go
 * through drawBitmapInRect, which scales a whole bitmap into a target rectangle.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

public class CircleBitmapUtils {

    public static Bitmap drawAvatarWithFrame(Bitmap avatar, Bitmap frame,
            int frameWidth, int frameHeight, int avatarWidth, int avatarHeight) {
        //参数检查
        if (avatar == null) {
            // With no avatar there is nothing to draw, so no output bitmap is created.
            return null;
        }

        // The output takes the avatar box size, and the frame box is centered in it. For example,
        // a 1000x1000 output with a 135-pixel frame puts the frame's left edge at 500 - 67 = 433.
        Bitmap outBitmap = Bitmap.createBitmap(
                avatarWidth,
                avatarHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);

        //绘制原图
        canvas.drawBitmap(avatar, 0, 0, null);
        //将原图缩放绘制到整个画布
        drawBitmapInRect(
                canvas,
                avatar,
                0, 0,
                avatarWidth, avatarHeight,
                0, 0
        );

        //在画布中心绘制frame
        drawBitmapInRect(
                canvas,
                frame,
                avatarWidth / 2 - frameWidth / 2,
                avatarHeight / 2 - frameHeight / 2,
                frameWidth, frameHeight,
                0, 0
        );
        canvas.save();
        canvas.restore();
        return outBitmap;
    }

    /**
     * 将 你的头像Bitmap 抠成圆形
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        //取Bitmap最短的一边作为头像的直径
        int baseWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
        //水平方向居中偏移
        int bitmapX = (bitmap.getWidth() - baseWidth) / 2;
        //垂直方向居中偏移
        int bitmapY = (bitmap.getHeight() - baseWidth) / 2;
        // The square side is the shorter edge, so a 300x400 bitmap gives a 300x300 result with a
        // vertical offset of 50.
        Bitmap backgroundBmp = Bitmap.createBitmap(baseWidth, baseWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBmp);
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //偏移非0时，用矩阵平移使图像居中
        if (bitmapX != 0 || bitmapY != 0) {
            Matrix matrix = new Matrix();
            // Shifting the shader up and left by the offset maps the centered square of the source
            // to the canvas origin; CLAMP repeats edge pixels for any area outside the source.
            matrix.setTranslate(-bitmapX, -bitmapY);
            bitmapShader.setLocalMatrix(matrix);
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        //半径
        float radius = baseWidth / 2.0F;
        //以正方形中心为圆心绘制圆
        canvas.drawCircle(radius, radius, radius, paint);
        return backgroundBmp;
    }

    /**
     * Draws the whole bitmap (null source rect) with no Paint, scaled to fill the rectangle whose
     * top-left corner is (bitmapX, bitmapY) and whose size is drawWidth by drawHeight.
     */
    public static void drawBitmapInRect(Canvas canvas, Bitmap btp, int bitmapX, int bitmapY,
            int drawWidth, int drawHeight, int viewX, int viewY) {
        Rect des = new Rect();
        Rect src = new Rect();
        des.left = viewX;
        des.top = viewY;
        des.right = viewX + drawWidth;
        des.bottom = viewY + drawHeight;

        src.left = bitmapX;
        src.top = bitmapY;
        src.right = bitmapX + drawWidth;
        src.bottom = bitmapY + drawHeight;

        canvas.drawBitmap(btp, null, src, null);
    }

}
