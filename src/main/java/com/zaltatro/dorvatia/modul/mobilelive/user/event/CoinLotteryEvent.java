package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The coin lottery of the live was switched on or off; panels of the lottery show or hide with it.
 */
public class CoinLotteryEvent implements BaseMarker {

    public final boolean enabled;

    public CoinLotteryEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
