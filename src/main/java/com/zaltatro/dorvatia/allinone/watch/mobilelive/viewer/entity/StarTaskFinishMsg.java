package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star finished a stage of the starlight challenge: a title and a text.
 */
public class StarTaskFinishMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String title = "";
        public String content = "";
    }
}
