/*
 * Holds the number and quick token, both fixed at construction, and an orderId that can be set
 * later.
 */
package com.zaltatro.dorvatia.core.modul.user.login.param;

/**
 * One-tap mobile sign-in: the (encrypted) number and the carrier's quick token.
 */
public class MobileQuickLoginParam {
    private final String mobile;
    private final String quickToken;
    /**
     * orderId is the only field changed after construction; until setOrderId is called it reads 0.
     */
    private long orderId;

    public MobileQuickLoginParam(String mobile, String quickToken) {
        this.mobile = mobile;
        this.quickToken = quickToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQuickToken() {
        return quickToken;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
}
