/*
 * Carries one integer tab value in a public field set at construction.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RoomTabEvent implements BaseMarker {

    public int tab;

    public RoomTabEvent(int tab) {
        this.tab = tab;
    }
}
