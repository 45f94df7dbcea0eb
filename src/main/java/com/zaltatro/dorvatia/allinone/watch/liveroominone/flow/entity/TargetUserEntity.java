package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class TargetUserEntity implements BaseEntity {

    public TargetUserEntity() {
        gift = new Gift();
    }

    public static class Gift implements BaseEntity {
        public int oldGiftId;
        public int giftId;
        public String img = "";
        public String desc = "";
        public String panelTitle = "";
        public String panelDesc = "";
    }

    public int totalNum;
    public int receiveNum;
    public int status;
    public long totalTime;
    public String startText = "";
    public String receiveText = "";
    public String expireGiftText = "";
    public Gift gift;
    public int barShowTime;
    public String barImg = "";
    public int triggerTime;
    public long costTime;

    public void addReceiveNum() {
        receiveNum++;
    }
}
