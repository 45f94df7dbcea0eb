/*
 * Adds nothing to GiftRenderer; it is a separate class so ordinary gifts get their own queue.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.render;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon;

/**
 * Queue of the ordinary gift animations.
 */
public class DefaultGiftRenderer extends GiftRenderer {

    public DefaultGiftRenderer(GiftCommon giftCommon) {
        super(giftCommon);
    }
}
