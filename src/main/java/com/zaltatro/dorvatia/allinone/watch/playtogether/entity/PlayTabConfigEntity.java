package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The play square's tab config: the classify tabs to show and whether the service is suspended.
 */
public class PlayTabConfigEntity implements BaseEntity {
    public boolean suspend;
    public List<PlayClassifyTabEntity> tabList;
}
