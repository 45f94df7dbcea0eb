package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot-topic settings of a star's room: whether the topic entry is shown (show == 1) and the
 * topics the star may pick from.
 */
public class TopicConfigEntity implements BaseEntity {
    private int show;
    private List<TopicEntity> list = new ArrayList<>();

    public boolean isShow() {
        return show == 1;
    }

    /** One topic a star may set for the room. */
    public static class TopicEntity implements BaseEntity {
        private String title = "";

        public String getTitle() {
            return title;
        }
    }
}
