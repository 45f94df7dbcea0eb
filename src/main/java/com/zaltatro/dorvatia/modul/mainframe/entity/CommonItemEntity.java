/*
 * Holds how one menu item looks: title and its colour, an icon by url or resource, description,
 * label and its colour, right text, guide animation url, arrow, background, corner radius and
 * background resource. The key is set only by the constructor. The title, arrow, background,
 * corner radius and background resource setters each return this, so an item is built as a chain
 * starting from new CommonItemEntity(key). The other fields have getters only, so nothing in this
 * class assigns them.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One entry of the "me" page menu, identified by its key.
 */
public class CommonItemEntity implements BaseEntity {
    private String title;
    private String titleColor;
    private String iconUrl;
    /**
     * An int resource id that reads 0 while unset.
     */
    private int iconRes;
    private String description;
    /**
     * False by default, so an item built only with a key reports isVisible false.
     */
    private boolean visible;
    private boolean highlighted;
    private String label;
    private String labelColor;
    private String rightText;
    /**
     * Fixed for the life of the item, since no setter exists.
     */
    private String key;
    private String guideAnimUrl;
    private boolean showArrow;
    private boolean showBackground;
    private int cornerRadius;
    private int backgroundRes;

    public CommonItemEntity(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getRightText() {
        return rightText;
    }

    public String getKey() {
        return key;
    }

    public String getGuideAnimUrl() {
        return guideAnimUrl;
    }

    /**
     * Each chained setter returns the same item, so calls can follow one another in one
     * expression.
     */
    public CommonItemEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonItemEntity setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        return this;
    }

    public CommonItemEntity setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        return this;
    }

    public CommonItemEntity setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public CommonItemEntity setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public boolean isShowBackground() {
        return showBackground;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
