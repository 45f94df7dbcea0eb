/*
 * Holds, for each of five roles (mc, guest, mic, audience, room master), a list of right groups,
 * and each group holds a groupId and its RightIdListEntity items. The getters return the lists as
 * held without copying them. Any list left out of the data stays null, so callers must check
 * before they iterate.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The rights of each role of a party room, grouped (one group per menu entry).
 */
public class RoleRightEntity implements BaseEntity {
    private List<RightListBean> mcRightList;
    private List<RightListBean> guestRightList;
    private List<RightListBean> micRightList;
    private List<RightListBean> audienceRightList;
    private List<RightListBean> roomMasterRightList;

    public List<RightListBean> getMcRightList() {
        return mcRightList;
    }

    public List<RightListBean> getGuestRightList() {
        return guestRightList;
    }

    public List<RightListBean> getMicRightList() {
        return micRightList;
    }

    public List<RightListBean> getAudienceRightList() {
        return audienceRightList;
    }

    public List<RightListBean> getRoomMasterRightList() {
        return roomMasterRightList;
    }

    /**
     * One group of rights. Its rightIdList stays null when the data leaves it out, and nothing
     * here sorts or filters the rights.
     */
    public static class RightListBean implements BaseEntity {
        private int groupId;
        private List<RightIdListEntity> rightIdList;

        public int getGroupId() {
            return groupId;
        }

        public List<RightIdListEntity> getRightIdList() {
            return rightIdList;
        }
    }
}
