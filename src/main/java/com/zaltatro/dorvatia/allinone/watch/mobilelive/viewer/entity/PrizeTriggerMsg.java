package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user triggered the prize of a lucky number round (cmd 400102) in the room roomid.
 */
public class PrizeTriggerMsg implements BaseEntity {
    public int roomid;
    public Content content;

    public static class Content implements BaseEntity {
        public long kugouId;
        public long roundId;
    }
}
