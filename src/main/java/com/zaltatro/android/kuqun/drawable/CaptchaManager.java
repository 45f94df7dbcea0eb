package com.zaltatro.android.kuqun.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zaltatro.common.utils.SystemUtils;

import java.util.Random;

/**
 * The picture code the join-check page asks for after too many wrong answers. Each createBitmap
 * picks a new four-character code and draws it with some noise; getCode gives that code in lower
 * case, to compare with what the user typed.
 */
public class CaptchaManager {

    // Letters and digits that are not easily mistaken for each other (no 0/o, 1/l/i).
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 3;

    private static volatile CaptchaManager instance;

    private final Random random = new Random();
    private String code = "";

    private CaptchaManager() {
    }

    public static CaptchaManager getInstance() {
        if (instance == null) {
            synchronized (CaptchaManager.class) {
                if (instance == null) {
                    instance = new CaptchaManager();
                }
            }
        }
        return instance;
    }

    /**
     * The code of the last picture drawn, in lower case; "" before the first one.
     */
    public synchronized String getCode() {
        return code;
    }

    /**
     * Picks a new code and draws it; the previous code no longer matches.
     */
    public synchronized Bitmap createBitmap() {
        int width = SystemUtils.dpToPx(80f);
        int height = SystemUtils.dpToPx(32f);
        StringBuilder builder = new StringBuilder(CODE_LENGTH);
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.7f);
        paint.setFakeBoldText(true);
        float step = width / (float) (CODE_LENGTH + 1);
        float baseline = height * 0.75f;
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomDarkColor());
            float x = step * (i + 0.5f);
            canvas.save();
            canvas.rotate(random.nextInt(31) - 15, x, baseline);
            // Upper case on the picture; the check ignores case.
            canvas.drawText(String.valueOf(Character.toUpperCase(code.charAt(i))), x, baseline, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2f);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomDarkColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    private int randomDarkColor() {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
