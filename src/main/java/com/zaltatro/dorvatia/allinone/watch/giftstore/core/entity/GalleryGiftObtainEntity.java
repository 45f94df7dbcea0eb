package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A gallery gift someone lit up, as the chat notice shows it: the text (with a "[0]" place for the
 * gift), the gift's id, name, picture and description, and the card background.
 */
public class GalleryGiftObtainEntity extends MobileSocketEntity {
    public int giftId;
    public String name = "";
    public String img = "";
    public String desc = "";
    public String content = "";
    public String bgImg = "";
}
