package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One ku card (a traffic card) of the order panel: its type, its price in coins, its name and how
 * many viewers it brings to the room.
 */
public class KuCard implements BaseEntity {
    public int cardType;
    public long coins;
    public String cardName = "";
    /** How many viewers the card brings. */
    public long viewNum;

    public int getCardType() {
        return cardType;
    }

    public long getCoins() {
        return coins;
    }

    public String getCardName() {
        return cardName;
    }

    public long getViewNum() {
        return viewNum;
    }
}
