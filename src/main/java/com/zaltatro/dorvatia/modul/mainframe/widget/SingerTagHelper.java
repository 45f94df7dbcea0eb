package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts tags after a nickname: icons and short texts are collected between reset and apply, and
 * apply shows them behind the nickname the view holds. A new reset takes the tags away again.
 */
public class SingerTagHelper {
    private final TextView textView;
    private final List<Object> tags = new ArrayList<>();
    private final List<Integer> paddings = new ArrayList<>();
    private CharSequence baseText;
    private CharSequence appliedText;

    private SingerTagHelper(TextView textView) {
        this.textView = textView;
    }

    public static SingerTagHelper create(TextView textView) {
        return new SingerTagHelper(textView);
    }

    /** Drops the collected tags and gives the view back the nickname alone. */
    public void reset() {
        tags.clear();
        paddings.clear();
        if (textView != null && appliedText != null && appliedText == textView.getText()) {
            textView.setText(baseText);
        }
        appliedText = null;
    }

    /** An icon tag, spaced padding pixels from what stands before it. */
    public void addIcon(int resId, int padding) {
        tags.add(resId);
        paddings.add(padding);
    }

    public void addText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tags.add(text);
            paddings.add(0);
        }
    }

    public void apply() {
        if (textView == null) {
            return;
        }
        baseText = textView.getText();
        if (tags.isEmpty()) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(baseText);
        for (int i = 0; i < tags.size(); i++) {
            Object tag = tags.get(i);
            if (tag instanceof Integer) {
                Drawable drawable = textView.getResources().getDrawable((Integer) tag);
                if (drawable == null) {
                    continue;
                }
                int padding = paddings.get(i);
                drawable.setBounds(padding, 0, padding + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                int start = builder.length();
                builder.append(" ");
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.append(" ").append((String) tag);
            }
        }
        textView.setText(builder);
        appliedText = textView.getText();
    }
}
