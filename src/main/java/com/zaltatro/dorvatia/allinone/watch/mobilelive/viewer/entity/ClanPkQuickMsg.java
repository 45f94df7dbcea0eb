package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The anchor's appointed quick clan PK (cmd 302607): its window, the current time, proportion and
 * votes.
 */
public class ClanPkQuickMsg implements BaseEntity {
    public long starKugouId;
    public long appointStartTime;
    public long appointEndTime;
    public long nowTime;
    public int propertion;
    public long appointVote;
    public long vote;
}
