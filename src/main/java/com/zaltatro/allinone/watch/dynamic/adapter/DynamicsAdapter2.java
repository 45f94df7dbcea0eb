/*
 * Works out the row layout from state instead of storing it. itemCount gives the data rows, which
 * are none while the relation is blocked. A tools header appears only when the logged-in user is
 * the page's star, and an invite footer only on another star's page with pokeEnable. Both need at
 * least one data row, and getItemViewType and getItem map adapter positions through these counts.
 * Rows are built in code; ItemHolder binds one item and sends taps to the listener, passing
 * content taps through the lock check first. Per-id sets keep bought locks and the more-videos
 * fetch state across rebinds.
 */
package com.zaltatro.allinone.watch.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.widget.AutoPlayVideoLayout;
import com.zaltatro.allinone.watch.dynamic.widget.MultiImageView;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.FollowLockWidget;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MoreDynamicsEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The dynamics list of one star's page. Each row shows the author, the text, the pictures or the
 * video box (played by the page's ListScrollDelegate, or by this adapter when auto play is on),
 * the like and comment counts and, for a row with more videos, the "more videos" button. Every
 * tap goes to the page through DynamicsActionListener. On the star's own page a first row offers
 * publishing and the dynamics settings; on another star's page, while inviting is allowed, a last
 * row invites the star to post.
 */
public class DynamicsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DynamicsActionListener {
        /** A picture of the item was tapped. */
        void onItemClick(DynamicsDetailEntity.DynamicsItem item, int index);

        void onLikeClick(DynamicsDetailEntity.DynamicsItem item);

        void onShortVideoLike(DynamicsDetailEntity.DynamicsItem item);

        /** The item's more-videos button was tapped; the page answers with onMoreVideosLoaded. */
        void onMoreVideosRequest(DynamicsDetailEntity.DynamicsItem item);

        void onShortVideoClick(DynamicsDetailEntity.DynamicsItem item);

        void onFullScreenClick(DynamicsDetailEntity.DynamicsItem item, int index);

        void onPhotoClick(DynamicsDetailEntity.DynamicsItem item, int position, int itemType);

        /** Invite the star to post. */
        void onInviteClick();

        /** A row still being published was tapped: the page reloads. */
        void onPublishClick();

        /** The publish button of the own page. */
        void onUpIconClick();

        /** The settings button of the own page. */
        void onHotIconClick();

        /** The audit notice of a row was tapped. */
        void onAbnormalWarnClick(DynamicsDetailEntity.DynamicsItem item);

        /** The list stopped scrolling. */
        void onLinearLayoutScrolled(LinearLayoutManager layoutManager);

        /** A follow from a row succeeded (isFollow true) for the given author. */
        void onFollowClick(boolean isFollow, long kugouId, String channel);

        /** Played part (0 to 1) of the video at the item index. */
        float getPlayProgress(int itemIndex);
    }

    /**
     * View types returned by getItemViewType. Only TYPE_ITEM rows get an ItemHolder; the tools and
     * invite rows are plain holders built in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_TOOLS = 1;
    private static final int TYPE_INVITE = 2;
    /**
     * Used as the follow source and passed back through onFollowClick, so follows made from this
     * list carry the same channel value.
     */
    private static final String FOLLOW_CHANNEL = "dynamics_list";

    /**
     * The caller's list is kept as the same object, not copied. clearData empties it, and a caller
     * that changes it must notify the adapter itself.
     */
    private final List<DynamicsDetailEntity.DynamicsItem> items;
    private final int pageType;
    private final boolean darkStyle;
    private DynamicsActionListener listener;
    private FollowLockWidget.ContentLockChecker lockChecker;
    private DynamicsDetailEntity.StarInfo starInfo;
    private boolean autoPlay;
    private boolean pokeEnable;
    private boolean idolFans;
    /**
     * When true, itemCount is 0, which also removes the header and footer, so the list is empty
     * whatever items holds.
     */
    private boolean relationBlocked;
    /** Ids whose lock is not shown: the user has bought them. */
    private final Set<String> hiddenIds = new HashSet<>();
    /** Ids whose more videos are being fetched. */
    private final Set<String> loadingMoreIds = new HashSet<>();
    /** Ids whose more videos have been fetched. */
    private final Set<String> expandedIds = new HashSet<>();
    /**
     * Added in onAttachedToRecyclerView and removed in onDetachedFromRecyclerView. attachedView is
     * the list that release walks to reset the videos on screen.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView attachedView;

    public DynamicsAdapter2(List<DynamicsDetailEntity.DynamicsItem> items, DynamicsActionListener listener, int pageType, boolean darkStyle) {
        this.items = items;
        this.listener = listener;
        this.pageType = pageType;
        this.darkStyle = darkStyle;
    }

    public void setListener(DynamicsActionListener listener) {
        this.listener = listener;
    }

    public void setLockChecker(FollowLockWidget.ContentLockChecker checker) {
        this.lockChecker = checker;
    }

    /** With auto play the adapter plays each video row while it is on screen. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setStarInfo(DynamicsDetailEntity.StarInfo starInfo) {
        this.starInfo = starInfo;
        notifyDataSetChanged();
    }

    /** The user is an idol fan of the star: private pictures show unblurred. */
    public void setIdolFans(boolean idolFans) {
        this.idolFans = idolFans;
        notifyDataSetChanged();
    }

    public void setPokeEnable(boolean pokeEnable) {
        // Notifies only on a real change, because this flag adds or removes the invite footer.
        if (this.pokeEnable != pokeEnable) {
            this.pokeEnable = pokeEnable;
            notifyDataSetChanged();
        }
    }

    public void addHiddenIds(List<String> ids) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                // Ids are trimmed before they are stored, so an id sent with surrounding spaces
                // still matches the item.id that isLocked compares it with.
                this.hiddenIds.add(id.trim());
            }
        }
        notifyDataSetChanged();
    }

    /** A blacklist or block between the user and the star leaves the list without rows. */
    public void setRelation(NewRelationEntity relation) {
        this.relationBlocked = relation != null && (RelationHelper.getInstance().isBlacklisted(relation)
                || RelationHelper.getInstance().isBlockedByOther(relation));
        notifyDataSetChanged();
    }

    public void clearData() {
        if (this.items != null) {
            // Clears the shared list in place. The per-id sets are left alone; resetState clears
            // those.
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    /** Forgets the per-list state (more videos fetched or being fetched) before a refresh. */
    public void resetState() {
        this.loadingMoreIds.clear();
        this.expandedIds.clear();
    }

    /**
     * The page's answer to onMoreVideosRequest: null when fetching failed, so the button can be
     * tapped again.
     */
    public void onMoreVideosLoaded(DynamicsDetailEntity.DynamicsItem item, MoreDynamicsEntity data) {
        if (item == null) {
            return;
        }
        // The loading mark is cleared first, so a null result leaves the id in neither set. The
        // more button then shows its label again and accepts a new tap.
        this.loadingMoreIds.remove(item.id);
        if (data != null) {
            this.expandedIds.add(item.id);
        }
        notifyRow(item);
    }

    /** New status and cover of a dynamic's virtual product. */
    public void updateProductStatus(RecyclerView recyclerView, String dynamicId, int status, String cover) {
        // The lookup is a linear scan by id. An unknown id, or an item with no virtual product, is
        // ignored without error.
        DynamicsDetailEntity.DynamicsItem item = findItem(dynamicId);
        if (item == null || item.virtualProduct == null) {
            return;
        }
        item.virtualProduct.status = status;
        if (cover != null) {
            // A null cover keeps the current icon, so an update that changes only the status does
            // not blank the icon.
            item.virtualProduct.iconUrl = cover;
        }
        notifyRow(item);
    }

    public void updateCommentCount(RecyclerView recyclerView, String dynamicId, long count) {
        DynamicsDetailEntity.DynamicsItem item = findItem(dynamicId);
        if (item == null) {
            return;
        }
        item.commentCnt = count;
        notifyRow(item);
    }

    /** Stops every video row still shown and drops the page. */
    public void release() {
        // Only holders laid out as children right now are reached. Rows that have left the window
        // were already stopped in onViewDetachedFromWindow.
        if (this.attachedView != null) {
            for (int i = 0; i < this.attachedView.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = this.attachedView.getChildViewHolder(this.attachedView.getChildAt(i));
                if (holder instanceof ItemHolder) {
                    ((ItemHolder) holder).videoView.reset();
                }
            }
        }
        // After release the tap handlers find listener null and do nothing.
        this.listener = null;
        this.lockChecker = null;
    }

    /** The item shown at the adapter position, or null for the tool and invite rows. */
    public DynamicsDetailEntity.DynamicsItem getItem(int position) {
        // Example: on the own page with 5 items, position 0 is the tools row (index -1, so null)
        // and positions 1 to 5 map to items 0 to 4.
        int index = position - headerCount();
        if (this.items == null || index < 0 || index >= itemCount()) {
            return null;
        }
        return this.items.get(index);
    }

    private DynamicsDetailEntity.DynamicsItem findItem(String dynamicId) {
        if (TextUtils.isEmpty(dynamicId) || this.items == null) {
            return null;
        }
        for (DynamicsDetailEntity.DynamicsItem item : this.items) {
            if (item != null && dynamicId.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    private void notifyRow(DynamicsDetailEntity.DynamicsItem item) {
        // indexOf finds the data index, and notifyItemChanged shifts it by headerCount. For
        // example, index 2 on the own page becomes position 3. An item no longer in the list is
        // skipped.
        int index = this.items != null ? this.items.indexOf(item) : -1;
        if (index >= 0) {
            notifyItemChanged(index + headerCount());
        }
    }

    private boolean isSelfPage() {
        // False until starInfo is set and a user is logged in. setStarInfo notifies because this
        // result decides whether the tools header or the invite footer exists.
        return this.starInfo != null && GlobalUser.isLogin() && GlobalUser.getKugouId() == this.starInfo.kugouId;
    }

    private int itemCount() {
        return this.relationBlocked || this.items == null ? 0 : this.items.size();
    }

    private int headerCount() {
        return itemCount() > 0 && isSelfPage() ? 1 : 0;
    }

    private int footerCount() {
        // The footer needs !isSelfPage and the header needs isSelfPage, so at most one of the two
        // extra rows exists at a time.
        return itemCount() > 0 && this.pokeEnable && !isSelfPage() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return itemCount() + headerCount() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_TOOLS;
        }
        // Example: another star's page with 3 items and pokeEnable on has items at positions 0 to
        // 2 and the invite row at position 3.
        if (position >= headerCount() + itemCount()) {
            return TYPE_INVITE;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.attachedView = recyclerView;
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Reports only when scrolling settles to idle and the layout manager is a
                // LinearLayoutManager, and passes that manager itself to the listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null
                        && view.getLayoutManager() instanceof LinearLayoutManager) {
                    listener.onLinearLayoutScrolled((LinearLayoutManager) view.getLayoutManager());
                }
            }
        };
        recyclerView.addOnScrollListener(this.scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.scrollListener != null) {
            recyclerView.removeOnScrollListener(this.scrollListener);
            this.scrollListener = null;
        }
        this.attachedView = null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Auto play starts only a video box that is shown and has a URL. bind sets both, so photo
        // rows and rows without a URL stay still.
        if (this.autoPlay && holder instanceof ItemHolder) {
            AutoPlayVideoLayout videoView = ((ItemHolder) holder).videoView;
            if (videoView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(videoView.getVideoUrl())) {
                videoView.play();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the video whether or not autoPlay is on, so a playing video always stops when its
        // row leaves the window.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).videoView.stop();
        }
    }

    private TextView newText(Context context, float size) {
        TextView text = new TextView(context);
        text.setTextSize(size);
        // darkStyle gives white text, otherwise dark grey. Views that need another colour, such as
        // the audit notice, set it after this call.
        text.setTextColor(this.darkStyle ? Color.WHITE : Color.parseColor("#FF333333"));
        return text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = DisplayUtils.dip2px(context, 12);
        if (viewType == TYPE_TOOLS) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView publish = newText(context, 14);
            publish.setText("发布动态");
            publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUpIconClick();
                    }
                }
            });
            TextView settings = newText(context, 14);
            settings.setText("动态设置");
            settings.setPadding(padding, 0, 0, 0);
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHotIconClick();
                    }
                }
            });
            row.addView(publish);
            row.addView(settings);
            return new RecyclerView.ViewHolder(row) {
            };
        }
        if (viewType == TYPE_INVITE) {
            TextView invite = newText(context, 14);
            invite.setPadding(padding, padding, padding, padding);
            invite.setText("邀请主播更新动态");
            invite.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onInviteClick();
                    }
                }
            });
            return new RecyclerView.ViewHolder(invite) {
            };
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The content width is the list width minus the row's side padding, or the display width
        // when the parent has not been measured yet. It sizes the pictures and the video box; for
        // example, 1080 px with 36 px padding on each side gives 1008 px.
        return new ItemHolder(row, parent.getWidth() > 0 ? parent.getWidth() - 2 * padding : DisplayUtils.getDisplayWidth(context) - 2 * padding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // Tools and invite holders fail the instanceof check and bind nothing. For an item
            // row, the position is shifted back by headerCount to index the list.
            int index = position - headerCount();
            ((ItemHolder) holder).bind(this.items.get(index), index);
        }
    }

    private boolean isLocked(DynamicsDetailEntity.DynamicsItem item) {
        // An item stays locked until its id is in hiddenIds. bind shows a locked item's pictures
        // blurred.
        return item.isContentLock && !this.hiddenIds.contains(item.id);
    }

    /** A locked row first asks the lock checker, which may show its follow guide instead. */
    private boolean blockedByLock(DynamicsDetailEntity.DynamicsItem item) {
        // The checker is asked only for a locked item, and a true answer swallows the tap. When no
        // checker is set, a tap on a locked item goes through.
        return isLocked(item) && this.lockChecker != null && this.lockChecker.tryFollowGuide(true, true);
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private final LinearLayout row;
        private final TextView nameView;
        private final TextView followView;
        private final TextView auditView;
        private final TextView contentView;
        private final MultiImageView imagesView;
        private final AutoPlayVideoLayout videoView;
        private final TextView productView;
        private final TextView moreView;
        private final TextView likeView;
        private final TextView commentView;
        /**
         * bind sets these and every click handler reads them, so a tap always acts on the row's
         * current item.
         */
        private DynamicsDetailEntity.DynamicsItem item;
        private int index;

        ItemHolder(LinearLayout row, int contentWidth) {
            super(row);
            this.row = row;
            Context context = row.getContext();
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.HORIZONTAL);
            this.nameView = newText(context, 14);
            // Weight 1 on width 0 lets the name fill the space the follow button leaves at the end
            // of the header.
            header.addView(this.nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            this.followView = newText(context, 13);
            this.followView.setText("关注");
            header.addView(this.followView);
            row.addView(header);
            this.auditView = newText(context, 12);
            this.auditView.setTextColor(Color.parseColor("#FFFF5A5A"));
            row.addView(this.auditView);
            this.contentView = newText(context, 15);
            row.addView(this.contentView);
            this.imagesView = new MultiImageView(context);
            this.imagesView.setId(R.id.ItemContentViewId);
            this.imagesView.setContentWidth(contentWidth);
            row.addView(this.imagesView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.videoView = new AutoPlayVideoLayout(context);
            this.videoView.init();
            // A 16:9 box. For example, a content width of 1008 px gives a height of 1008 * 9 / 16
            // = 567 px.
            row.addView(this.videoView, new LinearLayout.LayoutParams(contentWidth, contentWidth * 9 / 16));
            this.productView = newText(context, 13);
            row.addView(this.productView);
            this.moreView = newText(context, 13);
            row.addView(this.moreView);
            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            this.likeView = newText(context, 13);
            bottom.addView(this.likeView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            this.commentView = newText(context, 13);
            bottom.addView(this.commentView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(bottom);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing item, a missing listener, or a lock the checker stops each ends
                    // the tap before any routing.
                    if (item == null || listener == null || blockedByLock(item)) {
                        return;
                    }
                    // A row still being published only reloads the page.
                    if (item.isCache) {
                        listener.onPublishClick();
                    } else if (item.isShortVideo()) {
                        listener.onShortVideoClick(item);
                    } else {
                        // For an ItemHolder the holder's view type is always TYPE_ITEM, so that is
                        // the value passed here.
                        listener.onPhotoClick(item, index, getItemViewType());
                    }
                }
            });
            this.imagesView.setOnImageClickListener(new MultiImageView.OnImageClickListener() {
                @Override
                public void onImageClick(View v, int position) {
                    if (item != null && listener != null && !blockedByLock(item)) {
                        listener.onItemClick(item, position);
                    }
                }
            });
            this.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null || listener == null || blockedByLock(item)) {
                        return;
                    }
                    if (item.isShortVideo()) {
                        listener.onShortVideoClick(item);
                    } else {
                        // The current play progress for this row's index is stored on the item
                        // before onFullScreenClick receives it.
                        item.playProgress = listener.getPlayProgress(index);
                        listener.onFullScreenClick(item, index);
                    }
                }
            });
            this.auditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && listener != null) {
                        listener.onAbnormalWarnClick(item);
                    }
                }
            });
            this.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a fetch is running or after one has succeeded. Only
                    // onMoreVideosLoaded with null data makes the button live again.
                    if (item == null || listener == null || loadingMoreIds.contains(item.id) || expandedIds.contains(item.id)) {
                        return;
                    }
                    loadingMoreIds.add(item.id);
                    // The text changes at once on tap. A rebind shows the same loading text
                    // because the id stays in loadingMoreIds.
                    moreView.setText("加载中...");
                    listener.onMoreVideosRequest(item);
                }
            });
            this.likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null || listener == null) {
                        return;
                    }
                    // The like is toggled locally before the listener is told. An isLike of 1
                    // becomes 0 and the count drops by one; any other value becomes 1 and the
                    // count rises by one. The count never goes below 0, so unliking at a count of
                    // 0 leaves 0.
                    boolean like = item.isLike != 1;
                    item.isLike = like ? 1 : 0;
                    item.likeCnt = Math.max(0, item.likeCnt + (like ? 1 : -1));
                    bindCounts();
                    if (item.isShortVideo()) {
                        listener.onShortVideoLike(item);
                    } else {
                        listener.onLikeClick(item);
                    }
                }
            });
            this.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow();
                }
            });
        }

        private DynamicsDetailEntity.StarInfo authorOf(DynamicsDetailEntity.DynamicsItem item) {
            // The item's own starInfo wins. The page's starInfo is the fallback for items that
            // carry none, so many rows can share one author object.
            return item.starInfo != null ? item.starInfo : starInfo;
        }

        private void follow() {
            // The item and author are captured now because the holder may be rebound to another
            // item before the follow callback returns.
            final DynamicsDetailEntity.DynamicsItem target = this.item;
            final DynamicsDetailEntity.StarInfo author = target != null ? authorOf(target) : null;
            if (author == null) {
                return;
            }
            FollowParam param = new FollowParam();
            param.setSource(FOLLOW_CHANNEL);
            param.setDynamicId(target.id);
            param.setKugouId(author.kugouId);
            // The fourth argument is true whenever the author's roomId is positive.
            FollowHelper.follow(this.row.getContext(), author.userId, author.roomId > 0L, true, param, new FollowHelper.FollowCallback() {
                @Override
                public void onSuccess() {
                    // The author and the item are both marked followed, and the whole list is
                    // redrawn. A shared author object can back many rows, and each of their follow
                    // buttons must hide.
                    author.followed = true;
                    target.followed = true;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onFollowClick(true, author.kugouId, FOLLOW_CHANNEL);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                }
            });
        }

        void bind(DynamicsDetailEntity.DynamicsItem item, int index) {
            this.item = item;
            this.index = index;
            this.row.setTag(item);
            // The video is reset before the null check, so a recycled holder never keeps playing
            // or showing the previous row's video.
            this.videoView.reset();
            if (item == null) {
                return;
            }
            // The page finds a row by this tag and takes the tagged view's parent as the row.
            ((View) this.nameView.getParent()).setTag(item.id);
            DynamicsDetailEntity.StarInfo author = authorOf(item);
            this.nameView.setText(author != null ? author.nickName : "");
            boolean self = author != null && GlobalUser.isLogin() && GlobalUser.getKugouId() == author.kugouId;
            // The follow button shows only when there is an author who is not the logged-in user,
            // is not yet followed, and the item allows following.
            this.followView.setVisibility(author != null && !self && !author.followed && item.canFollow() ? View.VISIBLE : View.GONE);

            String audit = item.getDynamicAuditInfo();
            this.auditView.setVisibility(TextUtils.isEmpty(audit) ? View.GONE : View.VISIBLE);
            this.auditView.setText(audit);
            this.contentView.setVisibility(TextUtils.isEmpty(item.contentTitle) ? View.GONE : View.VISIBLE);
            this.contentView.setText(item.contentTitle);

            boolean video = item.isShortVideo() || item.isHighLightVideo();
            // Video comes first: a short or highlight video item shows no picture grid even when
            // imgs is filled.
            boolean images = !video && item.imgs != null && !item.imgs.isEmpty();
            this.imagesView.setVisibility(images ? View.VISIBLE : View.GONE);
            if (images) {
                this.imagesView.setSelf(self);
                this.imagesView.setPrivate(item.isPrivate());
                // The grid counts as followed for idol fans of the page's star, or when the row's
                // author is followed.
                this.imagesView.setFollowed(idolFans || (author != null && author.followed));
                this.imagesView.setBlurred(isLocked(item));
                this.imagesView.setImages(item.imgs);
            }
            this.videoView.setVisibility(video ? View.VISIBLE : View.GONE);
            if (video) {
                this.videoView.bindItem(item);
                // A short video plays its own link; a highlight video plays the URL the item gives
                // for it.
                this.videoView.setVideoUrl(item.isShortVideo() ? item.shortVideoEntity.link : item.getHighLightVideoUrl());
            }

            // The product line needs a virtual product with a positive productId; a product with
            // id 0 stays hidden.
            boolean product = item.virtualProduct != null && item.virtualProduct.productId > 0;
            this.productView.setVisibility(product ? View.VISIBLE : View.GONE);
            if (product) {
                this.productView.setText(item.virtualProduct.productName);
            }

            // The button hides once the id is in expandedIds. Otherwise it shows the loading text
            // while fetching, then showDesc, or else a label with the count, for example (3) for a
            // count of 3.
            boolean more = item.more != null && item.more.count > 0 && !expandedIds.contains(item.id);
            this.moreView.setVisibility(more ? View.VISIBLE : View.GONE);
            if (more) {
                this.moreView.setText(loadingMoreIds.contains(item.id) ? "加载中..."
                        : (TextUtils.isEmpty(item.more.showDesc) ? "更多视频(" + item.more.count + ")" : item.more.showDesc));
            }
            bindCounts();
        }

        void bindCounts() {
            // Reads this.item without a null check. bind returns before calling this for a null
            // item, and the like tap checks item first.
            this.likeView.setText((this.item.isLike == 1 ? "已赞 " : "赞 ") + NumberFormatUtils.formatCount(this.item.likeCnt));
            this.commentView.setText("评论 " + NumberFormatUtils.formatCount(this.item.commentCnt));
        }
    }
}
