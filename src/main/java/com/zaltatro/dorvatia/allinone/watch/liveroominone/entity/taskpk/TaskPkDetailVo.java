package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One task of a task PK. giftIdList is a comma-separated list of the gift ids that count for it.
 */
public class TaskPkDetailVo implements BaseEntity {
    public String giftIdList;
}
