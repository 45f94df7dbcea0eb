package com.zaltatro.dorvatia.modul.taskcenter.ui;

/**
 * What the gold mall page does for its exchange part: the user's gold balance, and the refreshes
 * and notices around an exchange.
 */
public interface GoldMallCallback {

    /** An exchange was confirmed (before the balance is checked). */
    void onExchangeRequested();

    /** The user's gold balance. */
    long getGoldCount();

    /** The balance does not cover the exchange. */
    void onGoldInsufficient();

    /** The exchange request has an answer (success or not). */
    void onExchangeFinished();

    void refreshGold();

    void refreshExchangeRecord();
}
