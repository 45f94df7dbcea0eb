package com.zaltatro.dorvatia.allinone.common.base;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;

/**
 * App-wide shortcuts: the application context and the refresh of the user's coin balance (also
 * fetched once start-up is done, {@link #prepare()}).
 */
public class AppGlobal {

    /** The application context. */
    public static Context getContext() {
        return ApplicationHolder.getContext();
    }

    /**
     * Readies what these shortcuts hand out once start-up's main batch is done: the user's coin
     * balance is fetched (nothing is fetched while logged out).
     */
    public static void prepare() {
        updateCoins();
    }

    /** Fetches the user's coin balance again, e.g. after coins were spent on a gift. */
    public static void updateCoins() {
        UserCoinManager.getInstance().refreshGiftCoin();
    }
}
