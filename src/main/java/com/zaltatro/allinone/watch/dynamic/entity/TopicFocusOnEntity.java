package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer to following or unfollowing a topic: isResult is true when the server made the
 * change.
 */
public class TopicFocusOnEntity implements BaseEntity {
    public boolean isResult;
}
