package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * Chat guide to send the gift of a ceremony PK.
 */
public class CeremonyPKGiftGuideMsg extends MobileSocketEntity {
    public long giftId;
    public String contentMsg = "";
}
