package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The bubble text the server gives a viewer of a singer's room: the star has more real-sing
 * playbacks of the recommended song. Empty text: no tips.
 */
public class SingerPlayBackRemindTipsEntity implements BaseEntity {
    private String tips = "";

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
