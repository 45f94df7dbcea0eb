package com.zaltatro.yusheng.h5.event;

/**
 * A web page failed to load: its url, and whether it was shown in a dialog.
 */
public class WebLoadErrorEvent {
    public final String url;
    public final boolean fromDialog;

    public WebLoadErrorEvent(String url, boolean fromDialog) {
        this.url = url;
        this.fromDialog = fromDialog;
    }
}
