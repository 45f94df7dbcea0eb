/*
 * Adapts a dynamics item to VideoInfo: getTitle returns the short video entity's id for short
 * videos and an empty string otherwise, getCount returns 0 and isEnabled returns false.
 */
package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.shortvideo.player.delegate.VideoInfo;

public class ShortVideoDynamicsDelegate implements VideoInfo {

    private DynamicsDetailEntity.DynamicsItem item;

    /**
     * item must be non-null, because getTitle dereferences it.
     */
    public ShortVideoDynamicsDelegate(DynamicsDetailEntity.DynamicsItem item) {
        this.item = item;
    }

    @Override
    public String getTitle() {
        return item.isShortVideo() ? item.shortVideoEntity.id : "";
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
