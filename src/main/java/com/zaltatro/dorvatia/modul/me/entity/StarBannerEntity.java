package com.zaltatro.dorvatia.modul.me.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One banner of the star center: its image and where a tap goes. A jumpType of 1 means jump is a
 * url to open.
 */
public class StarBannerEntity implements BaseEntity {
    private String image;
    private String jump;
    private Integer jumpType;

    public String getImage() {
        return image;
    }

    public String getJump() {
        return jump;
    }

    /**
     * May be null when the server sends no type.
     */
    public Integer getJumpType() {
        return jumpType;
    }
}
