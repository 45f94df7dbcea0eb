package com.zaltatro.dorvatia.allinone.watch.gift.diyrocket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Result of loading a part of a DIY rocket: success, or the stage that failed (1 no player, 3
 * resource load or assembly), the engine's error code and the resource id.
 */
public class DiyFailEntity implements BaseEntity {
    public boolean success;
    public int failType;
    public int errorCode;
    public String resId = "";

    /**
     * A successful result.
     */
    public DiyFailEntity() {
        this.success = true;
    }

    public DiyFailEntity(int failType, int errorCode, String resId) {
        this.success = false;
        this.failType = failType;
        this.errorCode = errorCode;
        this.resId = resId;
    }
}
