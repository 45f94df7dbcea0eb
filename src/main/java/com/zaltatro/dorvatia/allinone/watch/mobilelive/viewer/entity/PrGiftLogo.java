package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One medal of the party room's gift list (PartyRoomInfoEntity.getGiftLogoList), parsed from the
 * room info JSON.
 */
public class PrGiftLogo implements BaseEntity {
    /** The medal's picture. */
    private String giftLogo = "";

    public String getGiftLogo() {
        return giftLogo;
    }
}
