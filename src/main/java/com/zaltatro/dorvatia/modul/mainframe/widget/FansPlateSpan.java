/*
 * Builds a fans plate from a Builder, then measures and paints it as a replacement for a run of
 * text. The private constructor turns the raw settings into drawables, parsed colours and a screen
 * density once. getSize and draw both lay the parts out left to right from the same contentWidth,
 * so the space reserved in the line matches what is painted. Every size is in dp scaled by that
 * density, and the plate is 16dp high and centred vertically in its line.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

/**
 * A fans plate drawn inside a line of text: a rounded badge with a left-to-right background
 * gradient, the plate icon, the plate name, the fans level number and, for a lit plate that has
 * one, the badge image at the end. Colours are "#RRGGBB" / "#AARRGGBB" strings; a missing or bad
 * colour falls back to the default.
 */
public class FansPlateSpan extends ReplacementSpan {

    private static final int DEFAULT_NAME_COLOR = Color.WHITE;
    private static final int DEFAULT_LEVEL_COLOR = Color.WHITE;
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#FF7F9F");

    private final Drawable icon;
    private final Drawable badge;
    private final String text;
    private final String levelText;
    private final int nameColor;
    private final int levelColor;
    private final int bgStartColor;
    private final int bgEndColor;
    private final int levelCode;
    private final float density;

    /**
     * Both paints and the rect are reused across getSize and draw calls. Only textPaint's colour
     * changes between the name and the level.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private FansPlateSpan(Builder builder) {
        // With no context the density is 1, so each dp value is used directly as pixels.
        this.density = builder.context != null ? builder.context.getResources().getDisplayMetrics().density : 1f;
        this.icon = builder.showIcon ? builder.icon : null;
        // The badge belongs to lit plates only.
        this.badge = builder.lightUp ? builder.badge : null;
        this.text = builder.text == null ? "" : builder.text;
        // A level of zero or below, or showLevel false, leaves levelText empty. contentWidth and
        // draw then skip the level and the 3dp gap before it.
        this.levelText = builder.showLevel && builder.level > 0 ? String.valueOf(builder.level) : "";
        this.nameColor = parseColor(builder.nameColor, DEFAULT_NAME_COLOR);
        this.levelColor = parseColor(builder.levelColor, DEFAULT_LEVEL_COLOR);
        this.bgStartColor = parseColor(builder.bgStartColor, DEFAULT_BG_COLOR);
        // The end colour falls back to the parsed start colour rather than the default. Giving
        // only a start colour therefore paints a flat fill.
        this.bgEndColor = parseColor(builder.bgEndColor, bgStartColor);
        this.levelCode = builder.levelCode;
        // Text is 10dp. For example, at density 3 it is 30px.
        textPaint.setTextSize(10 * density);
    }

    /** The plate's type code (see IntimacyInfo.levelCode). */
    public int getLevelCode() {
        return levelCode;
    }

    private float dp(float value) {
        return value * density;
    }

    private float plateHeight() {
        return dp(16);
    }

    /**
     * Sums 4dp padding, the icon (a square as tall as the plate) plus a 2dp gap, the name, a 3dp
     * gap plus the level, a 2dp gap plus the square badge, and 4dp padding. At density 2 with an
     * icon, a 40px name, a 12px level and no badge, that gives 8 + 36 + 40 + 6 + 12 + 8 = 110px.
     */
    private float contentWidth() {
        float width = dp(4);
        if (icon != null) {
            width += plateHeight() + dp(2);
        }
        width += textPaint.measureText(text);
        if (!TextUtils.isEmpty(levelText)) {
            width += dp(3) + textPaint.measureText(levelText);
        }
        if (badge != null) {
            width += dp(2) + plateHeight();
        }
        return width + dp(4);
    }

    /**
     * Only when the plate is taller than the paint's line does it grow fm. The extra height is
     * split in half, rounded up, on each side. For example, a 28px line and a 32px plate give
     * extra = 2, so ascent and descent each move out by 2. top and bottom copy ascent and descent.
     * The returned width is contentWidth rounded up.
     */
    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            int lineHeight = metrics.descent - metrics.ascent;
            int height = (int) Math.ceil(plateHeight());
            if (height > lineHeight) {
                // Grows the line evenly above and below so the plate fits.
                int extra = (height - lineHeight + 1) / 2;
                fm.ascent = metrics.ascent - extra;
                fm.descent = metrics.descent + extra;
            } else {
                fm.ascent = metrics.ascent;
                fm.descent = metrics.descent;
            }
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return (int) Math.ceil(contentWidth());
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float height = plateHeight();
        float width = contentWidth();
        // Centres the plate between the line's top and bottom rather than on the baseline y, so it
        // stays centred even when getSize enlarged the line.
        float centerY = (top + bottom) / 2f;
        rect.set(x, centerY - height / 2, x + width, centerY + height / 2);

        // The gradient runs horizontally across the plate's own bounds. A corner radius of half
        // the height makes the ends fully round.
        bgPaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, bgStartColor, bgEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, height / 2, height / 2, bgPaint);

        // left advances through the same steps and gaps as contentWidth, so the parts end exactly
        // at the width that getSize reported.
        float left = rect.left + dp(4);
        if (icon != null) {
            icon.setBounds((int) left, (int) rect.top, (int) (left + height), (int) rect.bottom);
            icon.draw(canvas);
            left += height + dp(2);
        }

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Moving the baseline down by half of (ascent + descent) centres the text's glyph box on
        // centerY.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
        textPaint.setColor(nameColor);
        canvas.drawText(text, left, baseline, textPaint);
        left += textPaint.measureText(text);

        if (!TextUtils.isEmpty(levelText)) {
            left += dp(3);
            textPaint.setColor(levelColor);
            canvas.drawText(levelText, left, baseline, textPaint);
            left += textPaint.measureText(levelText);
        }

        if (badge != null) {
            left += dp(2);
            badge.setBounds((int) left, (int) rect.top, (int) (left + height), (int) rect.bottom);
            badge.draw(canvas);
        }
    }

    /**
     * An empty or null string returns the fallback. Color.parseColor throws
     * IllegalArgumentException for a string it cannot read, and that also returns the fallback.
     */
    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Unset fields stay null, 0 or false. By default the plate has no icon, no level, no badge and
     * default colours.
     */
    public static class Builder {
        private final Context context;
        private Drawable icon;
        private int level;
        private String text;
        private String nameColor;
        private String bgStartColor;
        private String bgEndColor;
        private String levelColor;
        private boolean showLevel;
        private boolean showIcon;
        private Drawable badge;
        private int levelCode;
        private boolean lightUp;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setNameColor(String nameColor) {
            this.nameColor = nameColor;
            return this;
        }

        public Builder setBgStartColor(String bgStartColor) {
            this.bgStartColor = bgStartColor;
            return this;
        }

        public Builder setBgEndColor(String bgEndColor) {
            this.bgEndColor = bgEndColor;
            return this;
        }

        public Builder setLevelColor(String levelColor) {
            this.levelColor = levelColor;
            return this;
        }

        public Builder setShowLevel(boolean showLevel) {
            this.showLevel = showLevel;
            return this;
        }

        public Builder setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
            return this;
        }

        public Builder setBadge(Drawable badge) {
            this.badge = badge;
            return this;
        }

        public Builder setLevelCode(int levelCode) {
            this.levelCode = levelCode;
            return this;
        }

        public Builder setLightUp(boolean lightUp) {
            this.lightUp = lightUp;
            return this;
        }

        public FansPlateSpan build() {
            return new FansPlateSpan(this);
        }
    }
}
