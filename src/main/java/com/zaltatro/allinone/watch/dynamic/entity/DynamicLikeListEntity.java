package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the users who liked a dynamic, with the page count and the total of likes.
 */
public class DynamicLikeListEntity implements BaseEntity {
    public int totalPage;
    public long totalNum;
    public List<LikeUser> list;

    public static class LikeUser implements BaseEntity {
        public long kugouId;
        public String nickName = "";
        public String userLogo = "";
    }
}
