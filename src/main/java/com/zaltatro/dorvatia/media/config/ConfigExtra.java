/*
 * Mutable holder with one public long field and private name, type, level and category-id fields;
 * only level and category id can be set through methods.
 */
package com.zaltatro.dorvatia.media.config;

public class ConfigExtra {

    public long extraValue;
    /**
     * Starts non-null.
     */
    private String extraName = "";
    private int extraType;
    private int extraLevel;
    /** The category the room was entered from. */
    private int classifyId;

    public int getExtraLevel() {
        return extraLevel;
    }

    public void setExtraLevel(int extraLevel) {
        this.extraLevel = extraLevel;
    }

    public String getExtraName() {
        return extraName;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }
}
