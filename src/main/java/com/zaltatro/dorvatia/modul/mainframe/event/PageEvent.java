/*
 * Event carrying a position, plus a shared static default size of 4.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PageEvent implements BaseMarker {
    /**
     * Static and not final, so a change here is seen by every reader.
     */
    public static int DEFAULT_SIZE = 4;
    public int position;

    public PageEvent(int position) {
        this.position = position;
    }
}
