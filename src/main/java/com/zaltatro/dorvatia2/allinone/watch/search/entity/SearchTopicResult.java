package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;

import java.util.List;

/**
 * One page of the topic search: the topics found and whether more pages follow.
 */
public class SearchTopicResult extends SearchLiveResult {
    public List<TopicItemEntity> topicList;
    public boolean hasNext;

    @Override
    public boolean isEmpty() {
        return topicList == null || topicList.isEmpty();
    }
}
