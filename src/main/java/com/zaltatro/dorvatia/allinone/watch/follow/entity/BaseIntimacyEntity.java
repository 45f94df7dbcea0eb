/*
 * Holds intimacy, nameplate and guard values and copies them into an IntimacyVo on request.
 */
package com.zaltatro.dorvatia.allinone.watch.follow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;

public class BaseIntimacyEntity implements BaseEntity {
    public int intimacyLevel;
    public String plateName = "";
    public int guardType;
    public int plateId;
    public int intimacyLightUp;

    /**
     * Builds a new IntimacyVo on every call, mapping intimacyLevel to level, plateName to
     * nameplate, guardType to type and intimacyLightUp to lightUp.
     */
    public IntimacyVo getIntimacyVo() {
        IntimacyVo intimacyVo = new IntimacyVo();
        intimacyVo.level = intimacyLevel;
        intimacyVo.nameplate = plateName;
        intimacyVo.type = guardType;
        intimacyVo.plateId = plateId;
        intimacyVo.lightUp = intimacyLightUp;
        return intimacyVo;
    }
}
