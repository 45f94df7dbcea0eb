package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The state of the multi PK team query (cmd 400703).
 */
public class MultiPkQueryTeamEntity implements BaseEntity {
    public int queryStatus;
}
