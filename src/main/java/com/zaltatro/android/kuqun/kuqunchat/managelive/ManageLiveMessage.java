/*
 * Builds Chinese notice texts for seat mute and lock changes and for link-request outcomes, and
 * posts each one as a ManageLiveMessage on the default EventBus, where subscribers read it through
 * getMessage. Each text starts with the operator's role label (admin or host) and display name,
 * then the action phrase. A null seat or member posts nothing.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;

import de.greenrobot.event.EventBus;

/**
 * 连麦请求相关的模型数据
 */
public class ManageLiveMessage {

    /**
     * Set only by the static posters just before posting; an instance built any other way keeps
     * null.
     */
    private String message;

    public String getMessage() {
        return message;
    }


    /**
     * 发布麦位状态消息
     */
    public static void postSeatStatusMessage(int event, int opType, long master, KuQunMultiLiveSeatInfo seat, int index) {
        if (seat == null) {
            return;
        }
        ManageLiveMessage messageEvent = new ManageLiveMessage();
        StringBuilder builder = new StringBuilder();
        builder.append(getRoleName(master));
        // 操作人名称
        String username = KuQunMemberHelper.getDisplayName(KuQunMemberHelper.getMember(master));
        builder.append(username);

        // The index is shown as given; index 3 gives "3号麦位".
        String seat_name = String.valueOf(index) + "号麦位";
        // 静音事件类型为1
        if (event == 1) {
            if (opType == 1) {
                if (seat.getMember() != null) {
                    String member_name = KuQunMemberHelper.getDisplayName(seat.getMember());
                    builder.append("将").append(member_name).append("静音");
                } else {
                    builder.append("将").append(seat_name).append("静音");
                }
            } else {
                builder.append("取消了").append(seat_name).append("静音");
            }
            messageEvent.message = builder.toString();
            EventBus.getDefault().post(messageEvent);
        } else if (event == 2) {
            if (opType == 1) {
                builder.append("锁定了").append(seat_name);
            } else {
                builder.append("解锁了").append(seat_name);
            }
            messageEvent.message = builder.toString();
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * 连麦申请相关的消息
     */
    public static void postLinkApplyMessage(int flag, long master, KuQunMember member) {
        if (member == null) {
            return;
        }
        ManageLiveMessage event = new ManageLiveMessage();
        StringBuilder builder = new StringBuilder(); // 主持人 + #昵称#
        builder.append(getRoleName(master));
        // 操作人名称
        String username = KuQunMemberHelper.getDisplayName(KuQunMemberHelper.getMember(master));
        builder.append(username);
        // 连麦人名称
        String linkName = KuQunMemberHelper.getDisplayName(member);

        // Flag 1 reports an approved request; any other flag reports the member taken off the
        // seat.
        if (flag == 1) {
            builder.append("已通过").append(linkName).append("的连麦申请");
        } else {
            builder.append("将").append(linkName).append("下麦");
        }
        event.message = builder.toString();
        EventBus.getDefault().post(event);
    }

    // 判断操作人显示为管理员还是主持
    private static String getRoleName(long master) {
        // The admin label needs both admin management enabled and master being an admin; every
        // other case gets the host label.
        if (GroupStatusManager.getInstance().isAdminManageEnabled() && KuQunGroupMembersManager.getInstance().isAdmin(master)) {
            return "管理员";
        } else {
            return "主持";
        }
    }
}
