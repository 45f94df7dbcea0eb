package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Room socket message 401: viewers sent the star stars; num is how many this time. The room keeps
 * the running total, and a send of 20 is announced on its own.
 */
public class StarSendMsg implements BaseEntity {

    public Content content;

    public static class Content implements BaseEntity {
        public int num;
    }
}
