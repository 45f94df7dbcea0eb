package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user a "say hi" or greeting gift goes to, with the first frame of the video it came from.
 */
public class PickUpTargetParams implements BaseEntity {

    public long toKugouId;

    public String toNickName;

    public String toLogo;

    public String videoFirstFrameUrl;

    public PickUpTargetParams(long toKugouId, String toNickName, String toLogo) {
        this.toKugouId = toKugouId;
        this.toNickName = toNickName;
        this.toLogo = toLogo;
    }

    /**
     * Without a valid target user nothing can be sent.
     */
    public boolean isParamsInvalid() {
        return toKugouId <= 0;
    }
}
