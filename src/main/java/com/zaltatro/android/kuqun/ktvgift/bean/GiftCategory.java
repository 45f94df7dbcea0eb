/*
 * Holds the configured gift catalogue: a category with a sort order, a title and a list of
 * GiftData entries. Each entry carries the raw per-gift settings plus optional GiftExtraInfo style
 * and GiftLabel label objects. GiftData is the source read by GiftItem.copyFrom and
 * BannerGiftItem.createFromConfig, which call its getters to populate the panel model. The style
 * and label references are passed on as the same objects rather than copied. None of the nested
 * types validate their values, so any range checks fall to the code that reads them.
 */
package com.zaltatro.android.kuqun.ktvgift.bean;

import java.util.List;

/**
 * 礼物分类
 */
public class GiftCategory {

    /** 分类ID */
    private int categoryId;

    /** 顺序 */
    private int sortOrder;

    /** 名称 */
    private String title;

    /** 礼物列表 */
    private List<GiftData> gifts;

    /**
     * Only a setter is defined for the category id, so the value can be stored but not read back
     * through this class.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GiftData> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftData> gifts) {
        this.gifts = gifts;
    }

    /**
     * Gift configuration data
     */
    public static class GiftData {

        /** icon URL */
        private String iconUrl;

        /** gift name */
        private String name;

        /** price */
        private int price;

        /** position */
        private int position;

        /** quantity */
        private int quantity;

        /** tag */
        private String tag;

        /** gift category id */
        private int category;

        /** gift sub-type */
        @Deprecated
        private int subType;

        /** rank */
        private int rank;

        /** mode */
        private int mode;

        /** effect URL */
        private String effectUrl;

        /** extra value */
        private int extraValue;

        /** duration */
        private int duration;

        /** description */
        private String description;

        /** style configuration */
        private GiftExtraInfo style;

        /** label configuration */
        private GiftLabel label;

        /** maximum count */
        private int maxCount = 1;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        /**
         * Copied unchanged into GiftItem's position by copyFrom.
         */
        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        /**
         * The backing field is marked deprecated, but GiftItem.copyFrom still reads this getter,
         * so its value still reaches the item model.
         */
        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * BannerGiftItem.createFromConfig passes this value to setSortWeight, so for banner items
         * it becomes the sort weight.
         */
        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        /**
         * BannerGiftItem.createFromConfig stores this text as the item's tag.
         */
        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEffectUrl() {
            return effectUrl;
        }

        public void setEffectUrl(String effectUrl) {
            this.effectUrl = effectUrl;
        }

        public int getExtraValue() {
            return extraValue;
        }

        public void setExtraValue(int extraValue) {
            this.extraValue = extraValue;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * The same GiftExtraInfo instance is handed to every item built from this config. A change
         * made through one item's style is therefore seen by all of them.
         */
        public GiftExtraInfo getStyle() {
            return style;
        }

        public void setStyle(GiftExtraInfo style) {
            this.style = style;
        }

        /**
         * As with style, the GiftLabel instance is shared with the items built from this config,
         * not copied.
         */
        public GiftLabel getLabel() {
            return label;
        }

        public void setLabel(GiftLabel label) {
            this.label = label;
        }

        /**
         * Returns 1 for a config whose maxCount was never set, because the field starts at 1
         * rather than 0.
         */
        public int getMaxCount() {
            return maxCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }
    }

    /**
     * 补充字段信息
     */
    public static class GiftExtraInfo {
        /** 标题 */
        public String caption = "";
        /** 类型 */
        public int kind;
        /** value */
        public int value;
    }

    /**
     * 标签信息
     */
    public static class GiftLabel {
        /** 文本 */
        public String text = "";
        /** 类型 */
        public int type;
        /** 文本颜色 */
        public String textColor = "";
        /** 图标 */
        public String icon = "";
    }
}
