/*
 * Lists members in a RecyclerView with an index, avatar, name, gender icon, status text and an
 * action button whose label and enabled state depend on whether the member's id is in the
 * selected-id list. setMembers replaces the list without a refresh, so callers follow it with
 * updateSelection, which stores the ids, reorders the members and redraws every row. A click on a
 * button first checks the network, then reports a leave or a join for that member id to the
 * MemberDialogCallback.
 */
package com.zaltatro.android.kuqun.kuqunchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuQunMemberDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter {
    private List<KuQunMember> members;
    private Context context;
    /**
     * Holds the list passed to updateSelection itself; it is null until then, and isSelected
     * treats null as no selection.
     */
    private List<Long> selectedIds;
    private KuQunMemberDialog.MemberDialogCallback actionListener;
    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The member comes from the tag set at the end of bindViewHolder.
            KuQunMember kuQunMember = (KuQunMember) v.getTag();
            if (!NetworkUtils.checkNetworkWithToast(context)) {
                return;
            }
            if (actionListener != null) {
                // A selected member triggers onMemberLeft and any other triggers onMemberJoined;
                // with no listener set, the click does nothing after the network check.
                if (isSelected(kuQunMember.getMember_id())) {
                    actionListener.onMemberLeft(kuQunMember.getMember_id());
                } else {
                    actionListener.onMemberJoined(kuQunMember.getMember_id());
                }
            }
        }
    };

    public MemberListAdapter(Context context) {
        this.context = context;
        members = new ArrayList<>();
    }


    public void setMembers(List<KuQunMember> members) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not reach it; no refresh is issued here.
        this.members.clear();
        this.members.addAll(members);
    }

    public void updateSelection(List<Long> ids) {
        this.selectedIds = ids;
        // Lists of zero or one member need no sorting.
        if (members.size() > 1) {
            // The comparator returns -1 when mem1 is not a group member and mem2 is, 1 in the
            // reverse case, and 0 for every other pair.
            Collections.sort(members, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    KuQunMember mem1 = (KuQunMember) o1;
                    KuQunMember mem2 = (KuQunMember) o2;
                    if (KuQunGroupMembersManager.getInstance().isActiveMember(mem1.getMember_id())) {
                        return KuQunGroupMembersManager.getInstance().isActiveMember(mem2.getMember_id()) ? 0 : 1;
                    }
                    if (!KuQunGroupMembersManager.getInstance().isActiveMember(mem1.getMember_id()) && !KuQunGroupMembersManager.getInstance().isActiveMember(mem2.getMember_id())) {
                        return 0;
                    }
                    return -1;
                }
            });
        }
        // Runs even when no sort happened, so a new selection alone redraws every row.
        notifyDataSetChanged();
    }

    public void setActionListener(KuQunMemberDialog.MemberDialogCallback actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MemberListViewHolder memberListViewHolder = createMemberViewHolder(parent, viewType);
        return memberListViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemberListViewHolder memberListViewHolder = (MemberListViewHolder) holder;
        bindViewHolder(memberListViewHolder, position);
    }

    public MemberListViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_mic_member_item, parent,
                false);
        MemberListViewHolder memberListViewHolder = new MemberListViewHolder(itemView);
        return memberListViewHolder;
    }

    public void bindViewHolder(MemberListViewHolder holder, int position) {
        KuQunMember member = getMember(position);
        // getMember returns null for an index outside the list, and in that case the avatar call
        // gets a null URL.
        String avaterUrl = member == null ? null : member.getImg();
        KuqunUtils.loadImage(holder.avatar,
                avaterUrl, Integer.valueOf(KuqunResources.DimenRes.mic_member_avatar_size));
        // The shown name falls back from nick name to name to the member id; for example, with
        // both names empty and id 10086 the row shows "10086".
        String nickName = "";
        if (!TextUtils.isEmpty(member.getNick_name())) {
            nickName = member.getNick_name();
        } else {
            nickName = member.getName();
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = member.getMember_id() + "";
        }
        holder.nameText.setText(nickName);
        // Positions start at 0, so the first row shows 1.
        holder.indexText.setText(String.valueOf(position + 1));
        // Gender 0 and 1 each pick their own icon; any other value hides the icon with INVISIBLE
        // so the name keeps its place.
        if (member.getGender() == 0) {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setImageDrawable(context.getResources().getDrawable(KuqunResources.DrawableRes.ic_gender_female));
        } else if (member.getGender() == 1) {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setImageDrawable(context.getResources().getDrawable(KuqunResources.DrawableRes.ic_gender_male));
        } else {
            holder.genderIcon.setVisibility(View.INVISIBLE);
        }
        holder.actionText.setVisibility(isSelected(member.getMember_id()) ? View.VISIBLE : View.GONE);
        // A selected member gets the leave background and an enabled button. An unselected member
        // gets an enabled button while fewer than 8 ids are selected (for example 7); at 8 or more
        // the button is disabled unless the branch below enables it. This branch reads
        // selectedIds.size(), so updateSelection must have set a list before rows bind.
        if (isSelected(member.getMember_id())) {
            holder.actionButton.setBackgroundResource(KuqunResources.DrawableRes.mic_leave_button_bg);
            holder.actionButton.setText("下麦");
            holder.actionButton.setEnabled(true);
        } else if (selectedIds.size() < 8) {
            holder.actionButton.setBackgroundResource(KuqunResources.DrawableRes.mic_pass_button_bg);
            holder.actionButton.setEnabled(true);
            holder.actionButton.setText("通过");
        } else {
            // Enabling at the limit needs all of these: a group admin role in HeartBeatManager,
            // exactly 8 selected ids, a positive current user id that is not the self user, a row
            // member other than the current user, and manager status. With 9 selected ids the
            // button is always disabled.
            if (HeartBeatManager.instance.isGroupAdminRole()) {
                boolean isNotMySelf = !HeartBeatManager.instance.isSelfUser() && HeartBeatManager.instance.getCurrentUserId() > 0;
                if (selectedIds.size() == 8 && isNotMySelf && member.getMember_id() != HeartBeatManager.instance.getCurrentUserId() && KuQunGroupMembersManager.getInstance().isManager()) {
                    holder.actionButton.setEnabled(true);
                } else {
                    holder.actionButton.setEnabled(false);
                }
            } else {
                holder.actionButton.setEnabled(false);
            }
            holder.actionButton.setBackgroundResource(KuqunResources.DrawableRes.mic_pass_button_bg);
            holder.actionButton.setText("通过");
        }
        // The tag carries the member to clickHandler, which one instance serves for every row.
        holder.actionButton.setTag(member);
        holder.actionButton.setOnClickListener(clickHandler);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class MemberListViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private ImageView avatar;
        private TextView nameText;
        private TextView actionText;
        private ImageView genderIcon;
        private TextView actionButton;

        public MemberListViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(KuqunResources.IdRes.mic_member_index);
            avatar = (ImageView) itemView.findViewById(KuqunResources.IdRes.mic_member_avatar);
            nameText = (TextView) itemView.findViewById(KuqunResources.IdRes.mic_member_name);
            actionText = (TextView) itemView.findViewById(KuqunResources.IdRes.mic_member_status);
            genderIcon = (ImageView) itemView.findViewById(KuqunResources.IdRes.mic_member_gender);
            actionButton = (TextView) itemView.findViewById(KuqunResources.IdRes.mic_member_action);
        }

    }

    public KuQunMember getMember(int index) {
        if (index < 0 || index >= members.size()) {
            return null;
        }
        return members.get(index);
    }

    /**
     * Returns false when no id list has been set; each Long element is unboxed for the comparison
     * with userId.
     */
    private boolean isSelected(long userId) {
        if (selectedIds != null) {
            for (int i = 0; i < selectedIds.size(); i++) {
                if (selectedIds.get(i) == userId) {
                    return true;
                }
            }
        }
        return false;
    }
}
