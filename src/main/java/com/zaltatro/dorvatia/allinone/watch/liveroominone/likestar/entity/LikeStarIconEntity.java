package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One icon of the like star skin, by its image url.
 */
public class LikeStarIconEntity implements BaseEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}
