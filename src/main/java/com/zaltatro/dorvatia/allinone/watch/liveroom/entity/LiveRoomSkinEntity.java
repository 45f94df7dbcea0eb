package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The skin a star's room currently wears, as the skin request answers it. Version 1 skins are a
 * set of border pictures (imgUrl) around the video; version 2 skins are a top and a bottom
 * resource (v2Res), either static pictures or PAG animations. remaining is the time left in
 * seconds; a positive gifterId names the user who gave the skin. isDownloadSuccess is set on the
 * client once every picture of the skin is in the cache.
 */
public class LiveRoomSkinEntity implements BaseEntity, Cloneable {
    public String skinId = "";
    public String uniqueId = "";
    public String skinName = "";
    public String skinDesc = "";
    public String briefTime = "";
    public String popupMsg = "";
    public String gifter = "";
    public long gifterId;
    public int remaining;
    public int priority;
    public int version;
    public SkinImgUrl imgUrl;
    public NewLiveRoomSkinDetailEntity v2Res;
    public transient boolean isDownloadSuccess;

    /**
     * A copy whose picture sets are copies too, so that local paths written into the copy
     * (v2Res.topPath / bottomPath) leave this entity as it is.
     */
    public Object cloneBySelf() {
        try {
            LiveRoomSkinEntity copy = (LiveRoomSkinEntity) super.clone();
            if (imgUrl != null) {
                copy.imgUrl = (SkinImgUrl) imgUrl.clone();
            }
            if (v2Res != null) {
                copy.v2Res = (NewLiveRoomSkinDetailEntity) v2Res.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The pictures of a version 1 skin: the border pieces around the video, avatar and countdown. */
    public static class SkinImgUrl implements BaseEntity, Cloneable {
        public String upper_left = "";
        public String top = "";
        public String upper_right = "";
        public String left = "";
        public String border_left = "";
        public String right = "";
        public String border_right = "";
        public String lower_left = "";
        public String bottom = "";
        public String lower_right = "";
        public String avatar = "";
        public String countdown = "";

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * The resources of a version 2 skin: top and bottom urls, whether they are static pictures
     * (else PAG files), and the local paths they were downloaded to.
     */
    public static class NewLiveRoomSkinDetailEntity implements BaseEntity, Cloneable {
        public String top = "";
        public String bottom = "";
        public boolean staticRes;
        public transient String topPath = "";
        public transient String bottomPath = "";

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
