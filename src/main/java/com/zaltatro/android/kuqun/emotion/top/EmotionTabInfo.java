/*
 * Holds one emotion tab's display settings: a tab id fixed at construction, plus width, height,
 * title and level that can be changed later. It also keeps three deprecated fields (label, sort
 * and desc) that still have setters. desc has a setter but no getter in this class, so a value
 * written to it cannot be read back through this type.
 */
package com.zaltatro.android.kuqun.emotion.top;

public class EmotionTabInfo {
    private int tabId;
    private int width;
    private int height;
    private String title;
    private int level;
    @Deprecated
    private String label;
    @Deprecated
    private int sort;
    @Deprecated
    private String desc;

    /**
     * tabId has no setter, so it keeps this value for the object's lifetime. Every other field
     * starts at 0 or null until its setter is called.
     */
    public EmotionTabInfo(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() {
        return tabId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLevel() {
        return level;
    }
}
