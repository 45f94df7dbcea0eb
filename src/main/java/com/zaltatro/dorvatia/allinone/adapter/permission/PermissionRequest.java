/*
 * Describes a runtime permission request: a type code, a display label and the Android permission
 * strings it covers, plus optional dialog customisations. A static table holds one preset per type
 * code, and fromPermissionType returns the preset whose code matches. Setters change only the
 * customisation fields; type, label and permissions are fixed at construction.
 */
package com.zaltatro.dorvatia.allinone.adapter.permission;

import java.io.Serializable;

public class PermissionRequest implements Serializable {
    public static final int AUDIO = 3;
    public static final int AUDIO_STORAGE = 6;
    public static final int CALENDAR = 4;
    public static final int CAMERA = 2;
    public static final int CAMERA_AUDIO = 5;
    public static final int CAMERA_AUDIO_STORAGE = 7;
    public static final int CAMERA_STORAGE = 8;
    /**
     * No preset has this code, so fromPermissionType(CUSTOM) returns null and such a request must
     * be built with the public constructor.
     */
    public static final int CUSTOM = -1;
    public static final int LOCATION = 0;
    /**
     * The entry at index i has type code i, for 0 through 9; combined types list their permissions
     * in order, e.g. CAMERA_STORAGE (8) gives CAMERA, WRITE_EXTERNAL_STORAGE,
     * READ_EXTERNAL_STORAGE.
     */
    private static final PermissionRequest[] REQUEST_INFO_ARRAY = new PermissionRequest[]{
            new PermissionRequest(0, "地理位置", "android.permission.ACCESS_COARSE_LOCATION"),
            new PermissionRequest(1, "存储空间", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
            new PermissionRequest(2, "相机", "android.permission.CAMERA"),
            new PermissionRequest(3, "麦克风", "android.permission.RECORD_AUDIO"),
            new PermissionRequest(4, "日历", "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"),
            new PermissionRequest(5, "相机 麦克风", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"),
            new PermissionRequest(6, "麦克风 存储", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
            new PermissionRequest(7, "相机 麦克风 存储", "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
            new PermissionRequest(8, "相机 存储", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
            new PermissionRequest(9, "设备信息", "android.permission.READ_PHONE_STATE")};
    public static final int STORAGE = 1;
    public static final int PHONE_STATE = 9;
    /**
     * Stays 0 until setContentTextSize is called.
     */
    private int contentTextSize;
    private String customContent;
    private String customDeniedMessage;
    private String customTitle;
    /**
     * Not set on any preset; stays null until setDeniedCallBack is called.
     */
    private PermissionAdapter.PermissionDeniedCallback deniedCallBack;
    private boolean isLand;
    private final String label;
    private final int permissionRequestType;
    private final String[] permissions;

    /**
     * Linear scan over the ten presets; it returns the shared table object itself, so setters
     * called on the result persist for every later lookup of that type. Unknown codes return null.
     */
    public static PermissionRequest fromPermissionType(int permissionRequestType) {
        for (PermissionRequest permissionRequest : REQUEST_INFO_ARRAY) {
            if (permissionRequest.getPermissionRequestType() == permissionRequestType) {
                return permissionRequest;
            }
        }
        return null;
    }

    /**
     * The varargs array is stored as given, with no copy.
     */
    public PermissionRequest(int permissionRequestType, String label, String... permissions) {
        this.permissionRequestType = permissionRequestType;
        this.label = label;
        this.permissions = permissions;
    }

    public String getCustomDeniedMessage() {
        return this.customDeniedMessage;
    }

    public void setCustomContent(String content) {
        this.customContent = content;
    }

    public void setCustomDeniedMessage(String customDeniedMessage) {
        this.customDeniedMessage = customDeniedMessage;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getCustomTitle() {
        return this.customTitle;
    }

    public void setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public int getContentTextSize() {
        return this.contentTextSize;
    }

    public void setIsLand(boolean isLand) {
        this.isLand = isLand;
    }

    public boolean getIsLand() {
        return this.isLand;
    }

    public String getCustomContent() {
        return this.customContent;
    }

    public int getPermissionRequestType() {
        return this.permissionRequestType;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Returns the stored array, not a copy, so writes to it alter this request.
     */
    public String[] getPermissions() {
        return this.permissions;
    }

    public void setDeniedCallBack(PermissionAdapter.PermissionDeniedCallback deniedCallBack) {
        this.deniedCallBack = deniedCallBack;
    }

    public PermissionAdapter.PermissionDeniedCallback getDeniedCallBack() {
        return this.deniedCallBack;
    }
}
