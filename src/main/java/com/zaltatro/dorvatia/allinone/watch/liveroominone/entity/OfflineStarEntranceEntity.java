/*
 * Holds the entrance to recently live offline hosts: tip text, a list of host details with id and
 * avatar, and a count. isShowEntrance decides visibility from the details list alone.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class OfflineStarEntranceEntity implements BaseEntity {

    /**
     * 用户id、头像，没有用户昵称
     */
    public static final class StarDetail implements BaseEntity {
        public long kugouId;
        public String userLogo = "";
    }

    public String tips = "";
    /**
     * Starts as an empty list, so the entrance is hidden until details are assigned.
     */
    public List<StarDetail> details = new ArrayList<StarDetail>(0);
    /** 离线主播数量（最近直播的"1"） */
    public int offlineStarCount;

    /**
     * Visibility depends only on details; tips and offlineStarCount have no effect on it.
     */
    public boolean isShowEntrance() {
        return !CollectionUtils.isEmpty(details);
    }
}
