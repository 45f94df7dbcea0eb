package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The topic of a PK that started (content.topicName).
 */
public class PkStartTopicMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String topicName = "";
    }
}
