package com.zaltatro.dorvatia.allinone.watch.vote;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The room's current vote, from the last-vote request or the vote socket messages (302401 started,
 * 302402 ended): voteStatus 2 running, 3 ended; times in ms; timeLimit 0 for a vote without end.
 */
public class VoteEnterEntity implements BaseEntity {
    public long voteId;
    public int voteStatus;
    public int timeLimit;
    public long voteEndTime;
    public long sysCurrTime;
}
