/*
 * Holds one parsed page of followed groups plus a total count, and converts the page into
 * ChildBean list rows. groupCount treats a null array as empty. toChildBeans maps each
 * FollowedGroup onto a ChildBean by index, setting parent to 5 and copying the label names into
 * tags.
 */
package com.zaltatro.android.kuqun.follow.list;

import com.zaltatro.android.kuqun.main.entity.ChildBean;

import java.util.ArrayList;

/**
 * “已关注的群”列表结果类
 *
 */
public final class FollowListResult extends BaseResult {

    /**
     * Stays 0 unless parsing found a positive total. It can be larger than groupCount because it
     * comes from the server's total.
     */
    public int total = 0;            // total
    public FollowedGroup[] groups; // groups

    public int groupCount() {
        FollowedGroup groups[] = this.groups;
        if (groups == null) {
            return 0;
        }
        return groups.length;
    }

    /**
     * 获取关注列表中指定序号的格式化子数据
     * @param index
     * @return 注意，可能返回 null
     */
    private ChildBean toChildBean(int index) {
        FollowedGroup groups[] = this.groups;
        if (groups == null || index < 0 || index > groups.length) {
            return null;
        }

        FollowedGroup g = groups[index];
        ChildBean childBean = new ChildBean();
        childBean.groupId = g.groupId;
        childBean.ownerId = g.ownerId;
        childBean.fxRoomId = g.fxRoomId;
        childBean.setGroupName(g.groupName);
        childBean.setNickName(g.nickName);
        childBean.audience = g.audience;
        childBean.voiceUrl = g.voiceUrl;
        childBean.setImgUrl(g.imgUrl);
        childBean.status = g.status;
        childBean.verify_status = g.verifyStatus;
        childBean.room_type = g.roomType;
        childBean.playingName = g.song;
        childBean.onlineCount = g.onlineCount;
        childBean.playStatus = (g.playing ? 1 : 0);
        childBean.liveStatus = (g.liveOn ? 1 : 0);
        childBean.liveMode = g.liveMode;
        childBean.playMode = g.playMode;
        childBean.groupLiveAuthStatus = (g.groupLiveAuth ? 1 : 0);
        childBean.capacity = g.capacity;
        childBean.parent = 5;

        childBean.djOnline = g.djOnline;

        // labelCount uses the shorter of the two label arrays, so reading labelNames never goes
        // past its end.
        int labelCount = g.labelCount();
        for (int i = 0; i < labelCount; i++) {
            String tag = g.labelNames[i];
            childBean.tags.add(tag);
        }

        return childBean;
    }

    public ArrayList<ChildBean> toChildBeans() {
        int count = groupCount();
        // Returns null rather than an empty list when there are no groups, so callers must check
        // for null.
        if (count <= 0) {
            return null;
        }

        ArrayList<ChildBean> childBeans = new ArrayList<ChildBean>();
        for (int i = 0; i < count; i++) {
            ChildBean bean = toChildBean(i);
            childBeans.add(bean);

        }
        return childBeans;
    }

}
