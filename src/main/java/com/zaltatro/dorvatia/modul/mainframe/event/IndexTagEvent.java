/*
 * Event carrying an index, a tag and a flag. The constructor sets only the index.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IndexTagEvent implements BaseMarker {
    private boolean flag = false;
    /**
     * Holds -1 only until the constructor stores the index it receives.
     */
    private int index = -1;
    private String tag = "";

    public IndexTagEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public String getTag() {
        return this.tag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
