package com.zaltatro.dorvatia.allinone.watch.coin;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.coin.CoinEvent;

/**
 * Tells the app of a new coin balance known after a spend: commit stores the balance that was set
 * and posts it as a CoinEvent, and with needRefresh also asks the server for the balance again.
 */
public class CoinUpdateRequest {

    private final Context context;
    private boolean needRefresh;
    private boolean hasCoin;
    private long coin;

    private CoinUpdateRequest(Context context) {
        this.context = context;
    }

    public static CoinUpdateRequest with(Context context) {
        return new CoinUpdateRequest(context);
    }

    public CoinUpdateRequest setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        return this;
    }

    public CoinUpdateRequest setCoin(long coin) {
        this.coin = coin;
        this.hasCoin = true;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public void commit() {
        if (hasCoin) {
            GlobalUser.setCoin(coin);
            EventBus2.getInstance().post(new CoinEvent(coin, GlobalUser.getSingCoin()));
        }
        if (needRefresh) {
            UserCoinManager.getInstance().refreshGiftCoin();
        }
    }
}
