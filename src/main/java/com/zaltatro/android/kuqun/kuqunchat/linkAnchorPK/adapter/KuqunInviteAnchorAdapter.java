/*
 * Shows a list of anchors, each row with an avatar, nickname, star-level badge, ID and a status
 * button whose look depends on the entry's live and inviting flags. When a logged-in user taps the
 * status button, the adapter hands the row's bound entry and its invite type to
 * AnchorInviteHelper, which reports back through onInviteResult. That callback shows a toast and
 * posts an InviteEvent on EventBus. The adapter registers through BusRegistry while attached to a
 * RecyclerView, so it receives the event on the main thread, finds the row by group_id, marks it
 * inviting and redraws only that row. An optional CanInviteChecker can suppress all result
 * handling.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.KuqunInviteAnchorEntity;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.helper.AnchorInviteHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type.InviteEvent;
import com.zaltatro.android.kuqun.richlevel.RichLevelSmallHolder;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KuqunInviteAnchorAdapter extends RecyclerView.Adapter implements AnchorInviteHelper.InviteCallback {

    /**
     * Host context of the fragment, used for Glide loads, the avatar transform and the status
     * drawables.
     */
    private Context context;


    /**
     * Backing list for all rows; getAnchors returns this same list, so changes made through it are
     * shown only after a notify call.
     */
    private List<KuqunInviteAnchorEntity> anchors = new ArrayList<>();


    private WeakReference<KuQunChatFragment> fragmentRef;


    /**
     * Built once with 100 dp passed for both sizes and applied to every avatar load.
     */
    private RoundRectTransform imageOptions;


    /**
     * Built with this adapter as its callback, so each invite it sends comes back through
     * onInviteResult.
     */
    private AnchorInviteHelper presenter;


    /**
     * Passed unchanged with every invite, so all rows of one adapter use the same kind of invite.
     */
    private int inviteType;


    /**
     * Optional; when set and canInvite() returns false, onInviteResult does nothing, with no toast
     * and no InviteEvent.
     */
    private CanInviteChecker guard;

    public KuqunInviteAnchorAdapter(KuQunChatFragment chatFragment, int inviteType) {
        context = chatFragment.getHostContext();
        fragmentRef = new WeakReference<>(chatFragment);
        this.inviteType = inviteType;
        imageOptions = new RoundRectTransform(context, DisplayUtils.dpToPx(context, 100), DisplayUtils.dpToPx(context, 100));
        presenter = new AnchorInviteHelper(chatFragment, this);

    }

    /**
     * isRefresh true replaces the rows and false appends them, e.g. 10 rows plus a page of 5 gives
     * 15; list must not be null because addAll is called on it.
     */
    public void updateAnchors(boolean isRefresh, List<KuqunInviteAnchorEntity> list) {
        if (isRefresh) {
            anchors.clear();
        }
        anchors.addAll(list);
        notifyDataSetChanged();
    }

    public List<KuqunInviteAnchorEntity> getAnchors() {
        return anchors;
    }

    public void clearAnchors() {
        anchors.clear();
        notifyDataSetChanged();
    }

    /**
     * Inflated with a null parent; the click listener reads holder.anchor at click time, so a
     * recycled holder always invites the entry it was last bound to.
     */
    public AnchorViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), KuqunResources.layout.invite_anchor_item, null);
        final AnchorViewHolder holder = new AnchorViewHolder(view);
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginChecker.isLoggedIn()) {
                    return;
                }
                presenter.invite(holder.anchor, inviteType);
            }
        });
        return holder;
    }


    /**
     * Linear search that returns the first index whose group_id equals the anchor's, skipping null
     * entries; returns -1 for a null anchor, an empty list or no match.
     */
    private int indexOfAnchor(KuqunInviteAnchorEntity anchor) {
        if (anchor == null || !ListUtils.isNotEmpty(anchors)) {
            return -1;
        }
        for (int i = 0; i < anchors.size(); i++) {
            KuqunInviteAnchorEntity entity = anchors.get(i);
            if (entity == null) {
                continue;
            }
            if (entity.group_id == anchor.group_id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An empty list, a position outside 0..size-1 or a null entry returns early and leaves the
     * holder showing its previous data.
     */
    public void bindHolder(AnchorViewHolder holder, int position) {
        if (!ListUtils.isNotEmpty(anchors)) return;
        int size = anchors.size();
        if (position < 0 || position > (size - 1)) {
            return;
        }
        KuqunInviteAnchorEntity entity = anchors.get(position);
        if (entity == null) {
            return;
        }
        holder.anchor = entity;
        // Loads the avatar URL with a default placeholder, then applies the rounded transform
        // before placing it into the avatar view.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(context).load(entity.img).placeholder(KuqunResources.drawable.invite_anchor_avatar_default);
        ((RequestBuilder) requestBuilder.transform(imageOptions)).into(holder.avatarView);

        if (!TextUtils.isEmpty(entity.nickname)) {
            holder.nicknameView.setText(entity.nickname);
            holder.nicknameView.setVisibility(View.VISIBLE);
        } else {
            holder.nicknameView.setVisibility(View.INVISIBLE);
        }

        // Null when the item layout has no star-level container, in which case the badge is
        // skipped.
        if (holder.starLevelView != null) {
            holder.starLevelView.showSmallBadge(entity.star_level);
        }

        // A group_id of 0 or less hides the ID text; INVISIBLE keeps its space so the row layout
        // does not shift.
        if (entity.group_id > 0) {
            holder.idView.setText("ID:" + entity.group_id);
            holder.idView.setVisibility(View.VISIBLE);
        } else {
            holder.idView.setVisibility(View.INVISIBLE);
        }

        // Three backgrounds are built on every bind: the gradient for "invite", a translucent copy
        // of it for "inviting", and a flat one for offline.
        Drawable pkDrawable = LevelStyleHelper.createGradientRaw(3, new int[]{0xFFFF91C0, 0xFFFF5A9F}, 100);
        Drawable pkStatusDrawable = LevelStyleHelper.createGradientRaw(3, new int[]{0x4DFF91C0, 0x4DFF5A9F}, 100);
        Drawable offDrawable = LevelStyleHelper.createHexDrawable(context, "#F5F7FA", 100);
        // is_live of 0 shows offline whatever is_inviting holds; for any other value, only
        // is_inviting == 1 shows the inviting state and everything else shows the invite button.
        if (entity.is_live == 0) {//非开播状态
            LevelStyleHelper.setBackgroundCompat(holder.statusView, offDrawable);
            holder.statusView.setText(StringUtils2.getString(KuqunResources.string.invite_anchor_offline));
            holder.statusView.setTextColor(ColorUtils2.parseColorOr("#BBBBBB", Color.GRAY));
        } else {//开播状态
            if (entity.is_inviting == 1) {//邀请中状态
                LevelStyleHelper.setBackgroundCompat(holder.statusView, pkStatusDrawable);
                holder.statusView.setText(StringUtils2.getString(KuqunResources.string.invite_anchor_inviting));
                holder.statusView.setTextColor(0xFFFFFFFF);
            } else {
                LevelStyleHelper.setBackgroundCompat(holder.statusView, pkDrawable);
                holder.statusView.setText(StringUtils2.getString(KuqunResources.string.invite_anchor_invite));
                holder.statusView.setTextColor(0xFFFFFFFF);
            }
        }


    }


    @Override
    public int getItemCount() {
        return anchors.size();
    }


    @Override
    public void onInviteResult(int result, KuqunInviteAnchorEntity entity) {
        if (guard != null && !guard.canInvite()) {
            return;
        }
        if (entity == null) {
            return;
        }
        KuqunUtils.showToast(StringUtils2.getString(KuqunResources.string.invite_anchor_sent));
        //成功后修改列表中对应Item的邀请状态
        EventBus.getDefault().post(new InviteEvent(result, entity));
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration runs each time the adapter is attached, matching the unregister in
        // onDetachedFromRecyclerView.
        BusRegistry.register2(this.getClass().getClassLoader(), this.getClass().getName(), this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets the owner unregister without waiting for detach from the RecyclerView.
     */
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets is_inviting to 1 on the row with the same group_id without looking at event.result,
     * then rebinds only that row so its button shows the inviting state.
     */
    public void onEventMainThread(InviteEvent event) {
        if (event == null || event.entity == null) {
            return;
        }
        int index = indexOfAnchor(event.entity);
        if (index < 0 || index >= anchors.size()) {
            return;
        }
        if (anchors.get(index) != null) {
            anchors.get(index).is_inviting = 1;
        }
        notifyItemChanged(index);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnchorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public static class AnchorViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set in bindHolder and read by the status click listener to know which anchor to invite.
         */
        public KuqunInviteAnchorEntity anchor;


        //头像
        public ImageView avatarView;
        //名称
        public TextView nicknameView;
        //Id
        public TextView idView;

        //状态，如邀请、邀请中、离线
        public TextView statusView;

        //歌星等级
        public RichLevelSmallHolder starLevelView;

        /**
         * The star-level container is optional; starLevelView stays null when the layout lacks it.
         */
        public AnchorViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(KuqunResources.id.invite_anchor_avatar);
            nicknameView = (TextView) itemView.findViewById(KuqunResources.id.invite_anchor_nickname);
            idView = (TextView) itemView.findViewById(KuqunResources.id.invite_anchor_id);
            statusView = (TextView) itemView.findViewById(KuqunResources.id.invite_anchor_status);
            View starLevelViewParent = itemView.findViewById(KuqunResources.id.invite_anchor_star_level);
            if (starLevelViewParent != null) {
                starLevelView = new RichLevelSmallHolder(starLevelViewParent);
            }
        }
    }


    /**
     * 可否邀请的检测
     */
    public interface CanInviteChecker {
        /**
         * Returning false makes onInviteResult ignore the result.
         */
        boolean canInvite();
    }

    /**
     * Passing null removes the check, so every result is handled.
     */
    public void setGuard(CanInviteChecker guard) {
        this.guard = guard;
    }
}
