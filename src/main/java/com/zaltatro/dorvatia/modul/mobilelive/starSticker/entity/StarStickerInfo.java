package com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A sticker the star put on the live picture: the resource it comes from, its kind and id, and its
 * text (content as shown, fullContent untruncated).
 */
public class StarStickerInfo implements BaseEntity {

    private long resourceId;
    private int type;
    private long stickerId;
    private String content;
    private String fullContent;

    public StarStickerInfo(long resourceId, int type, long stickerId, String content, String fullContent) {
        this.resourceId = resourceId;
        this.type = type;
        this.stickerId = stickerId;
        this.content = content;
        this.fullContent = fullContent;
    }

    public long getResourceId() {
        return resourceId;
    }

    public int getType() {
        return type;
    }

    public long getStickerId() {
        return stickerId;
    }

    public String getContent() {
        return content;
    }

    public String getFullContent() {
        return fullContent;
    }
}
