package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The audience that the star's singing drew into the room: how many of them are in the room now,
 * and the users.
 */
public class AttractedAudienceListEntity implements BaseEntity {
    public int attractedOnlinePeopleNum;
    public List<AttractedAudienceEntity> list;

    public static class AttractedAudienceEntity implements BaseEntity {
        public long kugouId;
        public long userId;
        public String nickName = "";
        public String userLogo = "";
    }
}
