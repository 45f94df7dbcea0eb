/*
 * Holds the URL and main-frame flag of a resource request, the only two parts the engine adapters
 * copy over from the engine's own request.
 */
package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model;

import android.net.Uri;

/**
 * A resource request of either web view engine.
 */
public class WebRequest {
    private final Uri url;
    private final boolean forMainFrame;

    public WebRequest(Uri url, boolean forMainFrame) {
        this.url = url;
        this.forMainFrame = forMainFrame;
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }
}
