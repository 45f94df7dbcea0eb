package com.zaltatro.dorvatia.allinone.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text in a given colour, without underline; a tap hands the span's target (an id or
 * link kept as text) to the listener.
 */
public class ClickableTextSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onSpanClick(String target);
    }

    private final String target;
    private final int color;
    private final OnSpanClickListener listener;

    public ClickableTextSpan(String target, int color, OnSpanClickListener listener) {
        this.target = target;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(target);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
