/*
 * Event carrying a title string given at construction.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TitleEvent implements BaseMarker {
    public String text;

    public TitleEvent(String text) {
        this.text = text;
    }
}
