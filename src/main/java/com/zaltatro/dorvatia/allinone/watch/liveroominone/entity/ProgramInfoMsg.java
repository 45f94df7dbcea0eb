package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A chat message that shows a program (live preview) of the star.
 */
public class ProgramInfoMsg extends MobileSocketEntity {
    private final ProgramInfoEntity programInfoEntity;

    public ProgramInfoMsg(ProgramInfoEntity programInfoEntity) {
        this.programInfoEntity = programInfoEntity;
    }

    public ProgramInfoEntity getProgramInfoEntity() {
        return programInfoEntity;
    }
}
