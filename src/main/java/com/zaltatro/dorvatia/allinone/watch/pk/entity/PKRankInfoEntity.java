package com.zaltatro.dorvatia.allinone.watch.pk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user's PK rank as the user card shows it: the level's name and icon and the stars gained in
 * it; show is 1 when the rank is to be shown.
 */
public class PKRankInfoEntity implements BaseEntity {
    public int show;
    public String levelName = "";
    public String levelIcon = "";
    public int curStars;

    public boolean isShow() {
        return show == 1;
    }

    public String getRankDesc() {
        return levelName;
    }
}
