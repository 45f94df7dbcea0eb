/*
 * Carries a gift bag id, a rich level and a QR code URL; the fields have getters only, and no
 * setter or constructor writes them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class UpgradeToGodRewardEntity implements BaseEntity {
    private int giftBagId;
    private int richLevel;
    private String qrCodeUrl;

    public int getGiftBagId() {
        return giftBagId;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
