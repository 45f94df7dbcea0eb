package com.zaltatro.dorvatia.allinone.watch.gift.core.render;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon;

/**
 * Queue of the SVGA gift animations.
 */
public class SvgaGiftRenderer extends GiftRenderer {

    public SvgaGiftRenderer(GiftCommon giftCommon) {
        super(giftCommon);
    }
}
