package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;

/**
 * Tells the gift panel the default DIY rocket design to offer.
 */
public class DiyRocketEvent implements BaseMarker {
    public DiyRocketGiftDefaultEntity entity;

    public DiyRocketEvent(DiyRocketGiftDefaultEntity entity) {
        this.entity = entity;
    }
}
