package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The segments of a sing PK song: which stretch of the song (start to end, in ms of the song) each
 * of the two singers sings. The server sends the stretches in singing order; the singer fields are
 * filled in on the client from the PK detail.
 */
public class SingPkSeqmentEntity implements BaseEntity {
    public List<GroupVo> groupVos;

    public static class GroupVo implements BaseEntity {
        public Long start;
        public Long end;
        /** Whether the room's own star (the master) sings this stretch. */
        public boolean isMaster;
        /** kugouId of the star singing this stretch. */
        public Long starkid;
        /** userId of the star singing this stretch. */
        public Long staruid;
    }
}
