package com.zaltatro.dorvatia.allinone.watch.gift.diycar;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;

/**
 * Tells the gift panel that a DIY car design was used, so its default DIY design entry is removed.
 */
public class DiyCarEvent implements BaseMarker {
    public DiyRocketGiftDefaultEntity entity;

    public DiyCarEvent(DiyRocketGiftDefaultEntity entity) {
        this.entity = entity;
    }
}
