/*
 * Pairs an integer code with an arbitrary Object payload; only the payload has a getter, and
 * receivers must cast it to the type they expect.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PayloadEvent implements BaseMarker {
    private int code;
    private Object payload;

    public PayloadEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
