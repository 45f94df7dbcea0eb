package com.zaltatro.dorvatia.modul.me.entity;

import java.io.Serializable;

/**
 * A mount (ride) on sale, as passed to the buy screen in the "EXTRA_MOUNT_ITEM_DATA" extra.
 * Prices are in star coins per month.
 */
public class FxMount implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mountId;
    private String icon;
    private String shopImage;
    private String consumeImage;
    private String mountName;
    private int pricePerMonth;
    private int richLevelLimit;

    public int getMountId() {
        return mountId;
    }

    public void setMountId(int mountId) {
        this.mountId = mountId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShopImage() {
        return shopImage;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    public String getConsumeImage() {
        return consumeImage;
    }

    public void setConsumeImage(String consumeImage) {
        this.consumeImage = consumeImage;
    }

    public String getMountName() {
        return mountName;
    }

    public void setMountName(String mountName) {
        this.mountName = mountName;
    }

    public int getPricePerMonth() {
        return pricePerMonth;
    }

    public void setPricePerMonth(int pricePerMonth) {
        this.pricePerMonth = pricePerMonth;
    }

    /** The lowest rich level allowed to buy it; 0 means anyone. */
    public int getRichLevelLimit() {
        return richLevelLimit;
    }

    public void setRichLevelLimit(int richLevelLimit) {
        this.richLevelLimit = richLevelLimit;
    }
}
