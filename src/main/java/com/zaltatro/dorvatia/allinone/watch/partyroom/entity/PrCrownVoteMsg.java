package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Socket message 304712 of the party room: the crown votes of a mic user (content); a non-empty
 * content.addVotesTip is also shown in the public chat.
 */
public class PrCrownVoteMsg extends MobileSocketEntity {
    public PartyVoteEntity content;

    @Override
    public String toString() {
        return "PrCrownVoteMsg{content=" + content + "}";
    }
}
