package com.zaltatro.dorvatia.coin;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;

/**
 * Posted when the user's coin balance changed (after a recharge or a spend): the new star-coin
 * balance and the new sing-coin balance.
 */
public class CoinEvent implements BaseEvent {
    public double coinBalance;
    public double singCoinBalance;

    public CoinEvent(double coinBalance, double singCoinBalance) {
        this.coinBalance = coinBalance;
        this.singCoinBalance = singCoinBalance;
    }
}
