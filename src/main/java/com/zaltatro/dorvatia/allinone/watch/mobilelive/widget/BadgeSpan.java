package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * A badge drawn in a chat line: the icon, heightDp high, followed by the text the span covers
 * (for example an intimacy count) in textColor at textSizePx. MovementHelper passes a tap on the
 * badge to listener.
 */
public class BadgeSpan extends ReplacementSpan {

    /** The badge was tapped; view is the text view that shows it. */
    public interface GiftListener {
        void onBadgeClicked(View view);
    }

    public GiftListener listener;

    private final Drawable icon;
    private final int textColor;
    private final int iconHeight;
    private final int textSizePx;
    private final int gap;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeSpan(Context context, Drawable icon, int textColor, int heightDp, int textSizePx) {
        this.icon = icon;
        this.textColor = textColor;
        this.iconHeight = DisplayUtils.dip2px(context, heightDp);
        this.textSizePx = textSizePx;
        this.gap = DisplayUtils.dip2px(context, 2);
        if (icon != null) {
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            int width = w > 0 && h > 0 ? iconHeight * w / h : iconHeight;
            icon.setBounds(0, 0, width, iconHeight);
        }
    }

    /** Runs the listener, if any; MovementHelper calls this on a tap on the badge. */
    public void onClick(View view) {
        if (listener != null) {
            listener.onBadgeClicked(view);
        }
    }

    private Paint textPaint(Paint paint) {
        textPaint.set(paint);
        textPaint.setColor(textColor);
        if (textSizePx > 0) {
            textPaint.setTextSize(textSizePx);
        }
        return textPaint;
    }

    private int iconWidth() {
        return icon == null ? 0 : icon.getBounds().width();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float textWidth = textPaint(paint).measureText(text, start, end);
        return Math.round(iconWidth() + (textWidth > 0 ? gap + textWidth : 0));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float centerY = (top + bottom) / 2.0f;
        if (icon != null) {
            canvas.save();
            canvas.translate(x, centerY - iconHeight / 2.0f);
            icon.draw(canvas);
            canvas.restore();
        }
        if (end > start) {
            Paint p = textPaint(paint);
            Paint.FontMetrics metrics = p.getFontMetrics();
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(text, start, end, x + iconWidth() + gap, baseline, p);
        }
    }
}
