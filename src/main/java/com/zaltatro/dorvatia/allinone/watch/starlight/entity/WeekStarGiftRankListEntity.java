package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Response of the week star request of the same name; no page reads its fields yet.
 */
public class WeekStarGiftRankListEntity implements BaseEntity {
}
