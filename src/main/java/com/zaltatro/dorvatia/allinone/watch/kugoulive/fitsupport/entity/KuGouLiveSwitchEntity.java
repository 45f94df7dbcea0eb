package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The feature switches a Kugou live room is entered with. Each is 0 when the feature is allowed
 * and any other value when the room turns it off; a room without switches allows everything.
 */
public class KuGouLiveSwitchEntity implements BaseEntity {
    private int orderSong;
    private int privateChat;
    private int fansRankOfMonth;
    private int autoFollow;
    private int faceGift;
    private int songSheet;
    private int songLyrics;
    private int accompany;
    private int guestSendGift;
    private int horizontalScreen;
    private int book;
    private int giftButton;
    private int sysRecordScreen;
    private int liveNotice;

    public int getOrderSong() {
        return orderSong;
    }

    public int getPrivateChat() {
        return privateChat;
    }

    public int getFansRankOfMonth() {
        return fansRankOfMonth;
    }

    public int getAutoFollow() {
        return autoFollow;
    }

    public int getFaceGift() {
        return faceGift;
    }

    public int getSongSheet() {
        return songSheet;
    }

    public int getSongLyrics() {
        return songLyrics;
    }

    public int getAccompany() {
        return accompany;
    }

    public int getGuestSendGift() {
        return guestSendGift;
    }

    public int getHorizontalScreen() {
        return horizontalScreen;
    }

    public int getBook() {
        return book;
    }

    public int getGiftButton() {
        return giftButton;
    }

    public int getSysRecordScreen() {
        return sysRecordScreen;
    }

    public int getLiveNotice() {
        return liveNotice;
    }
}
