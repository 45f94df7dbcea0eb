/*
 * Carries one int position, public and mutable, stored as given.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PositionEvent implements BaseMarker {
    public int position;

    public PositionEvent(int position) {
        this.position = position;
    }
}
