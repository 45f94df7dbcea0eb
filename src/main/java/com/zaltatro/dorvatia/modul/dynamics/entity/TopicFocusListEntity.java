/*
 * A parsed answer that wraps the hot topic list and exposes it through one getter.
 */
package com.zaltatro.dorvatia.modul.dynamics.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The hot topics list (topic/hot/detail data).
 */
public class TopicFocusListEntity implements BaseEntity {

    /**
     * It has no initializer or setter, so it stays null until parsing fills it.
     */
    private List<TopicItemEntity> list;

    public List<TopicItemEntity> getList() {
        return list;
    }
}
