package com.zaltatro.dorvatia.modul.me.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Body of the topic review system message (type 47): whether the topic passed and the text that
 * names it.
 */
public class TopicCheckResultEntity implements BaseEntity {

    private String title;
    private String msg;
    private String topic;
    private boolean checkPass;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getTopic() {
        return topic;
    }

    public boolean isCheckPass() {
        return checkPass;
    }
}
