/*
 * Pairs a vote list with a single vote in public fields, and the list reference is stored as
 * given, so later changes to that list show through.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyVoteEntity;

import java.util.List;

public class PrVoteListEvent implements BaseMarker {

    public List<PartyVoteEntity> votes;
    public PartyVoteEntity vote;

    public PrVoteListEvent(List<PartyVoteEntity> votes, PartyVoteEntity vote) {
        this.votes = votes;
        this.vote = vote;
    }

}
