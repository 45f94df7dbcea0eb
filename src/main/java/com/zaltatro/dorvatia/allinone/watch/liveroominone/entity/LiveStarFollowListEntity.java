/*
 * Holds one page of followed hosts with paging data, the sort options offered, a recent-live
 * entrance and a tab count. hasIntimacySort scans the sort options to tell whether an
 * intimacy-style sort is offered.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveStarFollowListEntity implements BaseEntity {
    public int total;
    public int hasNextPage;
    public String newLiveTips = "";
    public List<CategoryAnchorInfo> list;

    /** 排序方式（离线主播＋在线按这个排） */
    public List<SortTypeConfig> sortTypeConfigs = new ArrayList<SortTypeConfig>(0);

    /** 最近直播数（有用户id、头像url）*/
    public OfflineStarEntranceEntity offlineStarEntrance;

    /** 最近直播总数（我的关注页Tab描述） */
    public int totalLiveCount;

    /**
     * 排序方式里是否有sortType为3或2的选项
     */
    public boolean hasIntimacySort() {
        // The field is public and can be reassigned to null, so the method checks for it instead
        // of relying on the initializer.
        if (null == sortTypeConfigs) {
            return false;
        }

        // Returns on the first match, so for sort types [1, 3] it returns true at the second
        // entry; an empty list falls through to false.
        for (SortTypeConfig sortTypeConfig : sortTypeConfigs) {
            if (3 == sortTypeConfig.sortType || 2 == sortTypeConfig.sortType) {
                return true;
            }
        }

        return false;
    }
}
