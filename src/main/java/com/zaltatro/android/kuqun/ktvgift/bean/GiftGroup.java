package com.zaltatro.android.kuqun.ktvgift.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物分组
 */
public class GiftGroup {

    /** 类型 */
    private int type = 0;

    /** 分组ID */
    private long id;

    /** 分组名称 */
    private String name = "";

    /** 组内礼物列表 */
    private List<GiftItem> gifts = new ArrayList<>();

    /** 展示层级 */
    private int tier;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 返回组内礼物
     */
    public List<GiftItem> getGifts() {
        // Returns the live list, so callers that add or remove gifts change this group.
        return gifts;
    }

    public void setGifts(List<GiftItem> gifts) {
        // Stores the reference as given. A null passed here is returned later by getGifts.
        this.gifts = gifts;
    }

    /**
     * Set the display tier identifier
     *
     * @param tier 层级
     */
    public void setTier(int tier) {
        this.tier = tier;
    }

    /**
     * Return the display tier identifier
     *
     * @return int
     */
    public int getTier() {
        return tier;
    }

    /**
     * Create a shallow copy that keeps id, name, and tier only (gifts list initialised empty)
     *
     * @return GiftGroup
     */
    public GiftGroup copy() {
        // The copy gets a fresh empty list, so filling its gifts leaves the original group's list
        // untouched. type is left at its default.
        GiftGroup copy = new GiftGroup();
        copy.name = this.name;
        copy.id = this.id;
        copy.tier = this.tier;
        copy.gifts = new ArrayList<>();
        return copy;
    }
}
