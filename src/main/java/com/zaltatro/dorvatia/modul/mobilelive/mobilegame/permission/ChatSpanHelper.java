package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.permission;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * Builds one chat line of the game chat view from styled pieces: the sender name in a dimmed
 * colour, the rest in white. The builder is reused; clear() starts a new line.
 */
public class ChatSpanHelper {
    private static final int NAME_COLOR = Color.parseColor("#B3FFFFFF");
    private static final int CONTENT_COLOR = Color.WHITE;

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public void clear() {
        builder.clear();
        builder.clearSpans();
    }

    public ForegroundColorSpan nameSpan() {
        return new ForegroundColorSpan(NAME_COLOR);
    }

    public ForegroundColorSpan contentSpan() {
        return new ForegroundColorSpan(CONTENT_COLOR);
    }

    public ChatSpanHelper append(CharSequence text) {
        builder.append(text);
        return this;
    }

    public CharSequence build() {
        return builder;
    }
}
