package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an official channel room's rich-user rank (total, week or month).
 */
public class OcRankWrapDataEntity implements BaseEntity {
    public List<OcRankItemEntity> rankList = new ArrayList<>();
}
