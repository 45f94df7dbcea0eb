package com.zaltatro.dorvatia.allinone.watch.gift.core.state;

/**
 * The combo state of a room's gift rendering: it holds the view that shows the gift notices.
 */
public interface GiftRenderState {

    void setListener(GiftRenderListener listener);
}
