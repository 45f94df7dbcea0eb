package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

/**
 * Whether the gift entrance is pulsing, kept apart from its views so that the pulse can be
 * shown again after the entrance moves to another parent.
 */
public class GiftPulseState {

    private static final GiftPulseState INSTANCE = new GiftPulseState();

    private volatile boolean pulsing;

    private GiftPulseState() {
    }

    public static GiftPulseState getInstance() {
        return INSTANCE;
    }

    public boolean isPulsing() {
        return pulsing;
    }

    public void setPulsing(boolean pulsing) {
        this.pulsing = pulsing;
    }
}
