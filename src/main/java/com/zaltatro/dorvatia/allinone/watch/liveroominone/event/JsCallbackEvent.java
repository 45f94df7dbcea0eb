package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * An answer for the page's JS callback of the given id: the data, and whether the page keeps the
 * callback for further answers.
 */
public class JsCallbackEvent implements BaseMarker {
    public final int callbackId;
    public final String jsData;
    public final boolean keepCallback;

    public JsCallbackEvent(int callbackId, String jsData, boolean keepCallback) {
        this.callbackId = callbackId;
        this.jsData = jsData;
        this.keepCallback = keepCallback;
    }
}
