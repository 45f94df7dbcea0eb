package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Reply to publishing several highlight videos at once: how many more may still be published.
 */
public class UserHLVideoBatchPublishEntity implements BaseEntity {
    private int publishLimit;

    public int getPublishLimit() {
        return publishLimit;
    }
}
