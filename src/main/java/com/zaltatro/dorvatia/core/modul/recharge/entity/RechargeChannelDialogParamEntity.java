package com.zaltatro.dorvatia.core.modul.recharge.entity;

/**
 * What the pay-channel dialog shows for the chosen option: the option's price (yuan), the
 * amount actually paid after a coupon, the coins bought and the bonus coins given with them.
 */
public class RechargeChannelDialogParamEntity {
    public int payRMB;
    public double finalPayMoney;
    public long coin;
    public long giveCoin;

    public void setPayRMB(int payRMB) {
        this.payRMB = payRMB;
    }

    public void setFinalPayMoney(double finalPayMoney) {
        this.finalPayMoney = finalPayMoney;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setGiveCoin(long giveCoin) {
        this.giveCoin = giveCoin;
    }
}
