package com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The slide bar's message center as the server sends it: its messages by type (type 0, the
 * activity messages). The count is that of the messages still held, so messages removed from the
 * list (already seen, expired) are no longer counted.
 */
public class SlideBarMessageCenterEntity implements BaseEntity {

    public static final int TYPE_ACTIVITY = 0;

    public List<SlideBarActivityMessageEntity> activityList;

    public List<SlideBarActivityMessageEntity> getMessageList(int type) {
        return type == TYPE_ACTIVITY ? activityList : null;
    }

    public int getTotalCount() {
        return activityList == null ? 0 : activityList.size();
    }

    public boolean isEmpty() {
        return getTotalCount() == 0;
    }
}
