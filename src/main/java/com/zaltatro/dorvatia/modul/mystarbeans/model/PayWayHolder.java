/*
 * Wraps one PayWayEntity in a BaseMarker object; the public field can be reassigned.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.mystarbeans.entity.PayWayEntity;

/**
 * PayWayEntity holder.
 */
public class PayWayHolder implements BaseMarker {

    public PayWayEntity payWay;

    public PayWayHolder(PayWayEntity item) {
        payWay = item;
    }
}
