package com.zaltatro.dorvatia.modul.dynamics.delegate;

import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicEditHotTopicEntity;

/**
 * Where the topic panel of the dynamic edit page gets its topics from (the page's repository):
 * hot topics, topic search, the right to add topics and adding one.
 */
public interface DynamicEditTopicDataDelegate {

    void loadHotTopics(int type, String keyword);

    void searchHotTopics(String keyword);

    void checkTopicAddAuth();

    void addTopic(String topic);

    DynamicEditHotTopicEntity getCachedHotTopic();
}
