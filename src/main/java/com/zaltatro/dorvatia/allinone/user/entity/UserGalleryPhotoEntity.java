/*
 * Describes one gallery photo either by web url and id or by a local default image resource id.
 * isDefaultRes is true only when that resource id is positive.
 */
package com.zaltatro.dorvatia.allinone.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class UserGalleryPhotoEntity implements BaseEntity {

    public String mWebUrl = "";
    public long mId = -1L;
    public int mDefaultImgResId = 0;

    public UserGalleryPhotoEntity(String url, long id) {
        this.mWebUrl = url;
        this.mId = id;
    }

    public UserGalleryPhotoEntity(int defaultResId) {
        mDefaultImgResId = defaultResId;
    }

    public boolean isDefaultRes() {
        return mDefaultImgResId > 0;
    }
}
