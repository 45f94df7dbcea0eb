package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Hands data to the web page whose delegate hash is targetHashCode, but only while it still shows url.
 * The data is loaded into the page as given (a "javascript:" call).
 */
public class WebPageEvent implements BaseMarker {
    public final int targetHashCode;
    public final String url;
    public final String data;

    public WebPageEvent(int targetHashCode, String url, String data) {
        this.targetHashCode = targetHashCode;
        this.url = url;
        this.data = data;
    }
}
