/*
 * Carries one int position, private with only a getter, so it is fixed after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SelectionEvent implements BaseMarker {
    private int position;

    public SelectionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }
}
