package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.allinone.watch.dynamic.entity.TopicDetailEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot-topic row of the dynamics list: one list item (content type 260, the hot-topic view
 * type) that carries the topics it shows.
 */
public class HotTopicEntity extends DynamicsDetailEntity.DynamicsItem {

    public static final int CONTENT_TYPE_HOT_TOPIC = 260;

    private final List<TopicDetailEntity> list = new ArrayList<>();

    public HotTopicEntity() {
        super(CONTENT_TYPE_HOT_TOPIC);
    }

    public List<TopicDetailEntity> getList() {
        return list;
    }
}
