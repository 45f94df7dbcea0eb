package com.zaltatro.dorvatia.allinone.watch.aisong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The outcome of an AI song purchase, as the result text handed back to the page that asked for
 * it.
 */
public class AISongResultEvent implements BaseMarker {
    public final String result;

    public AISongResultEvent(String result) {
        this.result = result;
    }
}
