package com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One page of a column's "more content" list (PositiveEnergyApi.loadMoreContent).
 */
public class PositiveEnergyMoreEntity implements BaseEntity {
}
