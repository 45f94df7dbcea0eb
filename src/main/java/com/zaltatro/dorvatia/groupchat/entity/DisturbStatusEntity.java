/*
 * A plain mutable value pair of a kugouId and an int limitType that implements BaseEntity, and
 * whose toString prints both fields inside braces.
 */
package com.zaltatro.dorvatia.groupchat.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class DisturbStatusEntity implements BaseEntity {

    public long kugouId;
    public int limitType;

    public DisturbStatusEntity(long kugouId, int limitType) {
        this.kugouId = kugouId;
        this.limitType = limitType;
    }

    @Override
    public String toString() {
        return "DisturbStatusEntity{" +
                "kugouId=" + kugouId +
                ", limitType=" + limitType +
                '}';
    }
}
