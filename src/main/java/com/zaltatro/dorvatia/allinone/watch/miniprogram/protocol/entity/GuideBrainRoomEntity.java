package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A room of the guide banner: its id, the mini program it plays and its icon.
 */
public class GuideBrainRoomEntity implements BaseEntity {
    private String roomId = "";
    private String appId = "";
    private String icon = "";

    public String getRoomId() {
        return roomId;
    }

    public String getAppId() {
        return appId;
    }

    public String getIcon() {
        return icon;
    }
}
