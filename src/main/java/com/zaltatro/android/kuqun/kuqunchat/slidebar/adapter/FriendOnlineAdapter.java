/*
 * Shows online friends as a row of items in the live-room slide bar, with spacing added on the
 * left and right. Each row has a rounded avatar, a nickname and, when present, a gradient badge
 * for what the friend is playing. setFriends replaces the backing list and rebinds everything, and
 * onBindViewHolder delegates to bindFriend. The click listener set at inflation reads the holder's
 * current friend. Once the user is logged in and the host context is ready, a tap first offers the
 * jump to the chat fragment's link interceptor, falls back to opening the friend's room, and then
 * dismisses the slide bar. A spacing decoration is added on attach and removed on detach.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.event.RoomJumpEvent;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunFriendOnLineEntity;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.ui.SlideBarContract.SlideBarListener;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.widget.FrameAnimationView;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class FriendOnlineAdapter extends RecyclerView.Adapter<FriendOnlineAdapter.FriendViewHolder> {
    private SlideBarListener callback;
    private DelegateFragment fragment;
    private Context context;
    /**
     * Created once in the constructor with two 10dp values and reused for every avatar load.
     */
    private RoundRectTransform roundedTransform;
    /**
     * setFriends replaces this by reference and does not copy it. It must be non-null because
     * getItemCount calls size() on it.
     */
    public List<KuqunFriendOnLineEntity.FriendVoList> friends = new ArrayList<>();

    public FriendOnlineAdapter(DelegateFragment fragment, SlideBarListener callback) {
        this.fragment = fragment;
        this.callback = callback;
        // The host context is read once here and reused for Glide and for the decoration's dp
        // conversions.
        context = fragment.getHostContext();
        roundedTransform = new RoundRectTransform(context, DisplayUtils.dpToPx(context, 10.0F), DisplayUtils.dpToPx(context, 10.0F));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach adds a new decoration, and onDetachedFromRecyclerView removes it so that
        // reattaching does not stack the spacing.
        recyclerView.addItemDecoration(new FriendSpacingDecoration(context));
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Walks backwards so that removing an index does not shift the decorations still to be
        // checked.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof FriendSpacingDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
    }

    public void setFriends(List<KuqunFriendOnLineEntity.FriendVoList> list) {
        friends = list;
        // notifyDataSetChanged rebinds every visible row, because no per-item diff is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {
        bindFriend(holder, position);
    }

    public FriendViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are not applied.
        View itemView = View.inflate(parent.getContext(), KuqunResources.LayoutRes.kuqun_slidebar_friend_item, null);
        final FriendViewHolder holder = new FriendViewHolder(itemView);
        // One listener is set per holder when it is created. It reads holder.friend at click time,
        // so it follows whatever row the recycled holder is bound to.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginChecker.isLoggedIn()) {
                    return;
                }
                // bindFriend stores null entries in holder.friend, so taps on such rows are
                // ignored here.
                if (holder.friend == null) {
                    return;
                }
                onFriendClicked(holder);
            }
        });
        return holder;
    }

    private void onFriendClicked(FriendViewHolder holder) {
        if (holder == null || holder.friend == null) {
            return;
        }
        if (!KuqunUtilsCommon.isContextReady(fragment.getHostContext())) {
            return;
        }
        // A zero group_id is excluded so that a friend with no room never matches a current id
        // that is also zero. Tapping a friend who is already in the current room only shows a
        // toast.
        if (holder.friend.group_id != 0 && holder.friend.group_id == GroupStatusManager.getInstance().getGroupId()) {
            KuqunUtils.showToast("你已经在TA的直播间");
            return;
        }
        RoomJumpEvent roomJumpEvent = new RoomJumpEvent(2, holder.friend.group_id, "/直播间侧边栏/好友在玩");
        // fragment must be a KuQunChatFragment, or this cast throws. The interceptor gets the
        // first chance to handle the jump. Only when it returns false is the room opened directly,
        // using the same source path.
        boolean success = ((KuQunChatFragment) fragment).tryInterceptLink(1, roomJumpEvent);
        if (!success) {
            KuqunNavigationUtils.openKuqunChatWithSource(fragment, holder.friend.group_id, 0, "/直播间侧边栏/好友在玩", "ys_204");
        }
        // The slide bar is dismissed on both paths, after the jump has been started.
        if (callback != null) {
            callback.dismissSlideBar();
        }
    }

    public void bindFriend(FriendViewHolder holder, int position) {
        KuqunFriendOnLineEntity.FriendVoList data = this.friends.get(position);
        // holder.friend is assigned before the null check so that a recycled holder never keeps an
        // earlier row's friend.
        holder.friend = data;
        if (data == null) {
            return;
        }
        // Any exception during binding is printed and swallowed, which can leave the row partly
        // bound.
        try {
            Glide.with(context).load(data.img).placeholder(KuqunResources.DrawableRes.kuqun_image_placeholder).transform(roundedTransform).into(holder.avatar);

            // An empty nickname clears the text.
            if (!TextUtils.isEmpty(data.nick_name)) {
                holder.nickName.setText(data.nick_name);
            } else {
                holder.nickName.setText("");
            }

            // Only the first playing entry is shown. An empty list or a null first entry hides the
            // badge.
            if (ListUtils.isNotEmpty(data.playingVos) && data.playingVos.get(0) != null) {
                KuqunFriendOnLineEntity.PlayingVos playingVo = data.playingVos.get(0);
                int[] colorInts = new int[2];
                // A missing or unparsable color falls back to opaque grey (0xFF888888) for that
                // end of the gradient.
                colorInts[0] = ColorUtils2.parseColorOr(playingVo.bgColorStart, 0xFF888888);
                colorInts[1] = ColorUtils2.parseColorOr(playingVo.bgColorEnd, 0xFF888888);
                LevelStyleHelper.setBackgroundGradient(holder.playingBackground, 3, colorInts, 10.0F);
                if (!TextUtils.isEmpty(playingVo.name)) {
                    holder.playingName.setText(playingVo.name);
                } else {
                    holder.playingName.setText("");
                }
                holder.playingBackground.setVisibility(View.VISIBLE);
                holder.playingAnimation.play();
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout.
                holder.playingBackground.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return this.friends.size();
    }

    public static class FriendViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public LinearLayout playingBackground;

        public FrameAnimationView playingAnimation;

        public TextView playingName;

        public KuqunFriendOnLineEntity.FriendVoList friend;

        public TextView nickName;

        public FriendViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(KuqunResources.IdRes.kuqun_friend_avatar);
            playingBackground = itemView.findViewById(KuqunResources.IdRes.kuqun_friend_playing_layout);
            playingAnimation = itemView.findViewById(KuqunResources.IdRes.kuqun_friend_playing_anim);
            playingName = itemView.findViewById(KuqunResources.IdRes.kuqun_friend_playing_name);
            nickName = itemView.findViewById(KuqunResources.IdRes.kuqun_friend_nick_name);
        }
    }

    public class FriendSpacingDecoration extends RecyclerView.ItemDecoration {
        int innerMargin;
        int edgeMargin;

        public FriendSpacingDecoration(Context context) {
            edgeMargin = DisplayUtils.dpToPx(context, 20.0F);
            innerMargin = DisplayUtils.dpToPx(context, 10.0F);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = edgeMargin;
            } else {
                outRect.left = innerMargin;
            }
            // Uses the adapter's item count, not the RecyclerView's child count, so the right edge
            // is added only on the true last item. For example, with 3 items, a 20dp edge and a
            // 10dp inner margin: position 0 gets left 20, position 1 gets left 10, and position 2
            // gets left 10 and right 20. With one item, the only row gets left 20 and no right
            // margin.
            int count = getItemCount();
            if (count > 1 && position == count - 1) {
                outRect.right = edgeMargin;
            }
        }
    }
}
