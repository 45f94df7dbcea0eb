package com.zaltatro.dorvatia.modul.mobilelive.gameaccompany.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Tells the star's play-together order dialog what changed: 0 closes it, 1 an order changed
 * (the list refreshes, or the dialog of one game's orders closes), 2 the orders are loaded anew.
 */
public class OrderEvent implements BaseMarker {
    public final int type;

    public OrderEvent(int type) {
        this.type = type;
    }
}
