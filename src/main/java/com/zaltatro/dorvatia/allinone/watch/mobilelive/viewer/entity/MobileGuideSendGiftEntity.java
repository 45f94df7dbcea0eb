package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A guide to send the singing star a gift: the star reached a level in singing (or in a chorus).
 */
public class MobileGuideSendGiftEntity extends MobileSocketEntity {
    public String starNickName = "";
    /** The level reached, as the server sends it; also the tag of the statistics event. */
    public String level = "";
    public boolean isChorus;
}
