package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * Chat guide to send the gift of a sprint PK.
 */
public class SprintPkGiftGuideMsg extends MobileSocketEntity {
    public long giftId;
    public String contentMsg = "";
}
