package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The MVP of a guild (team) PK: who it is, the votes won, and the room to watch.
 */
public class GuildPkMvpMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int type;
        public int pkType;
        public String nickName = "";
        public long votes;
        public long roomId;
    }
}
