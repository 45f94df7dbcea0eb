package com.zaltatro.dorvatia.modul.mobilelive.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the anchor's fans that the star can invite.
 */
public class AnchorFansList implements BaseEntity {
    public List<AnchorFansEntity> fansList;

    /** Number of fans on this page; 0 when the page has none. */
    public int getSize() {
        return fansList == null ? 0 : fansList.size();
    }
}
