/*
 * Holds its own copy of the member list, which setData replaces as a whole, and binds one row per
 * entry: the rank number, the nickName, and the avatar loaded from its normalised url with a
 * placeholder. Each bound row gets a fresh click listener that reads the adapter's listener at tap
 * time.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a star's space marines: rank, avatar and name of each; a tap hands the member's
 * ids to the listener. The room type tells whose list it is (the star's own or a viewer's); a
 * member shows the same in both.
 */
public class KucyMemberAdapter extends RecyclerView.Adapter<KucyMemberAdapter.MemberHolder> {

    public interface OnMemberClickListener {
        void onMemberClick(long userId, long kugouId);
    }

    private final Context context;
    /**
     * Only setData changes this list. The caller's list is copied, so later edits to it show only
     * after another setData.
     */
    private final List<KucySpaceMarinesMemberEntity.MemberEntity> members = new ArrayList<>();
    private OnMemberClickListener listener;

    public KucyMemberAdapter(Context context, LiveRoomType roomType) {
        this.context = context;
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null clears the list. Every call redraws all rows, with no item-level change notifications.
     */
    public void setData(List<KucySpaceMarinesMemberEntity.MemberEntity> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return members.isEmpty();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_kucy_space_marines_member_item, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        final KucySpaceMarinesMemberEntity.MemberEntity member = members.get(position);
        // Null entries still take a row in getItemCount but are not bound.
        if (member == null) {
            return;
        }
        // rankId is shown as its plain number, for example 3 becomes "3".
        holder.rankView.setText(String.valueOf(member.rankId));
        holder.nameView.setText(member.nickName);
        ImageLoader.with2(context).buildRequest(ImageUrlUtils.normalizeUrl(member.avatar))
                .placeholder(R.drawable.fa_kucy_space_marines_avatar_placeholder)
                .into(holder.avatarView);
        // The listener field is read at tap time, so a setOnMemberClickListener made after binding
        // still applies to rows already on screen. With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(member.userId, member.kugouId);
                }
            }
        });
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    static class MemberHolder extends RecyclerView.ViewHolder {
        final TextView rankView;
        final ImageView avatarView;
        final TextView nameView;

        MemberHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.kucy_space_marines_member_rank);
            avatarView = (ImageView) itemView.findViewById(R.id.kucy_space_marines_member_avatar);
            nameView = (TextView) itemView.findViewById(R.id.kucy_space_marines_member_name);
        }
    }
}
