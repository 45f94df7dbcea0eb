package com.zaltatro.dorvatia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

/**
 * The watermark that saved room images carry (ImageSaveDialog): the room's cache key and the
 * viewer's user id drawn as two lines of text on a transparent bitmap, and the folder the images are
 * written to while they are watermarked.
 */
public class WatermarkUtils {
    private static final float TEXT_SIZE = 28f;
    private static final int PADDING = 8;

    /** Folder (in the app cache) for the watermark and the images being watermarked. */
    public static String getSavePath() {
        return CacheUtils.getCacheDir() + "watermark";
    }

    /** Null when there is no text to draw. */
    public static Bitmap createWatermarkBitmap(String cacheKey, String userId) {
        String first = TextUtils.isEmpty(cacheKey) ? "" : cacheKey;
        String second = TextUtils.isEmpty(userId) ? "" : "ID:" + userId;
        if (first.length() == 0 && second.length() == 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TEXT_SIZE);
        paint.setColor(Color.WHITE);
        paint.setAlpha(180);
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(120, 0, 0, 0));
        Rect bounds = new Rect();
        paint.getTextBounds("Ag", 0, 2, bounds);
        int lineHeight = bounds.height() + PADDING;
        int width = (int) Math.ceil(Math.max(paint.measureText(first), paint.measureText(second))) + PADDING * 2;
        int height = lineHeight * 2 + PADDING;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(first, PADDING, lineHeight - bounds.bottom, paint);
        canvas.drawText(second, PADDING, lineHeight * 2 - bounds.bottom, paint);
        return bitmap;
    }
}
