/*
 * Bundles the parameters of one category load request: the page request, category id and key, UI
 * mode, room and live filters, location fields, and flags for header data, refresh and cache. It
 * is plain mutable state with getters and setters and no logic. LoadCategorySuccessEntity keeps a
 * reference to it and forwards the page item, auto-refresh flag and stay-page indexes from it, so
 * later changes here show up through the result too.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest;

public class LoadCategoryBO implements BaseEntity {

    /**
     * Not set by any constructor. LoadCategorySuccessEntity.getPageItem returns whatever is here,
     * null included.
     */
    private PageRequest pageItem;
    private boolean isReqHeaderData;
    private int uiMode;
    private boolean autoRefresh;
    /**
     * First and last stay-page indexes, read back through LoadCategorySuccessEntity. Both start at
     * 0.
     */
    private int firstStayPageIndex;
    private int lastStayPageIndex;
    private int cId;
    /**
     * Unlike the other string fields, cKey starts as null rather than an empty string.
     */
    private String cKey;
    private int sex;
    /**
     * Defaults to 2 unless setRoomRow changes it.
     */
    private int roomRow = 2;
    private boolean newStar;
    private int topRoomId;
    private int arId;
    private int liveTypeFilter;
    /**
     * Starts at 0, the same as the int fields without an initializer.
     */
    private int entranceType = 0;
    private int subId;
    private int lbsType;
    /**
     * Both coordinates start at -99999, the value LbsUiDelegate.isValidLocation rejects, so a
     * request without coordinates carries that marker rather than 0, 0.
     */
    private double latitude = -99999;
    private double longitude = -99999;
    /**
     * The location text fields start empty rather than null and stay non-null until a setter
     * stores null.
     */
    private String cityCode = "";
    private String provinceCode = "";
    private String provinceName = "";
    private String findUiType = "";
    /**
     * Set through setIsPullToRefresh and read through isPullToRefresh.
     */
    private boolean isPullToRefresh;
    /**
     * Separate from LoadCategorySuccessEntity's own fromCache flag; setting one does not change
     * the other.
     */
    private boolean fromCache = false;


    public PageRequest getPageItem() {
        return pageItem;
    }

    public void setPageItem(PageRequest pageItem) {
        this.pageItem = pageItem;
    }

    public int getUiMode() {
        return uiMode;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public int getLastStayPageIndex() {
        return lastStayPageIndex;
    }

    public void setLastStayPageIndex(int lastStayPageIndex) {
        this.lastStayPageIndex = lastStayPageIndex;
    }

    public int getFirstStayPageIndex() {
        return firstStayPageIndex;
    }

    public void setFirstStayPageIndex(int firstStayPageIndex) {
        this.firstStayPageIndex = firstStayPageIndex;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getcKey() {
        return cKey;
    }

    public void setcKey(String cKey) {
        this.cKey = cKey;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRoomRow() {
        return roomRow;
    }

    public void setRoomRow(int roomRow) {
        this.roomRow = roomRow;
    }

    public boolean isNewStar() {
        return newStar;
    }

    public void setNewStar(boolean newStar) {
        this.newStar = newStar;
    }

    public int getTopRoomId() {
        return topRoomId;
    }

    public void setTopRoomId(int topRoomId) {
        this.topRoomId = topRoomId;
    }

    public int getArId() {
        return arId;
    }

    public void setArId(int arId) {
        this.arId = arId;
    }

    public int getLiveTypeFilter() {
        return liveTypeFilter;
    }

    public void setLiveTypeFilter(int liveTypeFilter) {
        this.liveTypeFilter = liveTypeFilter;
    }

    public int getEntranceType() {
        return entranceType;
    }

    public void setEntranceType(int entranceType) {
        this.entranceType = entranceType;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getLbsType() {
        return lbsType;
    }

    public void setLbsType(int lbsType) {
        this.lbsType = lbsType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getFindUiType() {
        return findUiType;
    }

    public void setFindUiType(String findUiType) {
        this.findUiType = findUiType;
    }

    public void setIsPullToRefresh(boolean isPullToRefresh) {
        this.isPullToRefresh = isPullToRefresh;
    }

    public boolean isPullToRefresh() {
        return isPullToRefresh;
    }

    public boolean isReqHeaderData() {
        return isReqHeaderData;
    }

    public void setReqHeaderData(boolean reqHeaderData) {
        isReqHeaderData = reqHeaderData;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
