package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ChatTagSpanInfo;

/**
 * A clickable name tag in a chat line header; a click goes to the tag's target ({@link #tagInfo}).
 * The name keeps the line's colour and is not underlined.
 */
public class NameClickSpan extends ClickableSpan {
    public ChatTagSpanInfo tagInfo;
    private final String name;

    public NameClickSpan(Context context, String name) {
        this.name = name;
    }

    @Override
    public void onClick(View widget) {
        if (tagInfo != null) {
            tagInfo.onClicked(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public String toString() {
        return "NameClickSpan{" + name + "}";
    }
}
