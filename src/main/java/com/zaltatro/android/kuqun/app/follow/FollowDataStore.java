package com.zaltatro.android.kuqun.app.follow;

import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.common.userCenter.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FollowDataStore {

    private List<FollowEntity2> followedList;
    private List<FollowEntity2> liveList;
    private List<FollowEntity2> roomList;
    private Comparator<FollowEntity2> onlineComparator;
    private String statusText;

    public FollowDataStore() {
        onlineComparator = new Comparator<FollowEntity2>() {
            @Override
            public int compare(FollowEntity2 lhs, FollowEntity2 rhs) {
                return compareOnline(lhs, rhs);
            }

            private int compareOnline(FollowEntity2 lhs, FollowEntity2 rhs) {
                if (lhs.getLiveMode() > rhs.getLiveMode()) {
                    return -1;
                } else if (lhs.getLiveMode() < rhs.getLiveMode()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        };
        followedList = Collections
                .synchronizedList(new ArrayList<FollowEntity2>());
        liveList = Collections
                .synchronizedList(new ArrayList<FollowEntity2>());
        roomList = Collections
                .synchronizedList(new ArrayList<FollowEntity2>());
    }

    public List<FollowEntity2> getFollowedList() {
        return followedList;
    }

    public List<FollowEntity2> getLiveList() {
        return liveList;
    }

    public List<FollowEntity2> getRoomList() {
        return roomList;
    }

    public void fillList(List<UserInfo> list, int type) {
        if (type == FollowListPresenter.INDEX_FOLLOWED) {
            getFollowedList().clear();
        } else if (type == FollowListPresenter.INDEX_LIVE) {
            getLiveList().clear();
        } else if (type == FollowListPresenter.INDEX_ROOM) {
            getRoomList().clear();
        }
        for (UserInfo info : list) {
            FollowEntity2 entity = new FollowEntity2();
            entity.setUserInfo(info);
            if (type == FollowListPresenter.INDEX_FOLLOWED) {
                getFollowedList().add(entity);
            } else if (type == FollowListPresenter.INDEX_LIVE) {
                getLiveList().add(entity);
            } else if (type == FollowListPresenter.INDEX_ROOM) {
                getRoomList().add(entity);
            }
        }
    }

    private FollowEntity2 convertChild(ChildBean bean) {
        UserInfo userInfo = new UserInfo();
        FollowEntity2 entity = new FollowEntity2();

        userInfo.setUserid(bean.ownerId);
        userInfo.setPic(bean.getImgUrl());
        userInfo.setNickName(bean.getNickName());
        entity.setFollowState(bean.groupId);
        entity.setMutualState(bean.fxRoomId);
        entity.setUserInfo(userInfo);
        entity.setLiveMode(bean.liveMode);
        entity.setRoomLevel(bean.playMode);
        entity.setFansCount(bean.liveStatus);
        entity.setRemark(bean.playingName);
        entity.setStatus(bean.djOnline);
        entity.setCoins(bean.audience);
        entity.setRank(bean.room_type);
        entity.setSubtitle(bean.getGroupName());
        return entity;
    }

    public static ChildBean toChildBean(FollowEntity2 followEntity) {
        if (followEntity == null || followEntity.getUserInfo() == null) {
            return null;
        }
        ChildBean bean = new ChildBean();
        bean.ownerId = followEntity.getUserInfo().getUserId();
        bean.setImgUrl(followEntity.getUserInfo().getPic());
        bean.setNickName(followEntity.getUserInfo().getNickName());
        bean.groupId = followEntity.getFollowState();
        bean.fxRoomId = followEntity.getMutualState();
        bean.room_type = followEntity.getRank();
        bean.liveMode = followEntity.getLiveMode();
        bean.playMode = followEntity.getRoomLevel();
        bean.liveStatus = followEntity.getFansCount();
        bean.playingName = followEntity.getRemark();
        bean.djOnline = followEntity.getStatus();
        bean.audience = followEntity.getCoins();
        bean.setGroupName(followEntity.getSubtitle());
        return bean;
    }

    // 合并在线列表
    public void mergeChildBeans(List<ChildBean> list) {
        getLiveList().clear();
        if (list != null && list.size() > 0) {
            LongSparseArray<FollowEntity2> old = new LongSparseArray<>();
            synchronized (getFollowedList()) {
                for (FollowEntity2 temp : getFollowedList()) {
                    if (temp.getUserInfo() != null) {
                        old.put(temp.getUserInfo().getUserid(), temp);
                    }
                }
            }
            for (ChildBean bean : list) {
                FollowEntity2 entity = convertChild(bean);
                getLiveList().add(entity);
                FollowEntity2 target = old.get(entity.getUserInfo().getUserid());
                if (target != null) {
                    target.setUserInfo(entity.getUserInfo());
                    if (entity.getLiveMode() > 0) {
                        target.setLiveMode(entity.getLiveMode());
                        target.setRoomLevel(entity.getRoomLevel());
                    }
                    target.setFansCount(entity.getFansCount());
                    target.setRemark(entity.getRemark());
                    target.setStatus(entity.getStatus());
                    target.setCoins(entity.getCoins());
                    target.setSubtitle(entity.getSubtitle());
                    target.setRank(entity.getRank());
                }
            }
            old.clear();
        }

        if (com.zaltatro.framework.common.utils.CollectionUtils.isNotEmpty(getLiveList())) {
            for (FollowEntity2 temp : getLiveList()) {
                if (temp != null && (temp.getLiveMode() > 0
                        || (temp.getLiveMode() < 0 && temp.getFansCount() != 0))) {
                    statusText = "关注有在线或直播";
                    return;
                }
            }
            statusText = "关注无在线或直播";
        } else {
            statusText = "";
        }
    }

    public void sortLists() {
        synchronized (getFollowedList()) {
            Collections.sort(getFollowedList(), onlineComparator);
        }
        synchronized (getLiveList()) {
            Collections.sort(getLiveList(), onlineComparator);
        }
    }

    public void release() {
        //no-op
    }

    public String getStatusText() {
        return statusText;
    }

    public void clearAll() {
        followedList.clear();
        liveList.clear();
        roomList.clear();
    }
}
