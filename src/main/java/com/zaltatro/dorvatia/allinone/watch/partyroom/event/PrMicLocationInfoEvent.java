/*
 * Wraps a MicLocationInfoEntity, and since the constructor does not set the public flag, it stays
 * false until assigned directly.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

public class PrMicLocationInfoEvent implements BaseMarker {
    public MicLocationInfoEntity micInfo;
    public boolean flag;

    public PrMicLocationInfoEvent(MicLocationInfoEntity micInfo) {
        this.micInfo = micInfo;
    }
}
