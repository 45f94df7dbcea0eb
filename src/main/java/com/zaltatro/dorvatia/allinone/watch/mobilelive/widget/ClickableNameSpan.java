package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;

/**
 * A clickable name in a chat line (such as a star-king name); a click goes to {@link #listener}.
 * The name keeps the line's colour and is not underlined.
 */
public class ClickableNameSpan extends ClickableSpan {
    public ViewerMessageAdapter.ActionClickListener listener;
    private final String name;

    public ClickableNameSpan(Context context, String name) {
        this.name = name;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClicked(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public String toString() {
        return "ClickableNameSpan{" + name + "}";
    }
}
