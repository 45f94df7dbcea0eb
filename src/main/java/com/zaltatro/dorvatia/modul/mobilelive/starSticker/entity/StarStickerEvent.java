package com.zaltatro.dorvatia.modul.mobilelive.starSticker.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a sticker on the live picture changes; the sticker panel shows stickerInfo.
 */
public class StarStickerEvent implements BaseMarker {

    public final StarStickerInfo stickerInfo;

    public StarStickerEvent(StarStickerInfo stickerInfo) {
        this.stickerInfo = stickerInfo;
    }
}
