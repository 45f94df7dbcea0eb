/*
 * Styles the covered text as a clickable name. It is always drawn in the fixed gold, without
 * underline, and bold as the constructor asked. Clicks are passed on to the public clickListener
 * field, which is set after construction; while it is null, a click does nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The star-VIP title name of a chat sender, drawn in the star-VIP gold (bold when asked) and
 * clickable; a click goes to {@link #clickListener}.
 */
public class StarVipSpan extends ClickableSpan {
    private static final int VIP_COLOR = Color.parseColor("#FFB22C");

    public TextClickListener clickListener;
    private final String name;
    private final boolean bold;
    private final boolean nightMode;

    public interface TextClickListener {
        void onClick(View widget);
    }

    public StarVipSpan(Context context, String name, boolean bold, boolean nightMode) {
        this.name = name;
        this.bold = bold;
        this.nightMode = nightMode;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is the same whatever nightMode is; that flag only shows in toString.
        ds.setColor(VIP_COLOR);
        // Fake bold thickens the strokes, so it works even when the typeface has no bold face.
        ds.setFakeBoldText(bold);
        ds.setUnderlineText(false);
    }

    @Override
    public String toString() {
        return "StarVipSpan{" + name + (nightMode ? ", night" : "") + "}";
    }
}
