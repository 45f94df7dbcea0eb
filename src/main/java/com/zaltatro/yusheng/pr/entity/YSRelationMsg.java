package com.zaltatro.yusheng.pr.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message 305805: two users became CP or close friends; content is what the celebration
 * dialog shows.
 */
public class YSRelationMsg implements BaseEntity {
    public Content content;

    public static class Content implements BaseEntity {
        /**
         * Relation type: 1 is a CP, any other value a close friend.
         */
        public int relationType;
        public long relationId;
        public String relationLogo;
        /**
         * Colour of the dialog text as "#RRGGBB"; the dialog falls back to its own colour when it
         * does not parse.
         */
        public String color;
        /**
         * The user who sent the invitation.
         */
        public String intiUserName;
        public String intiUserLogo;
        /**
         * The user who accepted it.
         */
        public String userName;
        public String userLogo;

        public boolean isCp() {
            return relationType == 1;
        }
    }
}
