package com.zaltatro.dorvatia.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One guess-the-song message of an art PK, as the stream carries it: whose room it is for (uId),
 * the stage (ready, guessing, end, ticket), the round index and title, the round's times, and the
 * tickets each side won in it.
 */
public class ArtPkGuessEntity implements BaseEntity {
    public String uId;
    public String curStage;
    public int index;
    public String title;
    public long totalTime;
    public long remainTime;
    public long masterAddTickets;
    public long competitorAddTickets;
}
