package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Payload type of the crown-grab pendant that PrCrownH5NewHacDelegate puts in the top-right
 * pendant area; the code only declares it as the pendant's type parameter.
 */
public class PrHactDataEntity implements BaseEntity {
}
