package com.zaltatro.dorvatia.allinone.watch.playermanager;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the stream reports its low code rate state (the "status" of its rate data).
 */
public class PlayerLowCodeRateEvent implements BaseMarker {
    public final int status;

    public PlayerLowCodeRateEvent(int status) {
        this.status = status;
    }
}
