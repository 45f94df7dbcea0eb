package com.zaltatro.dorvatia.modul.mainhomependant.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The home page pendant (cash red packet, highlight video, ...). pendantType selects the pendant,
 * status its state, enable 0 switches it off. jumpInfo leads a highlight pendant into its room.
 */
public class MainHomePacketPendantEntity implements BaseEntity {

    private int pendantType;
    private int status;
    private int enable;
    private String title;
    private String content;
    private String image;
    private String url;
    private String unifiedUrl;

    public String tipsImage;

    public JumpInfo jumpInfo;

    public int getPendantType() {
        return pendantType;
    }

    public int getStatus() {
        return status;
    }

    public int getEnable() {
        return enable;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getUnifiedUrl() {
        return unifiedUrl;
    }

    /**
     * Room and playback of a highlight pendant. videoType 1 is a landscape video, 2 a portrait one;
     * uiMode picks the pendant style.
     */
    public static class JumpInfo implements BaseEntity {

        public long roomId;

        public long kugouId;

        public int businessId;

        public String videoId;

        public String imgPath;

        public int videoType;

        public int uiMode;

        @Override
        public String toString() {
            return "JumpInfo{roomId=" + roomId + ", kugouId=" + kugouId + ", businessId=" + businessId
                    + ", videoId=" + videoId + ", imgPath=" + imgPath + ", videoType=" + videoType
                    + ", uiMode=" + uiMode + "}";
        }
    }
}
