/*
 * Defines GiftRules, callbacks for self, room level, gift enabling, balance and mute state.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

public interface GiftCallbacks {
    interface GiftRules {
        boolean isSelf();
        int getRoomLevel();
        boolean isGiftEnabled();
        long getBalance();
        boolean isMuted();
    }

}
