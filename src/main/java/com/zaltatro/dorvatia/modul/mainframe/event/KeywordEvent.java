/*
 * Event carrying a text string supplied at construction.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class KeywordEvent implements BaseMarker {
    public String text = "";

    public KeywordEvent(String text) {
        this.text = text;
    }
}
