/*
 * Binds invite candidates into numbered rows with avatar, name, an optional rich-level badge, and
 * either a host label or an invite button whose look follows the member's status. The adapter
 * keeps its own copy of the member list and the host id. setMembers replaces both, and markInvited
 * switches one member to the invited status and rebinds only that row. One shared click listener
 * serves every row's button: onBindViewHolder stores the row position as the button's tag, and the
 * listener reads it back to find the member and hand it to the GuestClickListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomInviteGuestInfo;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.framework.common.collection.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteGuestAdapter extends RecyclerView.Adapter<InviteGuestAdapter.GuestViewHolder> {

    /**
     * The adapter's own list of rows; setMembers copies entries into it rather than keeping the
     * caller's list, and markInvited edits its entries in place.
     */
    private List<YsKtvRoomInviteGuestInfo.InviteMember> members;
    private Context context;
    private GuestClickListener listener;
    private View.OnClickListener itemClickListener;
    /**
     * Member id treated as the host; a row whose member_id equals it shows the host label instead
     * of an invite button. It stays 0 until setMembers runs.
     */
    private long hostId;

    public InviteGuestAdapter(Context context, GuestClickListener listener) {
        members = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the adapter position written in onBindViewHolder, so this lookup
                // relies on the button having been bound before it is tapped.
                int position = (int) v.getTag();
                YsKtvRoomInviteGuestInfo.InviteMember member = members.get(position);
                if (listener != null) {
                    listener.onGuestClick(member);
                }
            }
        };
    }

    @Override
    public GuestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.ktv_invite_guest_item, parent, false);
        return new GuestViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GuestViewHolder holder, int position) {
        YsKtvRoomInviteGuestInfo.InviteMember member = members.get(position);
        if (member != null) {
            // Rows are numbered from 1: position 0 shows "1" and position 4 shows "5".
            holder.indexText.setText(String.valueOf(position + 1));
            holder.nameText.setText(member.name);
            KuqunUtils.loadImage(holder.avatar, member.img, KuqunResources.DimenRes.avatar_placeholder);

            YSRichStarLevel richStarLevel = member.rich_info;
            // The badge needs both rich data on the member and the feature switch turned on;
            // otherwise its whole root view is hidden.
            if (richStarLevel != null && KuqunUtils.isRichLevelEnabled()) {
                holder.richLevelView.showSmallBadge(richStarLevel.getRichLevel(), !richStarLevel.isActive());
            } else {
                holder.richLevelView.getRootView().setVisibility(View.GONE);
            }


            //判断主持人显示
            if (member.member_id == hostId) {
                holder.inviteButton.setVisibility(View.GONE);
                holder.hostText.setVisibility(View.VISIBLE);
                holder.hostText.setText("主持人");
            } else {
                // Status 1 gives an enabled, fully opaque invite button. Status 2 gives a disabled
                // button at 0.6 alpha with the invited text. Any other status hides both the
                // button and the host label.
                if (member.status == 1) {
                    //未邀请
                    holder.inviteButton.setVisibility(View.VISIBLE);
                    holder.hostText.setVisibility(View.GONE);
                    holder.inviteButton.setText("邀连麦");
                    holder.inviteButton.setAlpha(1);
                    holder.inviteButton.setEnabled(true);
                } else if (member.status == 2) {
                    //已邀请
                    holder.inviteButton.setVisibility(View.VISIBLE);
                    holder.hostText.setVisibility(View.GONE);
                    holder.inviteButton.setText("已邀请");
                    holder.inviteButton.setAlpha(0.6f);
                    holder.inviteButton.setEnabled(false);
                } else {
                    holder.inviteButton.setVisibility(View.GONE);
                    holder.hostText.setVisibility(View.GONE);
                }

                //如果是当前用户
                if (member.member_id == UserInfoHelper.getUserId()) {
                    // This runs after the status branch, so the signed-in user gets no invite
                    // button on their own row, whatever their status.
                    holder.inviteButton.setVisibility(View.GONE);
                    holder.hostText.setVisibility(View.GONE);
                }
            }

            // Tag and listener are set on every bind because holders are recycled, and a leftover
            // tag would point the click at another member.
            holder.inviteButton.setTag(position);
            holder.inviteButton.setOnClickListener(this.itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    /**
     * 设置成员列表及主持人id
     */
    public void setMembers(List<YsKtvRoomInviteGuestInfo.InviteMember> members, long hostId) {
        // A null or empty list leaves the current rows untouched, while the host id below is still
        // updated.
        if (ListUtils.isNotEmpty(members)) {
            this.members.clear();
            this.members.addAll(members);
            notifyDataSetChanged();
        }
        this.hostId = hostId;
    }

    /**
     * Finds the first member with this id, sets its status to 2 and rebinds only that row, so its
     * button turns into the disabled invited state. With no match nothing changes.
     */
    public void markInvited(long memberId) {
        if (ListUtils.isNotEmpty(members)) {
            for (int i = 0; i < members.size(); i++) {
                YsKtvRoomInviteGuestInfo.InviteMember member = members.get(i);
                if (member != null && member.member_id == memberId) {
                    member.status = 2;
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not search the view
     * hierarchy again.
     */
    public static class GuestViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private ImageView avatar;
        private TextView nameText;
        private TextView inviteButton;
        private TextView hostText;
        private RichLevelMediumHolder richLevelView;

        public GuestViewHolder(View view) {
            super(view);
            indexText = view.findViewById(KuqunResources.IdRes.invite_count_text);
            avatar = view.findViewById(KuqunResources.IdRes.guest_avatar);
            nameText = view.findViewById(KuqunResources.IdRes.guest_name);
            hostText = view.findViewById(KuqunResources.IdRes.guest_host_label);
            inviteButton = view.findViewById(KuqunResources.IdRes.guest_invite_button);
            richLevelView = new RichLevelMediumHolder(view.findViewById(KuqunResources.IdRes.rich_level_layout));

            //设置背景
            LevelStyleHelper.setBackgroundSolid(inviteButton, KuQunThemeColors.getBackgroundColor(view.getContext()), 20);
        }
    }

    /**
     * 点击监听器
     */
    public interface GuestClickListener {
        /**
         * Receives the member of the row whose invite button was tapped.
         */
        void onGuestClick(YsKtvRoomInviteGuestInfo.InviteMember member);
    }
}
