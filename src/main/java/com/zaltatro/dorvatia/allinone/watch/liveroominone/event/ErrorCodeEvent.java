/*
 * Pairs an integer error code with a message string; both stay public and mutable after the
 * constructor sets them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ErrorCodeEvent implements BaseMarker {

    public int code;
    public String message;

    public ErrorCodeEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
