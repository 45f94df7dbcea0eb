/*
 * Process-wide cache of recently used item ids, held in two separate lists of at most three
 * entries each, one for priority use and one for normal use, plus a map from each position to the
 * last id added there. The instance is created lazily by the holder-class idiom. Adding is ignored
 * when no user info is present.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 最近使用项缓存
 *
 */
public class RecentItemCache {
    private LinkedList<Integer> recentItems;
    private LinkedList<Integer> priorityRecentItems;
    private HashMap<Integer, Integer> positionToId;

    private static class InstanceHolder{
        private static final RecentItemCache instance = new RecentItemCache();
    }

    public static RecentItemCache getInstance(){
        return InstanceHolder.instance;
    }

    private RecentItemCache(){
        recentItems = new LinkedList<>();
        priorityRecentItems = new LinkedList<>();
        positionToId = new HashMap<>();
    }

    /**
     * 添加最近项，每个列表最多保留3个
     *
     * @param position 位置
     * @param id 需要添加的ID
     * @param priority 是否优先级处理
     */
    public void addRecent(int position, Integer id, boolean priority){
        if(GlobalUser.getUserInfo() == null) {
            return;
        }
        
        // The position map is updated before the list is chosen, for both priority and normal
        // adds.
        positionToId.put(position, id);

        LinkedList<Integer> currRecentItems;
        if(priority) {
            currRecentItems = priorityRecentItems;
        } else {
            currRecentItems = recentItems;
        }

        if(currRecentItems == null) {
            return;
        }
        
        // An existing id is moved to the end instead of being duplicated, and a new id added to a
        // full list evicts the oldest. Example: [1,2,3] plus 4 gives [2,3,4], and [1,2,3] plus 2
        // gives [1,3,2].
        if(currRecentItems.contains(id)) {
            currRecentItems.remove(id);
        } else if (currRecentItems.size() >= 3) {
            currRecentItems.removeFirst();
        }
        
        currRecentItems.add(id);
        
    }

    public LinkedList<Integer> getRecent(int position, boolean priority){
        LinkedList<Integer> resultRecent;
        if (priority) {
            // The priority list itself is returned, so changes the caller makes to it change the
            // cache.
            resultRecent = priorityRecentItems;
        } else if (position > 0) {
            Integer recentId = positionToId.get(position);
            if (recentId != null) {
                resultRecent = new LinkedList<>();
                resultRecent.add(recentId);
            } else {
                resultRecent = new LinkedList<>();
            }
        } else {
            resultRecent = new LinkedList<>();
        }

        return resultRecent;
    }

    public void clearPositions(){
        if(positionToId != null) {
            positionToId.clear();
        }
    }
}
