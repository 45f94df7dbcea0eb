package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the web page whose delegate hash is targetHash to load newUrl when it is showing url.
 */
public class BrowserReloadEvent implements BaseMarker {
    public final int targetHash;
    public final String url;
    public final String newUrl;

    public BrowserReloadEvent(int targetHash, String url, String newUrl) {
        this.targetHash = targetHash;
        this.url = url;
        this.newUrl = newUrl;
    }
}
