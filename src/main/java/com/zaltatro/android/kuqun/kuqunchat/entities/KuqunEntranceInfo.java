package com.zaltatro.android.kuqun.kuqunchat.entities;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.recharge.KuqunRechargeDataViewModel;
import com.zaltatro.dorvatia.allinone.AppRuntime;

public class KuqunEntranceInfo {

    /**
     * 入口类型
     */
    private int type;
    /**
     * 入口链接
     */
    private String linkUrl;
    /**
     * 显示状态
     * 1 或 3 时展示
     */
    private int displayState;
    /**
     * 是否需要付费
     */
    private boolean requiresRecharge;
    /**
     * 排序
     */
    private int sortOrder;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        // The room id is read once, when the link is set, so a later group change is not
        // reflected. It is appended only when the link is non-empty, the id is positive and the
        // app is not the Dorvatia app. For example, group 123 turns "…/page" into
        // "…/page?roomid=123".
        int roomId = GroupStatusManager.getInstance().getGroupId();
        if (!TextUtils.isEmpty(linkUrl)
                && roomId > 0 && !AppRuntime.isDorvatiaApp()) {
            linkUrl = new StringBuilder(linkUrl)
                    .append("?roomid=")
                    .append(String.valueOf(roomId))
                    .toString();
        }
        this.linkUrl = linkUrl;
    }

    public boolean isDisplayable() {
        // Only display states 1 and 3 are shown. Every other value hides the entry.
        return displayState == 1 || displayState == 3;
    }

    public void setDisplayState(int displayState) {
        this.displayState = displayState;
    }

    public boolean isRequiresRecharge() {
        return requiresRecharge;
    }

    public void setRequiresRecharge(boolean requiresRecharge) {
        this.requiresRecharge = requiresRecharge;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isAvailable() {
        // Available when displayable, with a non-empty link, and either no recharge is required or
        // the user counts as a first-recharge user.
        return isDisplayable() && !TextUtils.isEmpty(linkUrl) && (!isRequiresRecharge() || (isRequiresRecharge() && KuqunRechargeDataViewModel.isFirstRechargeUser()));
    }
}
