package com.zaltatro.dorvatia.allinone.watch.beanFan.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Response of the bean fan request that asks for it; no page reads its fields yet.
 */
public class BeanFanExpireInLiveRoomEntity implements BaseEntity {
}
