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
