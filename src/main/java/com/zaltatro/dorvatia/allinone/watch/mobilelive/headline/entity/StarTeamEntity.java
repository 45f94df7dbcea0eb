package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Headline of joining (or renewing) the star's team: level, months bought and the coins actually
 * paid.
 */
public class StarTeamEntity extends HeadlineEntity {
    public String starTeamLevelName = "";
    public String starTeamLevelIcon = "";
    public int month;
    public boolean renewals;
    public long actualCoin;
}
