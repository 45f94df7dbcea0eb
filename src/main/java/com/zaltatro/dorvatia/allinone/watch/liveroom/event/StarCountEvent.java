package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A count of the star's (for example gifts), by kind.
 */
public class StarCountEvent implements BaseMarker {
    public int type;
    public int count;

    public StarCountEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
