/*
 * Plain mutable holder with getters and setters and no other logic. The negative-feedback fields
 * come in two kinds. showNegativeDelete is the list-wide switch, read through two getters.
 * showNegativeReport, simpleNegativeMode and miniNegativeMode are separate flags with setters of
 * their own.
 */
package com.zaltatro.dorvatia.core.modul.category.entity;

/**
 * How a room card of a category list is drawn: which category it belongs to and which parts
 * (labels, distance, cover mask, negative-feedback entry, new live title) the list switches on.
 * The list builds one for each bind; every switch is off until set.
 */
public class CategoryConfig {
    /**
     * Category id kept as a string; null until set.
     */
    private String cid;
    private String listPageType;
    /**
     * An int whose values are chosen by the list; 0 until set.
     */
    private int displayType;
    /**
     * Each show flag below is read and written on its own; no setter changes another field.
     */
    private boolean showClassfiyView;
    private boolean showLable;
    private boolean showBottomLabel;
    private boolean showDistanceView;
    private boolean showCoverMask;
    private boolean recommonedOpen;
    /**
     * showOptimizeLiveTitleEnable and enableLiveTitleNew are separate title flags, set and read
     * independently.
     */
    private boolean showOptimizeLiveTitleEnable;
    private boolean enableLiveTitleNew;
    /**
     * Read by both isShowNegativeDelete and isEnableNegativeReport, so setting it changes both
     * answers.
     */
    private boolean showNegativeDelete;
    /**
     * Set only through setShowNegativeReport and independent of showNegativeDelete, so a card may
     * hold true here while the list-wide switch is off.
     */
    private boolean showNegativeReport;
    /**
     * simpleNegativeMode and miniNegativeMode are independent booleans; nothing here keeps them
     * exclusive, so both may be true at once.
     */
    private boolean simpleNegativeMode;
    private boolean miniNegativeMode;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getListPageType() {
        return listPageType;
    }

    public void setListPageType(String listPageType) {
        this.listPageType = listPageType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public boolean isShowClassfiyView() {
        return showClassfiyView;
    }

    public void setShowClassfiyView(boolean showClassfiyView) {
        this.showClassfiyView = showClassfiyView;
    }

    public boolean isShowLable() {
        return showLable;
    }

    public void setShowLable(boolean showLable) {
        this.showLable = showLable;
    }

    public boolean isShowBottomLabel() {
        return showBottomLabel;
    }

    public void setShowBottomLabel(boolean showBottomLabel) {
        this.showBottomLabel = showBottomLabel;
    }

    public boolean isShowDistanceView() {
        return showDistanceView;
    }

    public void setShowDistanceView(boolean showDistanceView) {
        this.showDistanceView = showDistanceView;
    }

    public boolean isShowCoverMask() {
        return showCoverMask;
    }

    public void setShowCoverMask(boolean showCoverMask) {
        this.showCoverMask = showCoverMask;
    }

    public boolean isRecommonedOpen() {
        return recommonedOpen;
    }

    public void setRecommonedOpen(boolean recommonedOpen) {
        this.recommonedOpen = recommonedOpen;
    }

    public boolean isShowOptimizeLiveTitleEnable() {
        return showOptimizeLiveTitleEnable;
    }

    public void setShowOptimizeLiveTitleEnable(boolean showOptimizeLiveTitleEnable) {
        this.showOptimizeLiveTitleEnable = showOptimizeLiveTitleEnable;
    }

    /**
     * Named without the is prefix, unlike the other boolean getters here.
     */
    public boolean enableLiveTitleNew() {
        return enableLiveTitleNew;
    }

    public void setEnableLiveTitleNew(boolean enableLiveTitleNew) {
        this.enableLiveTitleNew = enableLiveTitleNew;
    }

    public boolean isShowNegativeDelete() {
        return showNegativeDelete;
    }

    public void setShowNegativeDelete(boolean showNegativeDelete) {
        this.showNegativeDelete = showNegativeDelete;
    }

    /** The list offers the negative-feedback entry at all (it turns on showNegativeDelete). */
    public boolean isEnableNegativeReport() {
        // Example: after setShowNegativeDelete(true), both isShowNegativeDelete() and
        // isEnableNegativeReport() return true; this getter has no setter of its own.
        return showNegativeDelete;
    }

    /** The entry is shown on this card now. */
    public boolean isShowNegativeReport() {
        return showNegativeReport;
    }

    public void setShowNegativeReport(boolean showNegativeReport) {
        this.showNegativeReport = showNegativeReport;
    }

    public boolean isSimpleNegativeMode() {
        return simpleNegativeMode;
    }

    public void setSimpleNegativeMode(boolean simpleNegativeMode) {
        this.simpleNegativeMode = simpleNegativeMode;
    }

    public boolean isMiniNegativeMode() {
        return miniNegativeMode;
    }

    public void setMiniNegativeMode(boolean miniNegativeMode) {
        this.miniNegativeMode = miniNegativeMode;
    }
}
