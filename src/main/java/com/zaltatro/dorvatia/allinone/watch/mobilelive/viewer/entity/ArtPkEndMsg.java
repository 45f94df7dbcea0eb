package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The end of an art PK (or of a PK without links, actionId "NO_LINKS_PK_END"): the PK id, the
 * result seen from the master side (101 master won, 102 master lost), whether this room is the
 * master, the match type and the nick name of the winner's chief fan, who picks the punishment.
 */
public class ArtPkEndMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int id;
        public String actionId = "";
        public int result;
        public boolean master;
        public int matchType;
        public String chiefFansNickName = "";
    }
}
