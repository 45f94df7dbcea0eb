package com.zaltatro.android.kuqun.ktvgift.bean;

import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;

import org.json.JSONArray;

/**
 * 礼物模型
 * 可从 GiftCategory.GiftData 转换而来
 */
public class GiftItem {

    /** 位置 */
    private int position;

    /** 图标 */
    private String icon;

    /** 价格 */
    private int price;

    /** 礼物名称 */
    private String name;

    /** 角标图 */
    private String cornerImg;

    /** 标签文本 */
    private String tag;

    /** 特效URL */
    private String effectUrl;

    /** 最大数量 */
    private int maxCount;

    /** 额外值 */
    private int extraValue;

    /** 样式信息 */
    private GiftCategory.GiftExtraInfo style;

    /** 标签信息 */
    private GiftCategory.GiftLabel label;

    /** 礼物展示模式 */
    private int mode = 1;

    /** 持续时长 */
    private int duration;

    /** 分类 */
    private int category;

    /** 数量 */
    private int quantity;

    /** 子类型 */
    private int subType;

    /** 展示权重 */
    private int sortWeight;

    /** 动画类型 */
    private int animType;

    /** 排名 */
    private int rank;

    public int getQuantity() {
        return quantity;
    }

    public String getCornerImg() {
        return cornerImg;
    }

    public void setCornerImg(String cornerImg) {
        this.cornerImg = cornerImg;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the gift category identifier
     *
     * @param category 礼物分类ID
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Return the gift category identifier
     *
     * @return int
     */
    public int getCategory() {
        return category;
    }

    /**
     * Set the gift display tag
     *
     * @param tag 礼物标签
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Set the gift subtype
     *
     * @param subType int
     */
    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * Return the gift subtype
     *
     * @return int
     */
    public int getSubType() {
        return subType;
    }

    /**
     * Return the animation type of this gift
     *
     * @return int
     */
    public int getAnimType() {
        return animType;
    }

    /**
     * Set the animation type of this gift
     *
     * @param animType int
     */
    public void setAnimType(int animType) {
        this.animType = animType;
    }

    /**
     * Return the rank
     *
     * @return int
     */
    public int getRank() {
        return rank;
    }

    /**
     * Set the rank
     *
     * @param rank int
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Return the gift ordering weight in the panel
     *
     * @return int
     */
    public int getSortWeight() {
        return sortWeight;
    }

    /**
     * Set the gift ordering weight in the panel
     *
     * @param sortWeight int
     */
    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }

    /**
     * Return the gift display tag text
     *
     * @return String
     */
    public String getTag() {
        return tag;
    }

    /**
     * Return the display duration for this gift
     *
     * @return int
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Set the display duration for this gift
     *
     * @param duration int
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Return the effect URL for this gift
     *
     * @return String
     */
    public String getEffectUrl() {
        return effectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    /**
     * Return the maximum count of this gift
     *
     * @return int
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Set the maximum count of this gift
     *
     * @param maxCount int
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Return the extra value for this gift
     *
     * @return int
     */
    public int getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    public GiftCategory.GiftExtraInfo getStyle() {
        return style;
    }

    public void setStyle(GiftCategory.GiftExtraInfo style) {
        this.style = style;
    }

    public GiftCategory.GiftLabel getLabel() {
        return label;
    }

    public void setLabel(GiftCategory.GiftLabel label) {
        this.label = label;
    }

    /**
     * Check whether the gift uses double mode
     */
    public boolean isDoubleMode() {
        // Only mode 2 counts as double mode. The default mode is 1.
        return mode == 2;
    }

    /**
     * Set the gift display mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 生成最多10个元素的JSON数组字符串
     *
     * @param maxAllowed 请求的元素数量
     * @return JSON字符串
     */
    public String buildSampleJson(int maxAllowed) {
        // Returns an empty string, not "[]", when either the request or maxCount is zero or
        // negative.
        if (maxAllowed <= 0 || this.maxCount <= 0) {
            return "";
        }
        // Caps the output at 10 entries. For example, maxAllowed 25 gives 10 entries and
        // maxAllowed 3 gives 3.
        int limit = Math.min(maxAllowed, 10);
        JSONArray entries = new JSONArray();
        for (int i = 0; i < limit; i++) {
            try {
                entries.put(i, StringUtils2.generate(4L));
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
                break;
            }
        }
        return entries.toString();
    }

    public static GiftItem fromConfig(GiftCategory.GiftData config) {
        // With a null config, copyFrom does nothing and a default item is returned, with mode 1
        // and all other fields unset.
        GiftItem item = new GiftItem();
        copyFrom(config, item);
        return item;
    }

    /**
     * 将GiftData配置映射到GiftItem字段
     *
     * @param config       礼物配置数据
     * @param item         目标礼物模型
     * @return 填充后的模型
     */
    public static GiftItem copyFrom(GiftCategory.GiftData config, GiftItem item) {
        // If either argument is null, the item comes back unchanged. A null item is returned as
        // null.
        if (item != null && config != null) {
            // tag, sortWeight, style, label, extraValue and quantity are not assigned here and
            // keep their current values. BannerGiftItem.createFromConfig sets four of them
            // afterwards.
            item.setPosition(config.getPosition());
            item.setIcon(config.getName());
            item.setName(config.getIconUrl());
            item.setPrice(config.getPrice());
            item.setCategory(config.getQuantity());
            item.setCornerImg(config.getTag());
            item.setSubType(config.getCategory());
            item.setAnimType(config.getMode());
            item.setRank(config.getSubType());
            item.setDuration(config.getRank());
            item.setEffectUrl(config.getEffectUrl());
            item.setMaxCount(config.getExtraValue());
            item.setMode(config.getMaxCount());
        }
        return item;
    }
}
