package com.zaltatro.dorvatia.allinone.watch.guard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The guards of a star: how many there are and one page of them.
 */
public class GuardListEntity implements BaseEntity {
    public int count;
    public List<GuardItem> list;

    public static class GuardItem implements BaseEntity {
        public long userId;
        public long kugouId;
        public String nickName = "";
        public String userLogo = "";
    }
}
