package com.zaltatro.dorvatia.allinone.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a dialog's text: drawn in its link colour without underline, a tap hands the link's
 * url to the callback.
 */
public class ArtPkController extends ClickableSpan {

    public interface DialogCallback {
        void onClick(String url);
    }

    private final DialogCallback callback;
    private final String url;
    private int linkColor;
    private boolean hasLinkColor;

    public ArtPkController(DialogCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public void setLinkColor(int color) {
        linkColor = color;
        hasLinkColor = true;
    }

    @Override
    public void onClick(View widget) {
        if (callback != null) {
            callback.onClick(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (hasLinkColor) {
            ds.setColor(linkColor);
        }
        ds.setUnderlineText(false);
    }
}
