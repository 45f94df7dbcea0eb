package com.zaltatro.allinone.watch.dynamic.helper;

import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;

/**
 * Coin balance shown by the dynamic gift panel.
 */
public class UserCoinHelper {

    /**
     * Asks for the user's gift coin balance again; the result reaches the panel through the coin
     * manager, not through this call.
     */
    public static void refreshCoin() {
        UserCoinManager.getInstance().refreshGiftCoin();
    }
}
