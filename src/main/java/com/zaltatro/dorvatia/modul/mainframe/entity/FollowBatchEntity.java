package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The answer of following several stars at once: the ids of those followed successfully.
 */
public class FollowBatchEntity implements BaseEntity {
    private List<Long> successList;

    public List<Long> getSuccessList() {
        return successList;
    }
}
