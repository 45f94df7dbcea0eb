package com.zaltatro.dorvatia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import java.io.File;

/**
 * The cache folder of the saved videos and their watermarks, and the star watermark image drawn
 * onto a saved video: the star's nickname over the room number, white with a dark shadow.
 */
public class CacheUtils {

    private static final float NAME_TEXT_DP = 14f;
    private static final float ROOM_TEXT_DP = 11f;

    /**
     * The app's cache folder (external when there is one) with a trailing "/"; the folder is made
     * when missing.
     */
    public static String getCacheDir() {
        Context context = ApplicationController.getContext();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File cache = new File(dir, "fxmedia");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache.getAbsolutePath() + "/";
    }

    /**
     * Draws the watermark of a star: the nickname on the first line and "房间号 " with the room id
     * on the second. Returns null without a context or without a nickname.
     */
    public static Bitmap loadStarBitmap(Context context, String nickName, String roomId) {
        if (context == null || TextUtils.isEmpty(nickName)) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        Paint namePaint = newPaint(NAME_TEXT_DP * density, density);
        namePaint.setFakeBoldText(true);
        Paint roomPaint = newPaint(ROOM_TEXT_DP * density, density);
        String roomText = TextUtils.isEmpty(roomId) ? "" : "房间号 " + roomId;

        int padding = (int) (4 * density);
        Paint.FontMetrics nameMetrics = namePaint.getFontMetrics();
        Paint.FontMetrics roomMetrics = roomPaint.getFontMetrics();
        float nameHeight = nameMetrics.descent - nameMetrics.ascent;
        float roomHeight = roomText.isEmpty() ? 0 : roomMetrics.descent - roomMetrics.ascent;
        int width = (int) Math.ceil(Math.max(namePaint.measureText(nickName), roomPaint.measureText(roomText))) + padding * 2;
        int height = (int) Math.ceil(nameHeight + roomHeight) + padding * 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(nickName, padding, padding - nameMetrics.ascent, namePaint);
        if (!roomText.isEmpty()) {
            canvas.drawText(roomText, padding, padding + nameHeight - roomMetrics.ascent, roomPaint);
        }
        return bitmap;
    }

    private static Paint newPaint(float textSize, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setShadowLayer(density, 0, density / 2, 0x80000000);
        return paint;
    }
}
