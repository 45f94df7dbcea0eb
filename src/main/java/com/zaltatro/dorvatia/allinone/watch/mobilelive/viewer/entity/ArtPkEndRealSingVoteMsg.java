package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The result of the live-singing vote at the end of an art PK, with one text for each side.
 */
public class ArtPkEndRealSingVoteMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        /** Whether this room is the PK's main (master) room. */
        public boolean isMain;
        /** Whether the vote is about the master side. */
        public boolean master;
        public String masterTips = "";
        public String competitorTips = "";
    }

    /**
     * The vote result of a finished guess-the-song round for one side (master true: the master
     * side), with the tickets that side won in it; null without a round.
     */
    public static ArtPkEndRealSingVoteMsg transfromFormGuessSong(com.zaltatro.dorvatia.entity.ArtPkGuessEntity guess, boolean master) {
        if (guess == null) {
            return null;
        }
        ArtPkEndRealSingVoteMsg msg = new ArtPkEndRealSingVoteMsg();
        msg.content = new Content();
        msg.content.isMain = true;
        msg.content.master = master;
        msg.content.masterTips = "猜歌结束，我方获得" + guess.masterAddTickets + "票";
        msg.content.competitorTips = "猜歌结束，对方获得" + guess.competitorAddTickets + "票";
        return msg;
    }
}
