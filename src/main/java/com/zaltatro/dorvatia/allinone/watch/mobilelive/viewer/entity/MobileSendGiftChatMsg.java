package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A chat line about a gift sent in the room (or, with isFromExternal 1, from outside it).
 */
public class MobileSendGiftChatMsg extends MobileSocketEntity {
    public int giftId;
    public String giftName = "";
    public String giftImageUrl = "";
    public long giftNum;
    public long combo;
    public int price;
    public int specialType;
    public String senderName = "";
    public String receiverName = "";
    public boolean isWeekGalleryGift;
    /** 1 when the gift was sent from outside the room. */
    public int isFromExternal;
    /** True for a gift sent to every mic at once. */
    public boolean isMultiUser;
    /** Whether the show of a zombie-killer gift was already reported. */
    public boolean isZombiesKillerGiftShowReport;
    public MobileChatMsg.Source source;

    public String getGiftName() {
        return giftName;
    }
}
