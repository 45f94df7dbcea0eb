package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the comments a dynamic's video shows as danmaku.
 */
public class DynamicDanmakuListEntity implements BaseEntity {
    public List<DynamicCommentEntityV2> list;
    /** 1 when another page follows. */
    public int hasNext;

    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public boolean hasNext() {
        return hasNext == 1;
    }
}
