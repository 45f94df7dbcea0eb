package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;

/**
 * Opens the gift panel: for a target (null: the room star), whether to send at once, the tab to open and the gift to select.
 */
public class OpenGiftPanelEvent {
    public final GiftTarget target;
    public final boolean sendDirectly;
    public final int tabIndex;
    public final long giftId;

    public OpenGiftPanelEvent(GiftTarget target, boolean sendDirectly, int tabIndex, long giftId) {
        this.target = target;
        this.sendDirectly = sendDirectly;
        this.tabIndex = tabIndex;
        this.giftId = giftId;
    }
}
