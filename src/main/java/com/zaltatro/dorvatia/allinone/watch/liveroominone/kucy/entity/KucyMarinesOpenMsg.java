package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;

/**
 * Socket message (304413 / 304414) shown in the chat when a viewer opens or renews a star's space
 * marines team.
 */
public class KucyMarinesOpenMsg extends MobileSocketEntity {
    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity, ViewerMarker {
        public int roomId;
        public long starKugouId;
        public String starNickName;
        public long userKugouId;
        public String userNickName;
        /**
         * True for a renewal, false for a first opening.
         */
        public boolean renewals;
        public int starTeamLevel;
        public String starTeamLevelName;
        public String starTeamLevelIcon;
        /** Months the team is opened or renewed for. */
        public int month;
        /** Intimacy the opening brings between the user and the star. */
        public long intimacy;
        public String userImg;
    }
}
