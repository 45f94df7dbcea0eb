package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user voted for the star in a business activity: who voted, in which activity and how many
 * votes.
 */
public class MobileBusinessVoteMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String fromNickName = "";
        public String actName = "";
        public long voteNum;
    }
}
