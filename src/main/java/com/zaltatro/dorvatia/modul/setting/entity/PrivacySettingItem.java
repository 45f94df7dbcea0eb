package com.zaltatro.dorvatia.modul.setting.entity;

/**
 * One row of the privacy permission list: a permission type with its title, description, the
 * explanation behind the info link and whether the permission is granted.
 */
public class PrivacySettingItem {

    private int type;
    private String title;
    private String content;
    private String information;
    private boolean enabled;

    public PrivacySettingItem(int type, String title, String content, String information, boolean enabled) {
        this.type = type;
        this.title = title;
        this.content = content;
        this.information = information;
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getInformation() {
        return information;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
