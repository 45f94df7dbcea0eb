package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One classify tab of the play square: its id (1000 recommended, 1001 play, ...) and its title.
 */
public class PlayClassifyTabEntity implements BaseEntity {
    public int tabId;
    public String tabName;

    public int getcId() {
        return this.tabId;
    }

    public String getcName() {
        return this.tabName;
    }
}
