/*
 * Event carrying a text string given at construction, which may be null.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TextEvent implements BaseMarker {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
