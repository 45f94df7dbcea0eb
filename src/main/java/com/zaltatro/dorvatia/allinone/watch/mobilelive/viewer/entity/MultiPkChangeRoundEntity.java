package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The multi PK moved to a new round (cmd 400701): the red and blue sides' results and how long
 * the tips stay.
 */
public class MultiPkChangeRoundEntity implements BaseEntity {
    public int currentRound;
    public long redKid;
    public int redWinFlag;
    public long blueKid;
    public int blueWinFlag;
    public int winTipsStayTime;
    public int nextRoundTipsStayTime;
}
