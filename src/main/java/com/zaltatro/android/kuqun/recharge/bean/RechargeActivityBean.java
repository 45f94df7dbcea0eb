package com.zaltatro.android.kuqun.recharge.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class RechargeActivityBean implements BaseEntity {
    private String banner;
    @SerializedName("popup_url")
    private String popupUrl;
    private int type;
    private boolean isFxRecharge;
    private String fxRechargeRule;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void release() {
        banner = "";
        popupUrl = "";
        type = 0;
    }

    public boolean isFxRecharge() {
        return isFxRecharge;
    }

    public void setFxRecharge(boolean fxRecharge) {
        isFxRecharge = fxRecharge;
    }

    public String getFxRechargeRule() {
        return fxRechargeRule;
    }

    public void setFxRechargeRule(String fxRechargeRule) {
        this.fxRechargeRule = fxRechargeRule;
    }
}
