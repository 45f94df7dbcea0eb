package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A room recommended to the whole site, with its line for the chat.
 */
public class AllRecomSocketMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long roomId;
        public long toKugouId;
        public String content;
    }
}
