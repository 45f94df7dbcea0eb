package com.zaltatro.dorvatia.modul.myfollow.protocol;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.follow.inone.entity.FollowInfo;

import java.util.List;

/**
 * One page of the users the signed-in user follows, as the my-follow tabs show them.
 */
public class MyFollowUserList implements BaseEntity {
    public int total;
    public int hasNextPage;
    public List<FollowInfo> list;
}
