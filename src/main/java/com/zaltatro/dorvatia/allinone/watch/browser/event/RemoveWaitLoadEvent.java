package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Drops url from the web pages the room holds back until it may load them.
 */
public class RemoveWaitLoadEvent implements BaseMarker {
    public final String url;

    public RemoveWaitLoadEvent(String url) {
        this.url = url;
    }
}
