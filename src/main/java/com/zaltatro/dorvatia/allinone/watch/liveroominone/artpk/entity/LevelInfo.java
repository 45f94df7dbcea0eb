/*
 * Plain holder of one level: string id, icon and name, plus an int star count.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class LevelInfo implements BaseEntity {
    public String levelId;
    public String levelIcon;
    public String levelName;
    public int curStars;
}
