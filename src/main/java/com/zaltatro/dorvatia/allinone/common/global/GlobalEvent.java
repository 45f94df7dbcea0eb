package com.zaltatro.dorvatia.allinone.common.global;

/**
 * An app-wide event posted through ApplicationController.postGlobalEvent; message is its id
 * (10: the image cache was emptied).
 */
public class GlobalEvent {
    public final int message;

    public GlobalEvent(int message) {
        this.message = message;
    }
}
