/*
 * Collects a fans plate's look through chained setters, and build() turns it into a PlateSpan, a
 * ReplacementSpan that draws the plate in place of its text. build() turns the colour strings into
 * ints and the density into pixel padding and gap, so the span holds only final values, and later
 * setter calls do not change a span already built. getSize measures the plate, and draw calls
 * getSize again for the badge width, so both lay out the same pieces in the same order: padding,
 * icon, name, level icon or level number, padding. Clicks reach the listener given to setBadge
 * through PlateSpan.onClick.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.fansplate;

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
import android.view.View;

/**
 * Builds the span of a fans plate: a rounded badge with a left-to-right background gradient, the
 * plate icon, the plate name and the intimacy level (as a number, or the level icon when one is
 * set). Colours are "#RRGGBB" strings; a missing or unparsable colour falls back to the default.
 */
public class PlateSpanBuilder {

    private static final int DEFAULT_NAME_COLOR = Color.WHITE;
    private static final int DEFAULT_LEVEL_COLOR = Color.WHITE;
    /**
     * Used when the left background colour is missing or unparsable; the right colour falls back
     * to the left one first.
     */
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#FF7F9F");
    private static final int UNLIGHTED_NAME_COLOR = Color.parseColor("#999999");

    private final Context context;
    private Drawable icon;
    private Drawable levelIcon;
    private int level;
    private int fansLevel;
    private String name;
    private String nameColor;
    private String levelColor;
    private String bgColorLeft;
    private String bgColorRight;
    private boolean showLevel;
    private boolean lighted;
    private PlateClickListener badge;

    public PlateSpanBuilder(Context context) {
        this.context = context;
    }

    public PlateSpanBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public PlateSpanBuilder setLevelIcon(Drawable levelIcon) {
        this.levelIcon = levelIcon;
        return this;
    }

    public PlateSpanBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public PlateSpanBuilder setFansLevel(int fansLevel) {
        this.fansLevel = fansLevel;
        return this;
    }

    public PlateSpanBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public PlateSpanBuilder setNameColor(String nameColor) {
        this.nameColor = nameColor;
        return this;
    }

    public PlateSpanBuilder setLevelColor(String levelColor) {
        this.levelColor = levelColor;
        return this;
    }

    public PlateSpanBuilder setBgColorLeft(String bgColorLeft) {
        this.bgColorLeft = bgColorLeft;
        return this;
    }

    public PlateSpanBuilder setBgColorRight(String bgColorRight) {
        this.bgColorRight = bgColorRight;
        return this;
    }

    public PlateSpanBuilder setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
        return this;
    }

    /** An unlit plate: its name is drawn grey instead of in the name colour. */
    public PlateSpanBuilder setLighted(boolean lighted) {
        this.lighted = lighted;
        return this;
    }

    public PlateSpanBuilder setBadge(PlateClickListener badge) {
        this.badge = badge;
        return this;
    }

    public PlateSpan build() {
        // Without a context the density is 1, so the span's padding is 4 and its gap 2 pixels.
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        int nameC = lighted ? UNLIGHTED_NAME_COLOR : parseColor(nameColor, DEFAULT_NAME_COLOR);
        // A null name becomes "", because getSize and draw pass it straight to measureText and
        // drawText. The right colour falls back to the parsed left colour, so with bgColorLeft
        // "#112233" and no right colour both gradient ends are the same and the fill is flat.
        return new PlateSpan(icon, levelIcon, name == null ? "" : name, level, fansLevel, showLevel,
                nameC, parseColor(levelColor, DEFAULT_LEVEL_COLOR),
                parseColor(bgColorLeft, DEFAULT_BG_COLOR), parseColor(bgColorRight, parseColor(bgColorLeft, DEFAULT_BG_COLOR)),
                badge, density);
    }

    /**
     * Null or empty gives the fallback without parsing; a string Color.parseColor rejects, such as
     * "#12", throws IllegalArgumentException and also gives the fallback.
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

    /** The plate as drawn in a line of text; a click on it goes to the badge listener, if any. */
    public static class PlateSpan extends ReplacementSpan {
        private final Drawable icon;
        private final Drawable levelIcon;
        private final String name;
        private final int level;
        private final int fansLevel;
        private final boolean showLevel;
        private final int nameColor;
        private final int levelColor;
        private final int bgLeft;
        private final int bgRight;
        private final PlateClickListener badge;
        /**
         * Pixel sizes, already multiplied by the density in the constructor.
         */
        private final float padding;
        private final float gap;
        /**
         * Reused by every draw call for the badge bounds.
         */
        private final RectF rect = new RectF();

        PlateSpan(Drawable icon, Drawable levelIcon, String name, int level, int fansLevel, boolean showLevel,
                  int nameColor, int levelColor, int bgLeft, int bgRight, PlateClickListener badge, float density) {
            this.icon = icon;
            this.levelIcon = levelIcon;
            this.name = name;
            this.level = level;
            this.fansLevel = fansLevel;
            this.showLevel = showLevel;
            this.nameColor = nameColor;
            this.levelColor = levelColor;
            this.bgLeft = bgLeft;
            this.bgRight = bgRight;
            this.badge = badge;
            this.padding = 4 * density;
            this.gap = 2 * density;
        }

        public int getFansLevel() {
            return fansLevel;
        }

        /**
         * Does nothing when no listener was set.
         */
        public void onClick(View view) {
            if (badge != null) {
                badge.onClick(view);
            }
        }

        /**
         * The number shows only with showLevel on and no level icon, since the level icon takes
         * its place: with level 7 this gives "7", and with a level icon it gives "" and the icon
         * is drawn instead.
         */
        private String levelText() {
            return showLevel && levelIcon == null ? String.valueOf(level) : "";
        }

        /**
         * Scales the drawable to the given height while keeping its aspect ratio: an intrinsic
         * size of 40x20 at height 30 gives 60. A null drawable, or one without an intrinsic
         * height, counts as 0 wide.
         */
        private float iconWidth(Drawable d, float height) {
            if (d == null || d.getIntrinsicHeight() <= 0) {
                return 0;
            }
            return height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The font spacing is the height the icons are scaled to for measuring.
            float h = paint.getFontSpacing();
            float w = padding * 2 + iconWidth(icon, h);
            w += paint.measureText(name);
            if (levelIcon != null) {
                w += gap + iconWidth(levelIcon, h);
            }
            String lv = levelText();
            if (!lv.isEmpty()) {
                w += gap + paint.measureText(lv);
            }
            // Copying the paint's metrics keeps the line as tall as the text around the plate.
            // draw passes null here because it only needs the width.
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
                fm.top = pfm.top;
                fm.bottom = pfm.bottom;
            }
            // Rounded to whole pixels: 57.4 gives 57.
            return Math.round(w);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int oldColor = paint.getColor();
            Shader oldShader = paint.getShader();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The badge spans the text from ascent to descent. With baseline y 100, ascent -20 and
            // descent 5, t is 80 and h is 25.
            float h = fm.descent - fm.ascent;
            float t = y + fm.ascent;
            float w = getSize(paint, text, start, end, null);
            rect.set(x, t, x + w, t + h);
            // A horizontal gradient from bgLeft at the badge's left edge to bgRight at its right
            // edge. A corner radius of h/2 makes the ends round.
            paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, bgLeft, bgRight, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, h / 2, h / 2, paint);
            // The caller's shader goes back before any text is drawn, so the name and level are
            // not painted with the gradient.
            paint.setShader(oldShader);

            float cx = x + padding;
            if (icon != null) {
                float iw = iconWidth(icon, h);
                // Each icon fills the full badge height, starting at the current x.
                icon.setBounds(Math.round(cx), Math.round(t), Math.round(cx + iw), Math.round(t + h));
                icon.draw(canvas);
                cx += iw;
            }
            paint.setColor(nameColor);
            // Text is drawn on the line's baseline y, so it sits level with the text around the
            // plate.
            canvas.drawText(name, cx, y, paint);
            cx += paint.measureText(name);
            if (levelIcon != null) {
                cx += gap;
                float lw = iconWidth(levelIcon, h);
                levelIcon.setBounds(Math.round(cx), Math.round(t), Math.round(cx + lw), Math.round(t + h));
                levelIcon.draw(canvas);
                cx += lw;
            }
            String lv = levelText();
            if (!lv.isEmpty()) {
                cx += gap;
                paint.setColor(levelColor);
                canvas.drawText(lv, cx, y, paint);
            }
            // The paint is shared with the rest of the line, so its original colour is put back.
            paint.setColor(oldColor);
        }
    }
}
