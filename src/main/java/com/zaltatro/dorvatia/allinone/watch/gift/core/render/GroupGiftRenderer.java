package com.zaltatro.dorvatia.allinone.watch.gift.core.render;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon;

/**
 * Queue of the group (batch) gift animations.
 */
public class GroupGiftRenderer extends GiftRenderer {

    public GroupGiftRenderer(GiftCommon giftCommon) {
        super(giftCommon);
    }
}
