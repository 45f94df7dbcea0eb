package com.zaltatro.dorvatia.allinone.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that carries a url and hands it to its listener when tapped. It takes the
 * colour set by setLinkColor (the text's link colour otherwise) and is underlined only on request.
 */
public class LinkSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private final OnLinkClickListener listener;
    private String url;
    private int linkColor;
    private boolean linkColorSet;
    private boolean underlined;
    private boolean linkEnabled = true;

    public LinkSpan(OnLinkClickListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLinkColor(int color) {
        linkColor = color;
        linkColorSet = true;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    /** A disabled link ignores taps. */
    public void setLinkEnabled(boolean enabled) {
        linkEnabled = enabled;
    }

    @Override
    public void onClick(View widget) {
        if (linkEnabled && listener != null) {
            listener.onLinkClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColorSet ? linkColor : ds.linkColor);
        ds.setUnderlineText(underlined);
    }
}
