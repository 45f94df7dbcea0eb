/*
 * Holds the settings of one home list: whether a bottom bar exists, displayType, the empty
 * description, recomJson kept as a raw string, realBiCid, top padding of the room holder, the
 * distance view and single-tab mode. Every field has a getter and a setter except singleTab, which
 * has only a getter. Unset booleans read false and strings read null.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class HomeListConfigEntity implements BaseEntity {
    /**
     * False by default, so a new config assumes no bottom bar.
     */
    private boolean existBottomBar;
    private int displayType;
    private String emptyDesc;
    private String recomJson;
    private String realBiCid;
    private boolean showTopRoomHolderPadding;
    private boolean showDistanceView;
    /**
     * With no setter, nothing in this class can change it from its default of false.
     */
    private boolean singleTab;

    public boolean isExistBottomBar() {
        return existBottomBar;
    }

    public void setExistBottomBar(boolean existBottomBar) {
        this.existBottomBar = existBottomBar;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getEmptyDesc() {
        return emptyDesc;
    }

    public void setEmptyDesc(String emptyDesc) {
        this.emptyDesc = emptyDesc;
    }

    public String getRecomJson() {
        return recomJson;
    }

    public void setRecomJson(String recomJson) {
        this.recomJson = recomJson;
    }

    public String getRealBiCid() {
        return realBiCid;
    }

    public void setRealBiCid(String realBiCid) {
        this.realBiCid = realBiCid;
    }

    public boolean isShowTopRoomHolderPadding() {
        return showTopRoomHolderPadding;
    }

    public void setShowTopRoomHolderPadding(boolean showTopRoomHolderPadding) {
        this.showTopRoomHolderPadding = showTopRoomHolderPadding;
    }

    public boolean isShowDistanceView() {
        return showDistanceView;
    }

    public void setShowDistanceView(boolean showDistanceView) {
        this.showDistanceView = showDistanceView;
    }

    public boolean isSingleTab() {
        return singleTab;
    }
}
