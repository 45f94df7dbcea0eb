package com.zaltatro.dorvatia.allinone.watch.gift.core.state;

import com.zaltatro.dorvatia.allinone.watch.gift.service.common.BaseGiftService;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.GiftCommon;

/**
 * Combo state component; it registers with the shared gift common agent like the other gift
 * services, and keeps the notice view that the room sets last.
 */
public class GiftRenderStateImpl extends BaseGiftService implements GiftRenderState {

    private GiftRenderListener listener;

    public GiftRenderStateImpl(GiftCommon giftCommon) {
        super(giftCommon);
    }

    @Override
    public void setListener(GiftRenderListener listener) {
        this.listener = listener;
    }
}
