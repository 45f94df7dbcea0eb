/*
 * Holds the special-gift banner payload, a list of Banner entries. Each entry ties a gift id and a
 * business type to an optional GiftStyleInfo, which can replace the gift's icon, name, price and
 * corner image, and to an optional ContainerInfo. BannerGiftItem reads the Banner's convenience
 * getters. These turn a missing GiftStyleInfo into an empty string or zero, so the caller sees no
 * override instead of a null. Some setters return this so that calls can be chained, while the
 * others return void.
 */
package com.zaltatro.android.kuqun.ktvgift.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 特殊礼物 Banner 数据模型
 */
public class SpecialGiftEntity implements BaseEntity {

    /** Banner 数据列表 */
    public List<Banner> banner;

    /**
     * Banner 数据元素
     */
    public static class Banner implements BaseEntity {

        /** 礼物ID */
        private int giftId;

        /** 业务类型标识 */
        private String bannerBizType = "";

        /** 当前礼物级别 */
        private int currentLevel;

        /** 礼物样式替换标识 */
        private boolean giftStyleReplace;

        /** 礼物样式替换信息 */
        private GiftStyleInfo giftStyleInfo;

        /** 是否开启容器 */
        private boolean containerEnabled;

        /** 容器信息 */
        private ContainerInfo containerInfo;

        public int getGiftId() {
            return giftId;
        }

        /**
         * Returns this so calls can be chained, for example new
         * Banner().setGiftId(5).setCurrentLevel(2).
         */
        public Banner setGiftId(int giftId) {
            this.giftId = giftId;
            return this;
        }

        public String getBannerBizType() {
            return bannerBizType;
        }

        /**
         * Setting null is tolerated by isConfessionGift. It calls equals on the literal, so null
         * simply yields false.
         */
        public void setBannerBizType(String bannerBizType) {
            this.bannerBizType = bannerBizType;
        }

        public int getCurrentLevel() {
            return currentLevel;
        }

        public Banner setCurrentLevel(int currentLevel) {
            this.currentLevel = currentLevel;
            return this;
        }

        /**
         * BannerGiftItem does not check this flag. It applies any non-empty or positive style
         * value whether or not the flag is set.
         */
        public boolean isGiftStyleReplace() {
            return giftStyleReplace;
        }

        public Banner setGiftStyleReplace(boolean giftStyleReplace) {
            this.giftStyleReplace = giftStyleReplace;
            return this;
        }

        public GiftStyleInfo getGiftStyleInfo() {
            return giftStyleInfo;
        }

        public void setGiftStyleInfo(GiftStyleInfo giftStyleInfo) {
            this.giftStyleInfo = giftStyleInfo;
        }

        /**
         * Returns an empty string when giftStyleInfo is null. BannerGiftItem.getIcon treats an
         * empty value as no override and keeps the base icon.
         */
        public String getAppGiftIcon() {
            return giftStyleInfo != null ? giftStyleInfo.getAppGiftIcon() : "";
        }

        /**
         * Same fallback as getAppGiftIcon. An empty result leaves the base corner image in place.
         */
        public String getCornerMarkerImg() {
            return giftStyleInfo != null ? giftStyleInfo.getCornerMarkerImg() : "";
        }

        /**
         * Same fallback as the other getters. An empty name keeps the base gift name.
         */
        public String getGiftName() {
            return giftStyleInfo != null ? giftStyleInfo.getGiftName() : "";
        }

        /**
         * Returns 0 when there is no style info. BannerGiftItem uses the price only when it is
         * positive, so 0 or a negative value keeps the base price.
         */
        public int getGiftPrice() {
            return giftStyleInfo != null ? giftStyleInfo.getGiftPrice() : 0;
        }

        public boolean isContainerEnabled() {
            return containerEnabled;
        }

        public void setContainerEnabled(boolean containerEnabled) {
            this.containerEnabled = containerEnabled;
        }

        public ContainerInfo getContainerInfo() {
            return containerInfo;
        }

        public void setContainerInfo(ContainerInfo containerInfo) {
            this.containerInfo = containerInfo;
        }

        /**
         * Requires an exact, case-sensitive match on the business type. The default empty string
         * gives false.
         */
        public boolean isConfessionGift() {
            return "confessionGift".equals(bannerBizType);
        }
    }

    /**
     * 礼物样式替换信息
     */
    public static class GiftStyleInfo implements BaseEntity {

        /** 礼物价格 */
        private int giftPrice;

        /** 是否需要替换图标 */
        private boolean needReplaceIcon;

        /** 礼物名称 */
        private String giftName = "";

        /** pc礼物图标 */
        private String pcGiftIcon = "";

        /** app礼物图标 */
        private String appGiftIcon = "";

        /** pc礼物动效图标 */
        private String pcGiftDynIcon = "";

        /** app礼物动效图标 */
        private String appGiftDynIcon = "";

        /** 角标：显示文案 */
        private String cornerMarkerText = "";

        /** 角标：图片URL */
        private String cornerMarkerImg = "";

        /**
         * The raw configured value is returned without any range check. Only a positive value
         * overrides the gift's price in BannerGiftItem.
         */
        public int getGiftPrice() {
            return giftPrice;
        }

        public GiftStyleInfo setGiftPrice(int giftPrice) {
            this.giftPrice = giftPrice;
            return this;
        }

        public String getGiftName() {
            return giftName;
        }

        public GiftStyleInfo setGiftName(String giftName) {
            this.giftName = giftName;
            return this;
        }

        public String getPcGiftIcon() {
            return pcGiftIcon;
        }

        public void setPcGiftIcon(String pcGiftIcon) {
            this.pcGiftIcon = pcGiftIcon;
        }

        /**
         * This app icon, not pcGiftIcon, is what Banner.getAppGiftIcon exposes to BannerGiftItem.
         */
        public String getAppGiftIcon() {
            return appGiftIcon;
        }

        public GiftStyleInfo setAppGiftIcon(String appGiftIcon) {
            this.appGiftIcon = appGiftIcon;
            return this;
        }

        public String getPcGiftDynIcon() {
            return pcGiftDynIcon;
        }

        public void setPcGiftDynIcon(String pcGiftDynIcon) {
            this.pcGiftDynIcon = pcGiftDynIcon;
        }

        public String getAppGiftDynIcon() {
            return appGiftDynIcon;
        }

        public void setAppGiftDynIcon(String appGiftDynIcon) {
            this.appGiftDynIcon = appGiftDynIcon;
        }

        public String getCornerMarkerText() {
            return cornerMarkerText;
        }

        public GiftStyleInfo setCornerMarkerText(String cornerMarkerText) {
            this.cornerMarkerText = cornerMarkerText;
            return this;
        }

        /**
         * This value is what Banner.getCornerMarkerImg passes on. cornerMarkerText is not used by
         * BannerGiftItem.
         */
        public String getCornerMarkerImg() {
            return cornerMarkerImg;
        }

        public GiftStyleInfo setCornerMarkerImg(String cornerMarkerImg) {
            this.cornerMarkerImg = cornerMarkerImg;
            return this;
        }

        /**
         * BannerGiftItem.getIcon does not consult this flag. It replaces the icon whenever
         * appGiftIcon is non-empty.
         */
        public boolean isNeedReplaceIcon() {
            return needReplaceIcon;
        }

        public void setNeedReplaceIcon(boolean needReplaceIcon) {
            this.needReplaceIcon = needReplaceIcon;
        }
    }

    /**
     * 容器信息
     */
    public static class ContainerInfo implements BaseEntity {

        /** 容器类型 */
        private long containerType;

        /** 容器的h5地址 */
        private String containerH5 = "";

        public long getContainerType() {
            return containerType;
        }

        public void setContainerType(long containerType) {
            this.containerType = containerType;
        }

        /**
         * Defaults to an empty string, so it is non-null unless a setter or the parser stores
         * null.
         */
        public String getContainerH5() {
            return containerH5;
        }

        public void setContainerH5(String containerH5) {
            this.containerH5 = containerH5;
        }
    }
}
