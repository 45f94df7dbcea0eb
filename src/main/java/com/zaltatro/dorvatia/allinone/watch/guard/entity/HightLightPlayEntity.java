package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Play statistics of a star's highlight videos: total plays and distinct viewers.
 */
public class HightLightPlayEntity implements BaseEntity {

    public long playCount;

    public long playUserCount;
}
