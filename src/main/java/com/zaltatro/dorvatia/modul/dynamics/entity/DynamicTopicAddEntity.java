package com.zaltatro.dorvatia.modul.dynamics.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer to a new topic submitted from the dynamic editor (the topic goes to review).
 */
public class DynamicTopicAddEntity implements BaseEntity {

    public String topicId;

    public String content;
}
