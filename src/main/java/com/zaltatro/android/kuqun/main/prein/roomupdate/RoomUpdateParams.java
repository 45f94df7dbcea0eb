/*
 * Holds the current values of a pre-live room's editable fields next to the originals captured
 * when editing began. The is*Changed methods compare each pair, and LiveRoomUpdater decides what
 * to send from them. Originals must be set before the comparisons mean anything. For example,
 * originalLabelId starts at 0, so a label of 5 reads as changed. Location change is judged by
 * adCode alone. Coordinates are never compared.
 */
package com.zaltatro.android.kuqun.main.prein.roomupdate;

import android.text.TextUtils;

/**
 * 预开播间信息修改时的一些参数
 */
public class RoomUpdateParams {

    // 当前预开播间信息
    int groupId;
    /**
     * These fields are package-private, so code in the same package can set them without the
     * setters.
     */
    int labelId;
    String name;
    double longitude;
    double latitude;
    String adCode;
    // 为 true 且头像有修改时才会上传 img
    private boolean nameStatusSet = false;

    // 进入直播间时原始的预开播间信息，用来进行比较
    private int originalLabelId;
    private String originalName;
    private String originalAdCode;

    // 用来比较修改直播间信息时传递的头像地址img
    private String originalImg;

    /**
     * Compared with originalImg to detect an image change. The value that is uploaded is img,
     * which is set separately.
     */
    private String currentImg;

    // 开播模式与定位精度，随坐标一起记录
    private int liveMode;
    private String precision;
    private String img;

    /**
     * Both this method and setGroupInfo write originalName, so the one called last decides the
     * baseline.
     */
    public void setOriginalLabelAndName(int labelId, String name) {
        this.originalLabelId = labelId;
        this.originalName = name;
    }

    public boolean isNameStatusSet() {
        return nameStatusSet;
    }

    public void setNameStatusSet(boolean nameStatusSet) {
        this.nameStatusSet = nameStatusSet;
    }

    /**
     * The group being edited and the name it had when the page opened; a new name set later is
     * compared with it.
     */
    public void setGroupInfo(int groupId, String name) {
        this.groupId = groupId;
        this.originalName = name;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    /** The precision of the cached location the coordinates come from. */
    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void setOriginalAdCode(String adCode) {
        this.originalAdCode = adCode;
    }


    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public String getOriginalImg() {
        return this.originalImg;
    }

    public void setCurrentImg(String currentImg) {
        this.currentImg = currentImg;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isNameChanged() {
        // TextUtils.equals treats two nulls as equal but null and "" as different. A null name
        // against an original "" therefore reads as changed.
        return !TextUtils.equals(originalName, name);
    }

    public boolean isNameEmpty() {
        // True for both null and "".
        return TextUtils.isEmpty(name);
    }

    public boolean isLabelChanged() {
        return originalLabelId != labelId;
    }

    public boolean isLocationChanged() {
        // Only adCode is compared. New coordinates with the same adCode read as unchanged, and
        // updateLocation then skips the request.
        return !TextUtils.equals(originalAdCode, adCode);
    }

    public boolean isImgChanged() {
        return !TextUtils.equals(originalImg, currentImg);

    }

    /**
     * Read directly by LiveRoomUpdater. It sends them only when both are non-empty.
     */
    public String fellowProvince;
    public String fellowCity;

    /**
     * Sets the image to upload and the flag that allows uploading it, in one call.
     */
    public void setImgState(boolean nameStatusSet, String img) {
        setNameStatusSet(nameStatusSet);
        setImg(img);
    }
}
