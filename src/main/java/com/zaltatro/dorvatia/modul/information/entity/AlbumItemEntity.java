package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One digital album of a user's music page. payType 0 is free, any other value paid. picUrl may
 * hold a "{size}" placeholder for the cover size.
 */
public class AlbumItemEntity implements BaseEntity {

    private long albumId;
    private String albumName;
    private int payType;
    private String picUrl;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getPayType() {
        return payType;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
