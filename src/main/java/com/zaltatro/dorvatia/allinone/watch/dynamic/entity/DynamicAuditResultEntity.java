package com.zaltatro.dorvatia.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer of the audit confirmation of a dynamic: whether its audit has passed (status 1).
 */
public class DynamicAuditResultEntity implements BaseEntity {

    public int status;

    public boolean isOk() {
        return status == 1;
    }
}
