/*
 * Builds a bottom list of operation rows for one member and gives every row the caller's click
 * listener. The caller tells the actions apart by the id set on each row's TextView.
 * Official-channel rows are used when a channel is active, the member is the current program's
 * user and the logged-in user is an admin. Otherwise the rows come from role rules. The
 * constructor then sets the content, navigation bar padding, background, cancel text color and
 * divider.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.util.ArrayList;

public class MemberOperateDialog extends VolumeKeyDialog {

    public MemberOperateDialog(Context context, View.OnClickListener listener, KuQunMember kuQunMember, int roomRole) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.kuqun_member_operate_dialog, null);
        LinearLayout listView = (LinearLayout) view.findViewById(KuqunResources.IdRes.kuqun_member_operate_container);
        // The container is emptied first, so only the generated rows appear.
        listView.removeAllViews();
        // 官方频道进行中且对方为当前节目用户时，显示官方频道操作
        ArrayList<View> viewList = YSChannelManager.instance.isChannelActive()
                && YSChannelManager.instance.getCurrentProgram() != null
                && YSChannelManager.instance.getCurrentProgram().getKugouId() == kuQunMember.getMember_id()
                && KuQunGroupMembersManager.getInstance().isAdmin(UserInfoHelper.getUserId())
                ? createOfficialButtonViews(listener, kuQunMember, YSChannelManager.instance.isLastProgram())
                : createButtonViews(listener, kuQunMember, roomRole);

        // Rows are added in the order the builder returned them.
        for (View button : viewList) {
            listView.addView(button);
        }
        setDialogContent(view);
        addNavigationBarPadding();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(KuqunResources.ColorIds.kuqun_dialog_bg_color));
        getContentContainer().setBackground(drawable);
        // The cancel button is looked up in the base dialog's bottom container, not in the
        // inflated content.
        Button cancel = (Button) getBottomContainer().findViewById(KuqunResources.IdRes.kuqun_dialog_cancel_btn);
        cancel.setTextColor(context.getResources().getColor(KuqunResources.ColorIds.kuqun_dialog_cancel_text_color));

        View divider = findViewById(KuqunResources.IdRes.kuqun_dialog_divider);
        divider.setBackgroundDrawable(context.getResources().getDrawable(KuqunResources.DrawableRes.kuqun_dialog_divider_bg));
    }

    private ArrayList<View> createButtonViews(View.OnClickListener listener, KuQunMember kuQunMember, int roomRole) {
        return createMemberButtonViews(listener, kuQunMember);
    }

    /**
     * For the last program, only the channel action row is built; otherwise a "next" row comes
     * before it. ids and txtIds are parallel arrays read with the same index.
     */
    private ArrayList<View> createOfficialButtonViews(View.OnClickListener listener, KuQunMember kuQunMember,
            boolean isLastProgram) {
        int[] ids = isLastProgram ?
                new int[] {KuqunResources.IdRes.kuqun_official_channel_action} :
                new int[] {KuqunResources.IdRes.kuqun_official_channel_next_action,
                        KuqunResources.IdRes.kuqun_official_channel_action};
        int[] txtIds = isLastProgram ?
                new int[] {KuqunResources.StringRes.kuqun_official_channel_action_text} :
                new int[] {KuqunResources.StringRes.kuqun_official_channel_next_action_text,
                        KuqunResources.StringRes.kuqun_official_channel_action_text};
        ArrayList<View> viewList = new ArrayList<View>();
        for (int i = 0; i < ids.length; i++) {
            View btnView = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.kuqun_member_operate_item, null);
            TextView title = (TextView) btnView.findViewById(KuqunResources.IdRes.kuqun_member_operate_item_text);
            title.setText(txtIds[i]);
            // setId replaces the layout's text id with the action id, which is the id the listener
            // sees.
            title.setId(ids[i]);
            title.setOnClickListener(listener);
            viewList.add(btnView);
        }
        return viewList;
    }

    /**
     * There are four parallel slots: 0 admin, 1 manage, 2 common, 3 self. Each slot is kept,
     * skipped, or given a swapped id or text. ids is changed in place, so a swapped id is the one
     * set on that row.
     */
    private ArrayList<View> createMemberButtonViews(View.OnClickListener listener, KuQunMember kuQunMember) {
        int role = kuQunMember.getRole();
        int[] ids = new int[] {KuqunResources.IdRes.kuqun_member_operate_admin_action,
                KuqunResources.IdRes.kuqun_member_operate_manage_action,
                KuqunResources.IdRes.kuqun_member_operate_common_action,
                KuqunResources.IdRes.kuqun_member_operate_self_action};
        int[] txtIds = new int[] {KuqunResources.StringRes.kuqun_member_operate_admin_text,
                KuqunResources.StringRes.kuqun_member_operate_manage_text,
                KuqunResources.StringRes.kuqun_member_operate_common_text,
                KuqunResources.StringRes.kuqun_member_operate_self_text};
        KuQunRoles rankText = KuQunGroupMembersManager.getInstance().getRoleInfo();
        // Without role info, the viewer's role defaults to 3.
        int groupRole = rankText != null ? rankText.role : 3;

        boolean canBattle = GroupStatusManager.getInstance().canBattle();
        ArrayList<View> viewList = new ArrayList<View>();

        for (int i = 0; i < txtIds.length; i++) {
            int txtId = txtIds[i];
            // For the current user only index 3 gets past this branch, so the self row is the only
            // one shown; in the Yusheng app index 2 also gets past it.
            if (kuQunMember.getMember_id() == UserInfoHelper.getUserId()) {
                // 操作的是自己
                if (i != 3 && !AppRuntime.isYushengApp()) {
                    continue;
                }
                // In the Yusheng app, the current user sees slot 2 as the yusheng action, followed
                // by slot 3.
                if (AppRuntime.isYushengApp()) {
                    if (i == 2) {
                        ids[i] = KuqunResources.IdRes.kuqun_member_operate_yusheng_action;
                        txtId = KuqunResources.StringRes.kuqun_member_operate_yusheng_text;
                    }
                    if (i < 2) {
                        continue;
                    }
                }
            } else {
                // 操作的是别人
                if (i == 3) {
                    // For another member, the self slot is never shown.
                    continue;
                } else if (KuQunRoles.isAdminType(groupRole)) {
                    // For an admin-type viewer, slots 1 and 2 always stay. Slot 0 is hidden for a
                    // muted target and swapped to the manager action for a manager target. For
                    // example, a target that is not muted but is a manager gets the rows manager
                    // action, manage and common.
                    if (i == 0) {
                        if (KuQunRoles.isMutedRole(role)) {
                            continue;
                        } else if (KuQunRoles.isManagerRole(role)) {
                            ids[i] = KuqunResources.IdRes.kuqun_member_operate_manager_action;
                            txtId = KuqunResources.StringRes.kuqun_member_operate_manager_text;
                        }
                    }
                } else if (KuQunRoles.isManagerRole(groupRole) || canBattle) {
                    // For a manager viewer, or any viewer when canBattle is true, slot 0 is
                    // hidden. Slot 1 is also hidden when the target is the owner or the current
                    // host.
                    if (i == 1) {
                        if (KuQunRoles.isOwnerRole(role) || GroupStatusManager.getInstance().isCurrentHost(kuQunMember.getMember_id())) {
                            continue;
                        }
                    } else if (i == 0) {
                        continue;
                    }
                } else if (i == 0 || i == 1) {
                    continue;
                }
                // A kept manage row shows the alternate text when the target is not a normal role.
                if (i == 1 && !KuQunRoles.isNormalRole(role)) {
                    txtId = KuqunResources.StringRes.kuqun_member_operate_manage_alt_text;
                }
            }

            View btnView = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.kuqun_member_operate_item, null);
            TextView title = (TextView) btnView.findViewById(KuqunResources.IdRes.kuqun_member_operate_item_text);
            title.setText(txtId);
            title.setId(ids[i]);
            title.setOnClickListener(listener);
            // Only the common row can carry this tag, and only when the target is admin type.
            if (i == 2 && KuQunRoles.isAdminType(role)) {
                title.setTag(KuqunResources.IdRes.kuqun_tag_target_is_admin, true);
            }
            viewList.add(btnView);
        }
        return viewList;
    }
}
