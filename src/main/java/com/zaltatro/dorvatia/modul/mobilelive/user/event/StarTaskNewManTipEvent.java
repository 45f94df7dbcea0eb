package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Shows the tip of the new-star task of the given type; relayed between the main and the web
 * process.
 */
public class StarTaskNewManTipEvent implements BaseMarker {

    private final int type;

    public StarTaskNewManTipEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
