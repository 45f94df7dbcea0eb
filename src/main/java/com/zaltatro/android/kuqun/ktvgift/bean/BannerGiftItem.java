/*
 * Extends GiftItem so that an attached Banner's style values take priority over the base gift's
 * icon, corner image, price and name whenever the banner supplies them. Otherwise each getter
 * falls back to the value stored in GiftItem. Items built by createFromConfig start with no
 * banner, so setBanner must be called before any override applies.
 */
package com.zaltatro.android.kuqun.ktvgift.bean;

import android.text.TextUtils;

/**
 * 可由 Banner 样式覆盖展示信息的礼物实体
 */
public class BannerGiftItem extends GiftItem {

    /** 关联的 Banner 信息 */
    private SpecialGiftEntity.Banner banner;

    public SpecialGiftEntity.Banner getBanner() {
        return banner;
    }

    public void setBanner(SpecialGiftEntity.Banner banner) {
        this.banner = banner;
    }

    @Override
    public String getIcon() {
        if (banner != null && !TextUtils.isEmpty(banner.getAppGiftIcon())) {
            return banner.getAppGiftIcon();
        }
        return super.getIcon();
    }

    @Override
    public String getCornerImg() {
        if (banner != null && !TextUtils.isEmpty(banner.getCornerMarkerImg())) {
            return banner.getCornerMarkerImg();
        }
        return super.getCornerImg();
    }

    @Override
    public int getPrice() {
        // A banner price of zero or less counts as absent. For example, a banner with no style
        // info reports 0, so the base price stays in effect.
        if (banner != null && banner.getGiftPrice() > 0) {
            return banner.getGiftPrice();
        }
        return super.getPrice();
    }

    @Override
    public String getName() {
        if (banner != null && !TextUtils.isEmpty(banner.getGiftName())) {
            return banner.getGiftName();
        }
        return super.getName();
    }

    /**
     * 从 GiftData 配置构建 BannerGiftItem
     */
    public static BannerGiftItem createFromConfig(GiftCategory.GiftData config) {
        if (config == null) {
            return null;
        }
        BannerGiftItem item = new BannerGiftItem();
        GiftItem.copyFrom(config, item);
        // After copyFrom fills the common fields, these lines add config values that copyFrom does
        // not set.
        item.setSortWeight(config.getDuration());
        item.setTag(config.getDescription());
        item.setStyle(config.getStyle());
        item.setLabel(config.getLabel());
        return item;
    }
}
