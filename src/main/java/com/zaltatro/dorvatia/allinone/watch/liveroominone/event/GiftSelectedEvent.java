/*
 * Wraps one GiftDO in a public field; the constructor keeps the same object, so later changes to
 * it show through.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

public class GiftSelectedEvent implements BaseMarker {

    public GiftDO gift;

    public GiftSelectedEvent(GiftDO gift) {
        this.gift = gift;
    }
}
