package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;

/**
 * Answer of the MV status query: the queried MV, or null when there is none.
 */
public class MvQueryInfo implements BaseEntity {
    public MvStatusInfo mv;
}
