/*
 * Event object carrying one string, read through getText. The no-argument constructor leaves it as
 * the empty string, and the other constructor stores whatever it is given.
 */
package com.zaltatro.dorvatia.core.modul.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StringEvent implements BaseMarker {

    private String text = "";

    public StringEvent() {
    }

    public StringEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
