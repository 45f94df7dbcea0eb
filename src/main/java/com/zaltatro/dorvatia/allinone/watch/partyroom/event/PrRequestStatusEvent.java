/*
 * Carries no data, and unlike the other Pr types here it implements BaseEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PrRequestStatusEvent implements BaseEntity {

}
