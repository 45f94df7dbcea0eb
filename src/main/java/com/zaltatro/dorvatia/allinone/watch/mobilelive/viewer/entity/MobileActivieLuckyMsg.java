package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user voted for a star with lucky votes of the yearly ceremony by sending gifts.
 */
public class MobileActivieLuckyMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        /** Ids and level arrive as text. */
        public String fromUserId = "";
        public String fromNickName = "";
        public String fromRichLevel = "";
        public String toNickName = "";
        public int votes;
        /** Other than 0 for free votes, which are not shown. */
        public int isFreeVote;
    }
}
