package com.zaltatro.dorvatia.modul.me.entity;

import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted on the EventBus when a recharge page finishes: type tells how it ended (30, 35, 38, ...),
 * data is the result intent, if any. It is also relayed to and from the web process.
 */
public class RechargeEvent implements BaseMarker {

    public int type;

    public Intent data;

    public RechargeEvent(int type, Intent data) {
        this.type = type;
        this.data = data;
    }
}
