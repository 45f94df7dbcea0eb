package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarDetailInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TlsConfigEntity;

import java.util.List;

/**
 * The talent show detail request's answer: the show's current stage (as the socket message
 * carries it), its configuration and the details of the stars on the mics.
 */
public class TalentShowDetailEntity implements BaseEntity {
    public String type;
    public String multiId;
    public long kugouId;
    public String msg;
    public int countdown;
    public int remain;
    public int delay;
    public TlsConfigEntity config;
    public List<MicStarDetailInfo> micStarList;

    public boolean isAlreadyOver() {
        return TalentShowSocketEntity.TYPE_END.equals(type);
    }

    /** The stage of this answer as a socket message, so both take the same path. */
    public TalentShowSocketEntity toSocketEntity() {
        TalentShowSocketEntity entity = new TalentShowSocketEntity();
        entity.type = type;
        entity.multiId = multiId;
        entity.kugouId = kugouId;
        entity.msg = msg;
        entity.countdown = countdown;
        entity.remain = remain;
        entity.delay = delay;
        return entity;
    }
}
