package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message 304706 of the party room: two users became CP or close friends; content is what
 * the celebration panel shows.
 */
public class PrRelationMsg implements BaseEntity {
    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        /**
         * Relation type: 1 is a CP, any other value a close friend.
         */
        public int relationType;
        public long relationId;
        public String relationLogo;
        /**
         * Colour of the panel as "#RRGGBB"; the panel falls back to its own colour when it does
         * not parse.
         */
        public String color;
        /**
         * The user who sent the invitation.
         */
        public long intiKugouId;
        public String intiUserName;
        public String intiUserLogo;
        /**
         * The user who accepted it.
         */
        public long kugouId;
        public String userName;
        public String userLogo;

        public boolean isCp() {
            return relationType == 1;
        }
    }
}
