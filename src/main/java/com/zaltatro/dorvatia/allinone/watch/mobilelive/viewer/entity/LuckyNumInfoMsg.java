package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user's lucky numbers grew (cmd 400101) in the room roomid.
 */
public class LuckyNumInfoMsg implements BaseEntity {
    public int roomid;
    public Content content;

    public static class Content implements BaseEntity {
        public long kugouId;
        public int addNum;
    }
}
