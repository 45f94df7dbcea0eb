/*
 * Merges several group messages into one row built from the first. Unread counts are summed, and
 * the first item's display text is computed once and cached.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import java.util.List;

public class YsNotifyMsgEntity extends YsGroupMsgEntity {

    private final List<YsGroupMsgEntity> groupList;
    private String shownContent;

    public YsNotifyMsgEntity(List<YsGroupMsgEntity> groupList) {
        // The list must be non-empty, since element 0 seeds every copied field.
        super(groupList.get(0));
        this.groupList = groupList;

        unreadCount = 0;
        for (MsgCenterEntity entity : groupList) {
            unreadCount += entity.getUnreadCount();
        }

        YsGroupMsgEntity topItem = groupList.get(0);
        addtime = topItem.addtime;
        shownContent = topItem.getShownContent();
    }

    @Override
    public String getShownContent() {
        return shownContent;
    }

    public List<YsGroupMsgEntity> getGroupList() {
        return groupList;
    }

    @Override
    public int getEntityType() {
        return 16;
    }

}
