package com.zaltatro.dorvatia.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The users who poked the star to post a new dynamic, newest first.
 */
public class DynamicPokeListEntity implements BaseEntity {
    public List<PokeUser> list;

    public static class PokeUser implements BaseEntity {
        public long kugouId;
        public String nickName;
        public String userLogo;
    }
}
