/*
 * Holds the followed and related search results as lists of FollowEntity2, keyed to the keyword
 * they were fetched for. Each update method converts the incoming SearchChildBean items, merges
 * them into its list by user id, and then recomputes tipText from the merged list. Both update
 * methods share one keyWord field. An update carrying a different or first keyword therefore
 * clears both lists, so the two lists always belong to the same query.
 */
package com.zaltatro.android.kuqun.searchNew;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.searchNew.entity.FollowEntity2;
import com.zaltatro.android.kuqun.searchNew.entity.SearchChildBean;
import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultStore {
    private List<FollowEntity2> followedList;
    private List<FollowEntity2> relatedList;
    /**
     * Created lazily as a synchronized list, so the getter never returns null and each call
     * returns the same instance.
     */
    public List<FollowEntity2> getFollowedList(){
        if (followedList == null) {
            followedList = Collections.synchronizedList(new ArrayList<FollowEntity2>());
        }
        return followedList;

    }
    public List<FollowEntity2> getRelatedList(){
        if (relatedList == null) {
            relatedList = Collections.synchronizedList(new ArrayList<FollowEntity2>());
        }
        return relatedList;
    }
    /**
     * Always attaches a fresh UserInfo. With a null bean only that empty UserInfo is set, and the
     * other fields keep the entity's defaults.
     */
    private FollowEntity2 toMemberItem(SearchChildBean serverEntity) {
        FollowEntity2 memberItem = new FollowEntity2();
        UserInfo userInfo = new UserInfo();
        memberItem.setUserInfo(userInfo);
        if (serverEntity != null) {
            userInfo.setUserid(serverEntity.ownerId);
            userInfo.setPic(serverEntity.getImgUrl());
            userInfo.setNickName(serverEntity.getNickName());

            memberItem.setFollowStatus(serverEntity.groupId);
            memberItem.setPlayType(serverEntity.fxRoomId);
            memberItem.setLiveMode(serverEntity.liveMode);
            memberItem.setRoomId(serverEntity.playMode);
            memberItem.setPlayMode(serverEntity.liveStatus);
            memberItem.setIndex(serverEntity.followStatus);
            memberItem.setName(serverEntity.playingName);
            memberItem.setLiveStatus(serverEntity.djOnline);
            memberItem.setGroupId(serverEntity.audience);
            memberItem.setType(serverEntity.room_type);
            memberItem.setKugouId(serverEntity.getGroupName());
            memberItem.playingVos = serverEntity.playingVos;
        }
        return memberItem;
    }
    /**
     * The keyword of the last merge, shared by both lists. Null or empty counts as "no keyword
     * yet" and forces a clear.
     */
    private String keyWord;
    private String tipText;
    /**
     * 搜索关联结果
     */
    public void updateRelatedList(List<SearchChildBean> result,String keyword){
        // For example, after updates for "a", an update for "b", or the first update of all,
        // empties both lists before merging.
        if (TextUtils.isEmpty(this.keyWord)||!this.keyWord.equals(keyword)){
            getRelatedList().clear();
            getFollowedList().clear();
        }
        this.keyWord = keyword;
        if (result != null && result.size() > 0) {
            // Indexes the current entries by user id under the list's lock. New items that match
            // an existing id update that entry in place, and others are appended. Two incoming
            // items with the same id that is not yet in the list are both appended, because the
            // index is built only from the old entries.
            LongSparseArray<FollowEntity2> oldMap = new LongSparseArray<>();
            synchronized (getRelatedList()) {
                for (FollowEntity2 fq : getRelatedList()) {
                    if (fq.getUserInfo() != null) {
                        oldMap.put(fq.getUserInfo().getUserid(), fq);
                    }
                }
            }
            for (SearchChildBean temp : result) {
                FollowEntity2 entity = toMemberItem(temp);
                FollowEntity2 oldItem = null;
                if (entity.getUserInfo() != null) {
                    oldItem = oldMap.get(entity.getUserInfo().getUserid());
                }
                if (oldItem == null) {
                    getRelatedList().add(entity);
                }
                if (oldItem != null) {

                    oldItem.setUserInfo(entity.getUserInfo());
                    // A liveMode of zero or less keeps the old liveMode and roomId. The remaining
                    // fields are always overwritten.
                    if (entity.getLiveMode() > 0) {
                        oldItem.setLiveMode(entity.getLiveMode());
                        oldItem.setRoomId(entity.getRoomId());
                    }
                    oldItem.setIndex(entity.index);
                    oldItem.setPlayMode(entity.getPlayMode());
                    oldItem.setName(entity.getName());
                    oldItem.setLiveStatus(entity.getLiveStatus());
                    oldItem.setGroupId(entity.getGroupId());
                    oldItem.setKugouId(entity.getKugouId());
                    oldItem.setType(entity.getType());
                    oldItem.playingVos = entity.playingVos;
                }
            }
            oldMap.clear();
        }

        if(ListUtils.isNotEmpty(getRelatedList())) {
            for (FollowEntity2 memberItem : getRelatedList()) {
                if (memberItem == null) {
                    continue;
                }
                // && binds before ||, so an entry matches when liveMode > 0, or when liveMode < 0
                // and playMode is non-zero. For example, liveMode -1 with playMode 3 matches, but
                // liveMode 0 never does. The first match sets the text and returns.
                if (memberItem.getLiveMode() > 0 || memberItem.getLiveMode() < 0 && memberItem.getPlayMode() != 0) { // 在线或者直播中
                    tipText = "关注有在线或直播";
                    return;
                }
            }
            tipText = "关注无在线或直播";
        }else{
            tipText = "无关注数据";
        }
    }
    /**
     * Same merge and tip rules as updateRelatedList, applied to the followed list. Null entries
     * are skipped while the index is built.
     */
    public void updateFollowedList(List<SearchChildBean> result,String keyword){
        if (TextUtils.isEmpty(this.keyWord)||!this.keyWord.equals(keyword)){
            getRelatedList().clear();
            getFollowedList().clear();
        }
        this.keyWord = keyword;
        if (result != null && result.size() > 0) {
            LongSparseArray<FollowEntity2> oldMap = new LongSparseArray<>();
            synchronized (getFollowedList()) {
                for (FollowEntity2 fq : getFollowedList()) {
                    if (fq == null) {
                        continue;
                    }
                    if (fq.getUserInfo() != null) {
                        oldMap.put(fq.getUserInfo().getUserid(), fq);
                    }
                }
            }

            for (SearchChildBean temp : result) {
                FollowEntity2 entity = toMemberItem(temp);
                FollowEntity2 oldItem = null;
                if (entity.getUserInfo() != null) {
                    oldItem = oldMap.get(entity.getUserInfo().getUserid());
                }
                if (oldItem == null) {
                    getFollowedList().add(entity);
                }
                if (oldItem != null) {

                    oldItem.setUserInfo(entity.getUserInfo());
                    if (entity.getLiveMode() > 0) {
                        oldItem.setLiveMode(entity.getLiveMode());
                        oldItem.setRoomId(entity.getRoomId());
                    }
                    oldItem.setPlayMode(entity.getPlayMode());
                    oldItem.setIndex(entity.index);
                    oldItem.setName(entity.getName());
                    oldItem.setLiveStatus(entity.getLiveStatus());
                    oldItem.setGroupId(entity.getGroupId());
                    oldItem.setKugouId(entity.getKugouId());
                    oldItem.setType(entity.getType());
                    oldItem.playingVos = entity.playingVos;
                }
            }
            oldMap.clear();
        }

        // The tip is derived from the followed list only. It overwrites whatever the last related
        // update left in tipText.
        if(ListUtils.isNotEmpty(getFollowedList())) {
            for (FollowEntity2 memberItem : getFollowedList()) {
                if (memberItem == null) {
                    continue;
                }
                if (memberItem.getLiveMode() > 0 || memberItem.getLiveMode() < 0 && memberItem.getPlayMode() != 0) { // 在线或者直播中
                    tipText = "关注有在线或直播";
                    return;
                }
            }
            tipText = "关注无在线或直播";
        }else{
            tipText = "无关注数据";
        }
    }
}
