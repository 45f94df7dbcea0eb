/*
 * Fills grid cells for group members in a list adapter, showing avatar, wealth or rich level,
 * medal, role badge, nameplate, display name and an optional action button. getView recycles cells
 * through a MemberViewHolder kept in the view tag. Whether the action button appears depends on
 * the viewer's role, held in viewerRole, on the group's battle state, and on the member's own
 * role. Avatar and action button carry the KuQunMember as their tag, so the shared click listener
 * reads the member from the clicked view.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunJoinHelper;
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.CommonListAdapter;
import com.zaltatro.common.widget.CommonRoundImageView;

/**
 * 成员适配器.
 */

public class KuQunMemberAdapter extends CommonListAdapter<KuQunMember> {

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * Role of the user looking at the list; it decides which members get an action button.
     */
    private int viewerRole;

    public KuQunMemberAdapter(Context context, int viewerRole, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.viewerRole = viewerRole;
        this.clickListener = clickListener;
    }

    public void setViewerRole(int viewerRole) {
        this.viewerRole = viewerRole;
    }


    /**
     * Every cell stays enabled, including those without an action button.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder vh;
        if (convertView == null) {
            // Inflated without a parent, so the item layout's root layout params are not applied
            // from a parent.
            convertView = inflater.inflate(KuqunResources.LayoutRes.kuqun_member_grid_item, null);
            vh = new MemberViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (MemberViewHolder) convertView.getTag();
        }
        KuQunMember member = getItem(position);
        if (member != null) {
            boolean richLevelEnable = KuqunUtils.isRichLevelEnabled();
            // When rich levels are enabled the rich level is shown, dimmed if the member's rich
            // level is inactive; otherwise the wealth level is shown undimmed.
            boolean richLevelDarken = richLevelEnable && !member.getRichLevelBean().isActive();
            vh.richLevelView.showCompact(richLevelEnable ? member.getRichLevelBean().getRichLevel() : member.getWealthLevel(), richLevelEnable, richLevelDarken);
            LevelStyleHelper.loadIcon(inflater.getContext(), member.getMedalImg(), vh.medalImage);
            if (!TextUtils.isEmpty(member.getImg())) {
                ((RequestBuilder) Glide.with(inflater.getContext()).load(member.getImg())
                        .placeholder(KuqunResources.DrawableRes.kuqun_member_default_avatar)).into(vh.avatar);
            } else {
                vh.avatar.setImageResource(KuqunResources.DrawableRes.kuqun_member_default_avatar);
            }
            vh.avatar.setTag(member);
            vh.avatar.setOnClickListener(clickListener);
            // Reset to visible first because a recycled cell may have been hidden by a previous
            // bind.
            vh.roleLabel.setVisibility(View.VISIBLE);
            // The badge style is applied only once per view, since a recycled label keeps its
            // background.
            if (vh.roleLabel.getBackground() == null) {
                LevelStyleHelper.applyBadgeStyle(vh.roleLabel.getContext(), vh.roleLabel, 8.0F, 0.8F);
            }
            // Owners get a nameplate but no text badge; managers and hosts get both; every other
            // member gets neither.
            if (KuQunRoles.isOwnerRole(member.getRole())) {
                vh.roleLabel.setVisibility(View.GONE);
                vh.nameplate.setVisibility(View.VISIBLE);
            } else if (KuQunRoles.isManager(member.getRole())) {
                vh.roleLabel.setText("管理员");
                vh.nameplate.setVisibility(View.VISIBLE);
            } else if (KuQunRoles.isHost(member.getRole())) {
                vh.roleLabel.setText("主播");
                vh.nameplate.setVisibility(View.VISIBLE);
            } else {
                vh.roleLabel.setVisibility(View.GONE);
                vh.nameplate.setVisibility(View.GONE);
            }
            // Nameplate details are set only when it is shown; the host's nameplate is highlighted
            // and its badge shows the member's active level.
            if (vh.nameplate.getVisibility() == View.VISIBLE) {
                KuqunJoinHelper.refreshNameplate(vh.nameplate);
                vh.nameplate.setHighlighted(KuQunRoles.isHost(member.getRole()));
                vh.nameplate.setBadgeCount(member.getActiveLevel());
            }

            // The name falls back from nickname to name to the numeric member id.
            if (!TextUtils.isEmpty(member.getNick_name())) {
                vh.nameLabel.setText(member.getNick_name());
            } else if (!TextUtils.isEmpty(member.getName())) {
                vh.nameLabel.setText(member.getName());
            } else {
                vh.nameLabel.setText(String.valueOf(member.getMember_id()));
            }

            // The action column is offered when the viewer is an admin or the group currently
            // allows battles.
            boolean canBattle = GroupStatusManager.getInstance().canBattle();
            boolean showAsAdmin = KuQunRoles.isAdmin(viewerRole)
                    || canBattle;
            if (!showAsAdmin) {
                vh.actionButton.setVisibility(View.GONE);
                vh.actionButton.setOnClickListener(null);
            } else {
                // The viewer's own cell never gets an action button.
                if (member.getMember_id() != UserInfoHelper.getUserId()) {
                    // A host viewer gets the button on every other member; a manager viewer, or
                    // anyone during battle, gets it only on members who are neither admins nor the
                    // current host.
                    if (KuQunRoles.isHost(viewerRole)) {
                        vh.actionButton.setVisibility(View.VISIBLE);
                        vh.actionButton.setTag(member);
                        vh.actionButton.setOnClickListener(clickListener);
                    } else if (KuQunRoles.isManager(viewerRole) ||
                            canBattle) {
                        if (KuQunRoles.isAdmin(member.getRole()) ||
                                GroupStatusManager.getInstance().isCurrentHost(member.getMember_id())) {
                            vh.actionButton.setVisibility(View.GONE);
                            vh.actionButton.setOnClickListener(null);
                        } else {
                            vh.actionButton.setVisibility(View.VISIBLE);
                            vh.actionButton.setTag(member);
                            vh.actionButton.setOnClickListener(clickListener);
                        }
                    }
                } else {
                    vh.actionButton.setVisibility(View.GONE);
                    vh.actionButton.setOnClickListener(null);
                }
            }


        }
        return convertView;
    }

    private class MemberViewHolder {
        CommonRoundImageView avatar;
        TextView roleLabel;
        TextView nameLabel;
        Button actionButton;
        KuqunNameplateView nameplate;
        RichLevelMediumHolder richLevelView;
        ImageView medalImage;

        public MemberViewHolder(View itemView) {
            avatar = (CommonRoundImageView) itemView.findViewById(KuqunResources.IdRes.member_avatar);
            roleLabel = (TextView) itemView.findViewById(KuqunResources.IdRes.member_role);
            nameLabel = (TextView) itemView.findViewById(KuqunResources.IdRes.member_name);
            actionButton = (Button) itemView.findViewById(KuqunResources.IdRes.member_action);
            nameplate = (KuqunNameplateView) itemView.findViewById(KuqunResources.IdRes.member_nameplate);
            // The nameplate style is applied once, when the holder is created.
            nameplate.applyStyle();
            View tv_rich_level = itemView.findViewById(KuqunResources.IdRes.member_rich_level);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv_rich_level.getLayoutParams();
            // A negative 2 dp left margin pulls the rich level view slightly left within the cell.
            lp.leftMargin = SystemUtils.dpToPx(-2.0F);
            richLevelView = new RichLevelMediumHolder(tv_rich_level);

            medalImage = itemView.findViewById(KuqunResources.IdRes.member_medal);
        }
    }
}
