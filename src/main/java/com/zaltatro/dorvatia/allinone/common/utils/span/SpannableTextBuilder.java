package com.zaltatro.dorvatia.allinone.common.utils.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

/**
 * Builds styled text piece by piece: each append adds a piece, and the style calls that follow
 * (color, size, bold, spans, click) apply to the piece appended last. build gives the text.
 */
public class SpannableTextBuilder {

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private int pieceStart;
    private int pieceEnd;

    SpannableTextBuilder(CharSequence first) {
        append(first);
    }

    public static Builder create(CharSequence first) {
        return new Builder(first);
    }

    public static Builder of(CharSequence first) {
        return new Builder(first);
    }

    public static Builder from(CharSequence first) {
        return new Builder(first);
    }

    public static Builder with(CharSequence first) {
        return new Builder(first);
    }

    public static Builder getBuilder(CharSequence first) {
        return new Builder(first);
    }

    public Builder append(CharSequence piece) {
        pieceStart = text.length();
        if (piece != null) {
            text.append(piece);
        }
        pieceEnd = text.length();
        return self();
    }

    public Builder text(CharSequence piece) {
        return append(piece);
    }

    // ---- style of the last piece ----

    public Builder color(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public Builder setColor(int color) {
        return color(color);
    }

    public Builder setForegroundColor(int color) {
        return color(color);
    }

    public Builder foregroundColor(int color) {
        return color(color);
    }

    public Builder textColor(int color) {
        return color(color);
    }

    public Builder setTextColor(int color) {
        return color(color);
    }

    public Builder styled(int color) {
        return color(color);
    }

    public Builder appendColor(int color) {
        return color(color);
    }

    /** Text size in pixels. */
    public Builder textSize(int px) {
        return span(new AbsoluteSizeSpan(px));
    }

    public Builder setTextSize(int px) {
        return textSize(px);
    }

    public Builder size(int px) {
        return textSize(px);
    }

    public Builder setFontSize(int px) {
        return textSize(px);
    }

    public Builder bold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public Builder setBold() {
        return bold();
    }

    public Builder clickable(ClickableSpan span) {
        return span(span);
    }

    public Builder setClickableSpan(ClickableSpan span) {
        return span(span);
    }

    public Builder click(ClickableSpan span) {
        return span(span);
    }

    /** Any span (style, image, replacement, ...) over the last piece; nothing when it is empty. */
    public Builder span(Object what) {
        if (what != null && pieceEnd > pieceStart) {
            text.setSpan(what, pieceStart, pieceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return self();
    }

    public Builder setSpan(Object what) {
        return span(what);
    }

    // ---- pieces that are not text ----

    /** A one-character piece drawn by span (an image span, for example). */
    public Builder appendSpan(Object span) {
        return append(" ").span(span);
    }

    /** A piece showing the drawable resource resId. */
    public Builder image(int resId) {
        Context context = AppFacade.getContext();
        return append(" ").span(new ImageSpan(context, resId, ImageSpan.ALIGN_BASELINE));
    }

    /** Blank space px pixels wide. */
    public Builder appendSpace(int px) {
        return append(" ").span(new SpaceSpan(px));
    }

    public Builder space(int px) {
        return appendSpace(px);
    }

    /** Closes the last piece: style calls made before the next append change nothing. */
    public Builder end() {
        pieceStart = pieceEnd;
        return self();
    }

    public Builder commit() {
        return end();
    }

    public SpannableStringBuilder build() {
        return text;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    private Builder self() {
        return (Builder) this;
    }

    public static class SpannableBuilder extends SpannableTextBuilder {
        SpannableBuilder(CharSequence first) {
            super(first);
        }
    }

    public static class Appender extends SpannableBuilder {
        Appender(CharSequence first) {
            super(first);
        }
    }

    public static class Builder extends Appender {
        Builder(CharSequence first) {
            super(first);
        }
    }

    /** Draws nothing over a fixed width. */
    private static class SpaceSpan extends ReplacementSpan {
        private final int width;

        SpaceSpan(int width) {
            this.width = width;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }
}
