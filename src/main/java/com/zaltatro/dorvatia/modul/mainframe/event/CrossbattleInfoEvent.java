/*
 * Event that may carry a cross-battle info entity. The no-argument constructor leaves the entity
 * absent.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.mainframe.entity.CrossbattleInfoEntity;

public class CrossbattleInfoEvent implements BaseMarker {
    private CrossbattleInfoEntity crossbattleInfo;

    /**
     * Leaves the info null, so getCrossbattleInfo returns null for events built this way.
     */
    public CrossbattleInfoEvent() {
    }

    public CrossbattleInfoEvent(CrossbattleInfoEntity crossbattleInfoEntity) {
        this.crossbattleInfo = crossbattleInfoEntity;
    }

    public CrossbattleInfoEntity getCrossbattleInfo() {
        return this.crossbattleInfo;
    }
}
