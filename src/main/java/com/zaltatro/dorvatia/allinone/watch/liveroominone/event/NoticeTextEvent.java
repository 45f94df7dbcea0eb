/*
 * Holds one text string, set at construction and exposed only through getText, with no null check.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class NoticeTextEvent implements BaseMarker {
    private String text;

    public NoticeTextEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
