package com.zaltatro.dorvatia.allinone.watch.partyroom.helper.fans;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message 6003002: a followed user invites fans into a party room; content is what the
 * invite notice shows.
 */
public class FansInviteSocketEntity implements BaseEntity {
    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        /**
         * Invite id; numeric, sent as a string.
         */
        public String id;
        public long roomId;
        public String avatar;
        public String nickName;
        /**
         * The invite text under the name.
         */
        public String info;
    }
}
