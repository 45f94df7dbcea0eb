package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A chat line telling that a user bought a card; a tap on it opens the card page.
 */
public class KuCardChatBuyMsg extends MobileSocketEntity {
    private String chatTips = "";

    public String getChatTips() {
        return chatTips;
    }
}
