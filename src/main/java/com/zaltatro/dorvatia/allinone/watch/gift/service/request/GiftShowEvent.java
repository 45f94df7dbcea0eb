/*
 * A marker event carrying the GiftDO to show, held by the same reference the caller passed in.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.request;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

public class GiftShowEvent implements BaseMarker {
    public GiftDO gift;

    public GiftShowEvent(GiftDO gift) {
        this.gift = gift;
    }
}
