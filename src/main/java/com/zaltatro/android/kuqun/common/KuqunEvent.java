package com.zaltatro.android.kuqun.common;

/**
 * A room event posted on the EventBus; its code tells the pages that listen what happened.
 */
public class KuqunEvent {

    private final int code;

    public KuqunEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
