package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The gift a user gets for certifying: whether the offer is open, whether the user is certified
 * already, the gifts, the title of the red packet, the scene the certification starts with and
 * how many seconds must pass before the red packet pops up by itself again.
 */
public class IsCertificationGiftEntity implements BaseEntity {
    public boolean isOpened;
    public boolean isCertified;
    public long popupInterval;
    public String title = "";
    public String scene;
    public List<Gift> giftList;

    /** One gift of the offer: its picture, name and count. */
    public static class Gift implements BaseEntity {
        public String giftUrl = "";
        public String giftName = "";
        public int giftNum;
    }

    @Override
    public String toString() {
        return "IsCertificationGiftEntity{isOpened=" + isOpened + ", isCertified=" + isCertified
                + ", popupInterval=" + popupInterval + ", title='" + title + "', scene='" + scene
                + "', giftList=" + (giftList == null ? 0 : giftList.size()) + "}";
    }
}
