package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The interactive headlines shown as a banner at the top of the play-together tab.
 */
public class PlayInteractHeadlineEntity implements BaseEntity {
    public List<PlayBroadcastEntity> headlines;

    public int getSize() {
        return headlines == null ? 0 : headlines.size();
    }

    public boolean isHeadLineEmpty() {
        return getSize() == 0;
    }
}
