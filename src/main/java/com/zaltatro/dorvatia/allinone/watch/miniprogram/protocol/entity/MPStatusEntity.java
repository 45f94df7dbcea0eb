package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The state of a mini program for the current room (MPStatusProtocol): whether it is forbidden,
 * paid for or to be paid, already playing, and the other mini program running in the room.
 */
public class MPStatusEntity implements BaseEntity {
    public String runningAppId = "";
    public String runningAppName = "";
    /** 1: forbidden. */
    public int forbid;
    /** 1: bought. */
    public int purchased;
    /** 1: to be paid for before use. */
    public int needPay;
    /** 1: already playing. */
    public int playing;

    public boolean isForbid() {
        return forbid == 1;
    }

    public boolean isPurchased() {
        return purchased == 1;
    }

    public boolean isNeedPlay() {
        return needPay == 1;
    }

    public boolean isPlaying() {
        return playing == 1;
    }

    @Override
    public String toString() {
        return "MPStatusEntity{runningAppId=" + runningAppId + ", runningAppName=" + runningAppName
                + ", forbid=" + forbid + ", purchased=" + purchased + ", needPay=" + needPay
                + ", playing=" + playing + "}";
    }
}
