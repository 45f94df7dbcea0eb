package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftPanelShowEvent;

/**
 * Tells the room that the gift panel has come up, so views that follow it (the title bar theme)
 * update themselves.
 */
public class GiftPanelShowHelper {

    private static final GiftPanelShowHelper INSTANCE = new GiftPanelShowHelper();

    public static GiftPanelShowHelper getInstance() {
        return INSTANCE;
    }

    public void onGiftPanelShow() {
        EventBus2.getDefault().post(new GiftPanelShowEvent());
    }
}
