package com.zaltatro.dorvatia.allinone.watch.gift.core.render;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon;

/**
 * Queue of the big full-screen gift animations (rockets, big gifts, avatar frames).
 */
public class BigGiftRenderer extends GiftRenderer {

    public BigGiftRenderer(GiftCommon giftCommon) {
        super(giftCommon);
    }
}
