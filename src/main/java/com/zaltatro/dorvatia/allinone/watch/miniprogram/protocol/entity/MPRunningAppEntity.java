package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Another mini program already running in the room: its id and name.
 */
public class MPRunningAppEntity implements BaseEntity {
    public String appId = "";
    public String appName = "";

    public MPRunningAppEntity() {
    }

    public MPRunningAppEntity(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }
}
