package com.zaltatro.android.kuqun.recharge.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class RechargePannelBean implements BaseEntity {
    private long rmb;
    private long coins;
    private int spec;
    private String icon;
    private String text;
    private boolean isCustomInput;
    private String activityTipsText;

    public long getRmb() {
        return rmb;
    }

    public void setRmb(long rmb) {
        this.rmb = rmb;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public int getSpec() {
        return spec;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFirstRecharge() {
        return (spec & 1) != 0;
    }

    public boolean isLargeDERecharge() {
        return (spec & 2) != 0;
    }

    public boolean isCustomInput() {
        return isCustomInput;
    }

    public void setCustomInput(boolean customInput) {
        isCustomInput = customInput;
    }

    public String getActivityTipsText() {
        return activityTipsText;
    }

    public void setActivityTipsText(String activityTipsText) {
        this.activityTipsText = activityTipsText;
    }
}
