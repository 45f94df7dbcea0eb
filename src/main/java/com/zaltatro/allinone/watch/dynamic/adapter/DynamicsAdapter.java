package com.zaltatro.allinone.watch.dynamic.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.config.DynamicsRouter;
import com.zaltatro.allinone.watch.dynamic.config.HotTabConfig;
import com.zaltatro.allinone.watch.dynamic.entity.CommentAction;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsItemValidator;
import com.zaltatro.allinone.watch.dynamic.helper.RadioStatisticsHelper;
import com.zaltatro.allinone.watch.dynamic.helper.RedPacketAction;
import com.zaltatro.allinone.watch.dynamic.helper.SpanAppender;
import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer;
import com.zaltatro.allinone.watch.dynamic.helper.TopicSpanHelper;
import com.zaltatro.allinone.watch.dynamic.holder.MessageEntranceViewHolder;
import com.zaltatro.allinone.watch.dynamic.holder.ReadFinishViewHolder;
import com.zaltatro.allinone.watch.dynamic.shineview.ShineButton;
import com.zaltatro.allinone.watch.dynamic.widget.AutoPlayVideoLayout;
import com.zaltatro.allinone.watch.dynamic.widget.HotTopicViewHolder;
import com.zaltatro.allinone.watch.dynamic.widget.MultiImageView;
import com.zaltatro.allinone.watch.dynamic.widget.RipperAnimationView;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.color.SkinColorManager;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseRecyclerAdapter;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.color.ColorUtils;
import com.zaltatro.dorvatia.allinone.common.view.SimpleExpandableTextView;
import com.zaltatro.dorvatia.allinone.common.widget.ClickableTextSpan;
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.TriangleView;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.delegate.DelegateCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.dynamic.DynamicItemView;
import com.zaltatro.dorvatia.allinone.watch.dynamic.holder.NoMoreViewHolder;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MoreDynamicsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.DynamicsItemClickInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HotTopicEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.SongPrivilegeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageSpanClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.allinone.watch.nft.router.NftRouter;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioPlayerParamsEntity;
import com.zaltatro.dorvatia.allinone.watch.songplay.SongPlayEvent;
import com.zaltatro.dorvatia.allinone.watch.songplay.SongStatisticsHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.entity.HighLightDetailEntity;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongCollectManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DynamicsAdapter extends RecyclerView.Adapter {
    /**
     * View types from 256 upward belong to rows the adapter builds itself (256, used inline below,
     * is the load-more footer). Item content types such as 1, 3 and 5 to 9 pass through unchanged
     * as their own view types, and content type 12 is turned into 272, 273 or 274 by
     * getItemViewType, so the two ranges must not overlap when new types are added.
     */
    public static final int ITEMVIEWTYPE_GUARD_ENTRANCE = 257;
    public static final int ITEMVIEWTYPE_HOT_TOPIC = 260;
    public static final int ITEMVIEWTYPE_OFFICIAL_FOLLOW = 258;
    public static final int ITEMVIEWTYPE_READ_FINISH = 275;
    public static final int ITEMVIEWTYPE_TAIL = 262;
    public static final int ITEMVIEWTYPE_VIRTUAL_PRODUCT_AUDIO = 273;
    public static final int ITEMVIEWTYPE_VIRTUAL_PRODUCT_IMAGE = 272;
    public static final int ITEMVIEWTYPE_VIRTUAL_PRODUCT_VIDEO = 274;
    private static final int ITEMVIEWTYPE_PRIVATE_MESSAGE = 259;
    private final DynamicsDetailEntity.DynamicsItem guardItem;
    private final HotTopicEntity hotTopic;
    /**
     * Extra videos fetched for a row, keyed by the row's dynamic id. bindMoreVideos writes it,
     * toggleMoreVideos and the strip's click listener read it, and clearItems empties it. A key
     * may map to null or an empty list, which toggleMoreVideos treats as still loading and answers
     * with the spinner.
     */
    private final Map<String, List<DynamicsDetailEntity.DynamicsItem>> moreVideosMap = new HashMap();
    private final DynamicsDetailEntity.DynamicsItem officialItem;
    private final DynamicsDetailEntity.DynamicsItem tailItem;
    private int pageType;
    private List<DynamicsDetailEntity.DynamicsItem> items;
    /**
     * Ids of dynamics whose text should open expanded. onBindViewHolder copies membership into
     * holder.isExpanded and updateExpandButton reopens such rows after their text is set;
     * addExpandedIds, clearExpandedIds and resetState are the only writers.
     */
    private List<String> expandedIds = new ArrayList();
    private DelegateCallback dynamicsSdk;
    private OnVideoActionListener videoActionListener;
    private OnFollowListener followListener;
    private OnHeaderListener headerListener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Built lazily from the first parent seen in onCreateViewHolder, measuring with the item
     * layout's own text view; while it is null updateExpandButton keeps every expand toggle
     * hidden.
     */
    private TextMeasurer expandHelper;
    private boolean followEnabled;
    private boolean idolFansEnabled;
    private DynamicsDetailEntity.StarInfo starInfo;
    private boolean photoGuardVisited;
    private boolean hideLoadMore;
    private Context context;
    /**
     * The footer and message rows are single instances reused for the whole adapter life, so the
     * contains and remove checks in getItemCount, setHasMore and clearItems test for these same
     * objects.
     */
    private final DynamicsDetailEntity.DynamicsItem loadMoreItem = new DynamicsDetailEntity.DynamicsItem(256);
    private final DynamicsDetailEntity.DynamicsItem messageItem = new DynamicsDetailEntity.DynamicsItem(ITEMVIEWTYPE_PRIVATE_MESSAGE);
    private DynamicsDetailEntity.OfficialInfo officialInfo;
    private OnGiftSendListener giftSendListener;
    private String playingHash;
    /**
     * playingHash, playingHolder, playingPosition and playStatus together track the song row
     * tapped last. SongViewHolder's tap writes the first three, updatePlayStatus writes the hash
     * and status, and resetState and releaseSong clear all four together so they never point at
     * different songs.
     */
    private SongViewHolder playingHolder;
    private int playingPosition = -1;
    private int playStatus;
    /**
     * Dynamic ids whose audit warning show event was already reported, so binding the same row
     * again while scrolling does not report twice; clearItems empties it with the list.
     */
    private final Set<String> auditWarnedIds = new HashSet();
    private SongCollectManager songSheetManager = SongCollectManager.getInstance();
    /**
     * Each flag lets its badge show event fire at most once per adapter instance; no method in the
     * adapter sets either back to false, not even resetState or clearItems.
     */
    private boolean hotIconShown = false;
    private boolean upIconShown = false;
    /**
     * Whether the photo grid applies the unfolded height cap; set from the device check in the
     * constructor and replaceable through setFoldSupported.
     */
    private boolean foldable = false;
    private boolean starOnly;

    /**
     * The adapter stores the caller's list reference and edits it in place here, in getItemCount,
     * setHasMore, setHotTopic and elsewhere, so the caller sees every inserted or removed row. On
     * page type 1 the private-message row is put first unless the entrance is switched off
     * globally; its entrance data arrives later through setMessageEntrance.
     */
    public DynamicsAdapter(Context context, DelegateCallback dynamicsSdk, List<DynamicsDetailEntity.DynamicsItem> items, int pageType) {
        this.guardItem = new DynamicsDetailEntity.DynamicsItem(ITEMVIEWTYPE_GUARD_ENTRANCE);
        this.officialItem = new DynamicsDetailEntity.DynamicsItem(ITEMVIEWTYPE_OFFICIAL_FOLLOW);
        this.tailItem = new DynamicsDetailEntity.DynamicsItem(ITEMVIEWTYPE_TAIL);
        this.hotTopic = new HotTopicEntity();
        this.dynamicsSdk = dynamicsSdk;
        this.items = items;
        this.context = context;
        this.pageType = pageType;
        if (pageType == 1 && !FAConstant.isMessageEntranceHidden()) {
            items.add(0, this.messageItem);
        }
        this.foldable = FoldableChecker.isFoldSupported();
    }

    /**
     * The grid form of a profile tab (a star's dynamics or the dynamics a user liked): no SDK
     * callback, the tab listens through {@link #setOnActionListener}.
     */
    public DynamicsAdapter(Context context, List<DynamicsDetailEntity.DynamicsItem> items, int pageType) {
        this(context, null, items, pageType);
    }

    /** What a profile tab hears from its grid: a retry tap, a tapped item, the like-privacy switch. */
    public interface OnActionListener {
        void onRetry();

        void onItemClick(int position);

        void onSwitchChanged(boolean checked);
    }

    /**
     * Non-null only when a profile tab grid registers itself; onBindViewHolder then gives every
     * row an item-click listener that reports the position.
     */
    private OnActionListener actionListener;
    private int screenWidth;
    /**
     * Read by the span lookup on every call, so a later applySpanCount also changes how wide the
     * full-width rows are.
     */
    private int spanCount = 1;
    // -1 until known; 1 when the liked dynamics are visible to others, 0 when private.
    private int likeStatus = -1;

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** The width the grid cells are measured from (changes when a foldable opens or closes). */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    /** Overrides the device check of the constructor, for pages that decide fold support themselves. */
    public void setFoldSupported(boolean foldSupported) {
        this.foldable = foldSupported;
    }

    /**
     * Lays the list out in spanCount columns: content items take one cell, the rows the adapter
     * adds itself (view types from 256 on: load more, tail, entrances) take the whole width.
     */
    public void applySpanCount(GridLayoutManager layoutManager, int spanCount) {
        // A column count of zero or below is clamped to a single column; the count is stored even
        // when no layout manager is passed.
        this.spanCount = Math.max(1, spanCount);
        if (layoutManager == null) {
            return;
        }
        layoutManager.setSpanCount(this.spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example with 3 columns: the load-more footer (256) spans 3 cells, a photo item
                // (1) spans 1, and a virtual product image card (272) spans 1, because 272 to 274
                // are content cards and are excluded from the full-width range although they lie
                // above 256.
                int viewType = getItemViewType(position);
                return viewType >= 256 && (viewType < ITEMVIEWTYPE_VIRTUAL_PRODUCT_IMAGE
                        || viewType > ITEMVIEWTYPE_VIRTUAL_PRODUCT_VIDEO) ? DynamicsAdapter.this.spanCount : 1;
            }
        });
    }

    public int getLikeStatus() {
        return this.likeStatus;
    }

    public void setLikeStatus(boolean visibleToOthers) {
        this.likeStatus = visibleToOthers ? 1 : 0;
    }

    /** Empties the list as clearItems does. */
    public void clear() {
        // Unlike setEmpty this sends no notify, so the caller has to refresh the view itself.
        clearItems();
    }

    public void setVideoActionListener(OnVideoActionListener videoActionListener) {
        this.videoActionListener = videoActionListener;
    }

    public void setFollowListener(OnFollowListener followListener) {
        this.followListener = followListener;
    }

    public void setHeaderListener(OnHeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setGiftSendListener(OnGiftSendListener giftSendListener) {
        this.giftSendListener = giftSendListener;
    }

    /**
     * Maps page type 3 to list 3, page type 4 to list 2 and every other page type to list 1. Play
     * events carry this number, and updatePlayStatus ignores events whose list type differs from
     * this one.
     */
    private int getListType() {
        if (this.pageType != 3) {
            if (this.pageType != 4) {
                return 1;
            }
            return 2;
        }
        return 3;
    }

    /**
     * A new or differing song hash is stored and the whole list redrawn, because an unknown number
     * of rows may need a different icon; for the same hash only the holder tapped last is updated
     * in place. Example: playingHash "a" and playingPosition 2, event "a" with status 3 → only
     * that holder shows the pause icon; event "b" → playingHash becomes "b" and every row rebinds.
     */
    public void updatePlayStatus(int listType, String hash, int status) {
        if (listType != getListType()) {
            return;
        }
        this.playStatus = status;
        if (TextUtils.isEmpty(this.playingHash) || TextUtils.isEmpty(hash) || !TextUtils.equals(this.playingHash, hash)) {
            this.playingHash = hash;
            notifyDataSetChanged();
        } else if (this.playingPosition >= 0) {
            SongViewHolder songViewHolder = this.playingHolder;
            if (songViewHolder != null) {
                songViewHolder.updatePlayState(hash);
            }
        } else {
            this.playingHash = hash;
            notifyDataSetChanged();
        }
    }

    public void addTailItem() {
        // Appends without checking for a duplicate; setHasMore runs the contains check before
        // calling this.
        this.items.add(this.tailItem);
    }

    /**
     * Without more pages the tail row ("no more") ends the list in place of the load-more footer;
     * with more pages the tail row goes and getItemCount adds the footer again.
     */
    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            this.items.remove(this.tailItem);
            return;
        }
        this.items.remove(this.loadMoreItem);
        // An empty list gets no tail row, so an empty page does not show the no-more text by
        // itself.
        if (this.items.size() > 0 && !this.items.contains(this.tailItem)) {
            addTailItem();
        }
    }

    /** Empties the list (keeping the message and hot-topic rows, as clearItems does) and redraws. */
    public void setEmpty() {
        clearItems();
        notifyDataSetChanged();
    }

    /** Forgets the song row that played and the expanded texts, for a list loaded anew. */
    public void resetState() {
        this.playingHash = null;
        this.playingHolder = null;
        this.playingPosition = -1;
        this.playStatus = 0;
        // Expanded ids go too, so every row bound after this opens collapsed.
        this.expandedIds.clear();
    }

    /** A row with this song leaves the list: the adapter no longer treats it as the playing one. */
    public void releaseSong(String hash) {
        // Only the current hash is released; an empty hash or any other hash leaves the playing
        // state as it is.
        if (!TextUtils.isEmpty(hash) && TextUtils.equals(hash, this.playingHash)) {
            this.playingHash = null;
            this.playingHolder = null;
            this.playingPosition = -1;
            this.playStatus = 0;
        }
    }

    /**
     * Keeps the private-message and hot-topic rows, in that order, and drops every other row,
     * including the guard, official, load-more and tail rows; getItemCount adds the guard,
     * official and load-more rows back once content returns. Cached extra videos and reported
     * audit ids are forgotten with the items. No notify is sent here.
     */
    public void clearItems() {
        boolean hasMessage = this.items.contains(this.messageItem);
        boolean hasHotTopic = this.items.contains(this.hotTopic);
        this.items.clear();
        if (hasMessage) {
            this.items.add(this.messageItem);
        }
        if (hasHotTopic) {
            this.items.add(this.hotTopic);
        }
        this.moreVideosMap.clear();
        this.auditWarnedIds.clear();
    }

    public boolean isEffectivelyEmpty() {
        if (this.items != null && this.items.size() > 0) {
            // Example: page type 1 with only the message row and no entrance data → true; the same
            // list with an entrance of amount 5 → false; any other page with one row → false.
            return this.pageType == 1 && this.items.size() == 1 && this.messageItem.messageEntrance == null;
        }
        return true;
    }

    /**
     * Set by the list page when it shows the dynamics of one star only.
     */
    public void setStarOnly(boolean starOnly) {
        this.starOnly = starOnly;
    }

    /**
     * Called a moment after a row is attached to the list. The read-finish row takes the shared
     * avatars as they are now, since they may have come in after the row was bound.
     */
    public void onChildAttached(RecyclerView listView, View child) {
        // The parent check skips a view that was detached or moved to another list before this
        // delayed call ran.
        if (listView == null || child == null || child.getParent() != listView) {
            return;
        }
        RecyclerView.ViewHolder holder = listView.getChildViewHolder(child);
        if (holder instanceof ReadFinishViewHolder) {
            // The avatars come from a static field of the list page delegate, read at attach time
            // rather than at bind time.
            ReadFinishViewHolder.bindAvatars(com.zaltatro.allinone.watch.dynamic.delegate.DynamicsListPageDelegate.avatarUrls, child);
        }
    }

    public void setFollowEnabled(boolean followEnabled) {
        if (this.followEnabled != followEnabled) {
            this.followEnabled = followEnabled;
        }
    }

    /**
     * For page types 1, 2, 9 and 26 each row may belong to a different user, so ownership compares
     * that row's kugouId with the signed-in user; on other page types the whole list shares one
     * owner and the flag from setFollowEnabled answers for every row. A position out of range
     * gives false on the per-row page types.
     */
    public boolean isOwnerAt(int position) {
        if (this.pageType == 1 || this.pageType == 2 || this.pageType == 26 || this.pageType == 9) {
            return getItemAt(position) != null && getItemAt(position).kugouId == GlobalUser.getKugouId();
        }
        return this.followEnabled;
    }

    /**
     * Same split as isOwnerAt: per-row pages read the row's isIdolFans value, other pages return
     * the flag from setIdolFansEnabled for every row.
     */
    public boolean isIdolFanAt(int position) {
        if (this.pageType == 1 || this.pageType == 2 || this.pageType == 26 || this.pageType == 9) {
            return getItemAt(position) != null && getItemAt(position).isIdolFans == 1;
        }
        return this.idolFansEnabled;
    }

    public void setStarInfo(DynamicsDetailEntity.StarInfo starInfo) {
        this.starInfo = starInfo;
    }

    /**
     * Same page-type split again: 1, 2, 9 and 26 read the star from the item itself (null for a
     * null item), other page types return the single star given to setStarInfo for every item.
     */
    public DynamicsDetailEntity.StarInfo getStarInfo(DynamicsDetailEntity.DynamicsItem item) {
        if (this.pageType == 1 || this.pageType == 2 || this.pageType == 26 || this.pageType == 9) {
            return item != null ? item.starInfo : null;
        }
        return this.starInfo;
    }

    public DynamicsDetailEntity.StarInfo getStarInfoAt(int position) {
        return getStarInfo(getItemAt(position));
    }

    public DynamicsDetailEntity.DynamicsItem getItemAt(int position) {
        // Negative, too large or null-list positions give null instead of an exception, so callers
        // can pass unchecked positions.
        if (this.items == null || position < 0 || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    private BaseItemViewHolder findBaseHolder(RecyclerView parent, View v) {
        // Footer, entrance, message, hot-topic and read-finish rows are not BaseItemViewHolder and
        // give null, so callers walking children skip them.
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(v);
        if (vh instanceof BaseItemViewHolder) {
            return (BaseItemViewHolder) vh;
        }
        return null;
    }

    public DynamicsDetailEntity.DynamicsItem getItemOfView(RecyclerView parent, View itemView) {
        BaseItemViewHolder baseHolder = findBaseHolder(parent, itemView);
        if (baseHolder != null) {
            return baseHolder.item;
        }
        return null;
    }

    /**
     * Rebinds only the header text of rows currently on screen; rows off screen pick up new text
     * when onBindViewHolder calls bindHeaderText on their next bind.
     */
    public void refreshHolders(RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            BaseItemViewHolder baseHolder = findBaseHolder(parent, parent.getChildAt(i));
            if (baseHolder != null) {
                bindHeaderText(baseHolder);
            }
        }
    }

    /**
     * Touches visible rows only and does not write item.commentCnt, so a later rebind shows the
     * model's count from refreshCounts. A count of 0 shows the plain label instead of a number.
     */
    public void updateCommentCount(RecyclerView parent, String dynamicId, long count) {
        if (!TextUtils.isEmpty(dynamicId)) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                BaseItemViewHolder baseHolder = findBaseHolder(parent, parent.getChildAt(i));
                if (!(baseHolder == null || baseHolder.item == null)) {
                    if (dynamicId.equals(baseHolder.item.id)) {
                        baseHolder.commentCountView.setText(count == 0 ? "评论" : NumberFormatUtils.formatCount(count));
                    }
                }
            }
        }
    }

    /**
     * Finds the row by its list position and, if that row is currently bound, redraws its comment,
     * like and gift counters from the item; rows off screen show the new values on their next
     * bind.
     */
    public void refreshItemHolder(RecyclerView recyclerView, DynamicsDetailEntity.DynamicsItem item) {
        if (recyclerView == null || item == null) {
            return;
        }
        if (this.items == null || this.items.size() == 0) {
            return;
        }
        int pos = this.items.indexOf(item);
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(pos);
        if (vh instanceof BaseItemViewHolder) {
            ((BaseItemViewHolder) vh).refreshCounts();
        }
    }

    /**
     * Forwards a window-focus gain to the row's text view; rows that are not content rows are
     * ignored.
     */
    public void notifyWindowFocus(RecyclerView parent, View v) {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(v);
        if (vh instanceof BaseItemViewHolder) {
            ((BaseItemViewHolder) vh).contentView.onWindowFocusChanged(true);
        }
    }

    /**
     * Writes the new status and cover into the item model first, so later rebinds keep them, then
     * redraws visible product cards. bindProduct runs before bindCover because it recomputes
     * backgroundColor, which bindCover uses as the placeholder colour.
     */
    public void updateVirtualProductStatus(RecyclerView parent, String dynamicId, String cover, int status) {
        if (!TextUtils.isEmpty(dynamicId)) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                BaseItemViewHolder baseHolder = findBaseHolder(parent, parent.getChildAt(i));
                if (!(baseHolder == null || baseHolder.item == null)) {
                    if (dynamicId.equals(baseHolder.item.id) && baseHolder.item.virtualProduct != null) {
                        baseHolder.item.virtualProduct.status = status;
                        baseHolder.item.virtualProduct.iconUrl = cover;
                        if (baseHolder instanceof VirtualProductViewHolder) {
                            ((VirtualProductViewHolder) baseHolder).bindProduct(baseHolder.item);
                            ((VirtualProductViewHolder) baseHolder).bindCover(baseHolder.item);
                        }
                    }
                }
            }
        }
    }

    public void setHideLoadMore(boolean hideLoadMore) {
        this.hideLoadMore = hideLoadMore;
    }

    public void setOfficialInfo(DynamicsDetailEntity.OfficialInfo officialInfo) {
        this.officialInfo = officialInfo;
    }

    @Override
    public int getItemViewType(int position) {
        DynamicsDetailEntity.DynamicsItem item = this.items.get(position);
        if (item == null) {
            return -1;
        }
        if (item.contentType == 12 && item.virtualProduct != null) {
            if (item.virtualProduct.contentType == 2) {
                return ITEMVIEWTYPE_VIRTUAL_PRODUCT_IMAGE;
            }
            if (item.virtualProduct.contentType == 3) {
                return ITEMVIEWTYPE_VIRTUAL_PRODUCT_AUDIO;
            }
            if (item.virtualProduct.contentType == 4) {
                return ITEMVIEWTYPE_VIRTUAL_PRODUCT_VIDEO;
            }
        }
        return item.contentType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.expandHelper == null) {
            // Created once, with the first parent, and reused for every later measurement.
            this.expandHelper = new TextMeasurer(parent, R.layout.fa_dynamics_item, R.id.dynamics_content_text);
        }
        if (viewType == 256) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_dynamics_list_footer, parent, false));
        }
        if (viewType == ITEMVIEWTYPE_GUARD_ENTRANCE) {
            return new EntranceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_dynamics_entrance, parent, false));
        }
        if (viewType == ITEMVIEWTYPE_OFFICIAL_FOLLOW) {
            return new OfficialViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_dynamics_official_follow, parent, false));
        }
        if (viewType == ITEMVIEWTYPE_PRIVATE_MESSAGE) {
            return new MessageEntranceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_dynamics_message_entrance, parent, false));
        }
        if (viewType == ITEMVIEWTYPE_HOT_TOPIC) {
            return new HotTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_dynamics_hot_topic, parent, false), this.pageType);
        }
        if (viewType == ITEMVIEWTYPE_TAIL) {
            // Page type 1 uses its own tip text; every other page uses the shared no-more string
            // resource.
            NoMoreViewHolder tailViewHolder = new NoMoreViewHolder(parent);
            if (pageType == 1) {
                tailViewHolder.setTips("没有你关注的动态");
            } else {
                tailViewHolder.setTips(StringUtils2.getString(R.string.fa_dynamics_no_more));
            }
            tailViewHolder.setHeight(DisplayUtils.dip2px(tailViewHolder.itemView.getContext(), 400.0f));
            return tailViewHolder;
        }
        if (viewType == ITEMVIEWTYPE_READ_FINISH) {
            return new ReadFinishViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_dynamics_read_finish, parent, false));
        }
        // Every content type shares one item layout; each holder fills the layout's content
        // ViewStub with its own layout in inflateExtraStub, called from the BaseItemViewHolder
        // constructor.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_dynamics_item, parent, false);
        BaseItemViewHolder holder = null;
        if (viewType == 1) {
            holder = new PhotoViewHolder(itemView);
        } else if (viewType == 3) {
            holder = new ShortVideoViewHolder(itemView);
        } else if (viewType == 5) {
            holder = new VideoViewHolder(itemView);
        } else if (viewType == 6) {
            holder = new SongViewHolder(itemView);
        } else if (viewType == 7) {
            holder = new SongSheetViewHolder(itemView);
        } else if (viewType == 8) {
            holder = new RadioViewHolder(itemView);
        } else if (viewType == 9) {
            holder = new RedPacketViewHolder(itemView);
        } else if (viewType == ITEMVIEWTYPE_VIRTUAL_PRODUCT_IMAGE) {
            holder = new VirtualProductImageViewHolder(itemView);
        } else if (viewType == ITEMVIEWTYPE_VIRTUAL_PRODUCT_AUDIO) {
            holder = new VirtualProductAudioViewHolder(itemView);
        } else if (viewType == ITEMVIEWTYPE_VIRTUAL_PRODUCT_VIDEO) {
            holder = new VirtualProductVideoViewHolder(itemView);
        }
        // Unmatched view types, such as -1 for a null row or content type 12 with an unknown
        // product type, fall back to a photo holder; onBindViewHolder then hides the image grid
        // when the item has no photos.
        return holder == null ? new PhotoViewHolder(itemView) : holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h == null) {
            return;
        }
        // A profile tab's grid opens the tapped item through its listener.
        if (this.actionListener != null) {
            final RecyclerView.ViewHolder holder = h;
            // setOnClickListener replaces the whole-row listener BaseItemViewHolder installs in
            // its constructor, so in a grid a tap on the row background goes only to onItemClick.
            // The position is read at tap time because the bound position goes stale when rows are
            // inserted or removed above.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && DynamicsAdapter.this.actionListener != null) {
                        DynamicsAdapter.this.actionListener.onItemClick(pos);
                    }
                }
            });
        }
        // Holders are recycled between positions, so bottom padding is set on every bind: 90dp on
        // the very last row, 26dp on other rows of page type 9, 0 on other rows of page type 4.
        // Without the else branch a holder that was once last would keep its 90dp elsewhere.
        if (this.pageType == 4 || this.pageType == 9) {
            if (position == getItemCount() - 1) {
                h.itemView.setPadding(h.itemView.getPaddingLeft(), h.itemView.getPaddingTop(), h.itemView.getPaddingRight(),
                        DisplayUtils.dip2px(h.itemView.getContext(), 90.0f));
            } else {
                int paddingBottom = this.pageType == 9 ? DisplayUtils.dip2px(h.itemView.getContext(), 26.0f) : 0;
                h.itemView.setPadding(h.itemView.getPaddingLeft(), h.itemView.getPaddingTop(), h.itemView.getPaddingRight(),
                        paddingBottom);
            }
        }
        // Rows the adapter builds itself bind from adapter state rather than from the list item,
        // and stop here.
        if (h instanceof MessageEntranceViewHolder) {
            ((MessageEntranceViewHolder) h).bind(this.messageItem.messageEntrance);
            return;
        }
        if (h instanceof HotTopicViewHolder) {
            ((HotTopicViewHolder) h).bind(this.hotTopic);
            return;
        }
        if (h instanceof ReadFinishViewHolder) {
            ((ReadFinishViewHolder) h).bind();
            return;
        }
        if (h instanceof EmptyViewHolder) {
            return;
        }
        if (h instanceof EntranceViewHolder) {
            return;
        }
        if (h instanceof OfficialViewHolder) {
            ((OfficialViewHolder) h).bind();
            return;
        }
        if (!(h instanceof BaseItemViewHolder)) {
            return;
        }
        final BaseItemViewHolder holder = (BaseItemViewHolder) h;
        final DynamicsDetailEntity.DynamicsItem item = this.items.get(position);
        if (item == null) {
            return;
        }
        // The item goes on the row tag and on the holder, so listeners written once in the holder
        // constructor act on whatever item is bound when the tap happens.
        holder.itemView.setTag(item);
        holder.item = item;
        // bindMoreVideosEntrance looks up the star by the holder's adapter position, not by the
        // item, so it depends on the holder being attached at this position.
        holder.bindAuditWarning(item);
        holder.bindMoreVideosEntrance(item);
        // These four values are snapshots taken at bind time; the click handlers, the photo
        // privacy check and dispatchItemState read them later.
        holder.isSelf = isOwnerAt(position);
        holder.starInfo = getStarInfoAt(position);
        holder.isIdolFan = isIdolFanAt(position);
        holder.isExpanded = isIdExpanded(item.id);
        if (holder.starInfo != null) {
            holder.nickNameView.setText(holder.starInfo.nickName);
            if (holder.starInfo != null && holder.starInfo.officialStatus == 1) {
                holder.officialIcon.setImageResource(R.drawable.fa_official_tag);
                holder.officialIcon.setVisibility(View.VISIBLE);
            } else {
                holder.officialIcon.setVisibility(View.GONE);
            }
            ImageLoader.with(this.context)
                    .load(ImageUrlHelper.resize(ImageUrlUtils.normalize(holder.starInfo.userLogo), "85x85"))
                    .placeholder(R.drawable.fa_default_avatar).circle().into(holder.avatarView);
            if (holder.starInfo.singerExt != null) {
                // getLevelIcon returns -2 to hide the badge and -1 to ask for the default
                // drawable; any other value is a drawable id used as it is.
                int levelId = SingerAuthHelper.getLevelIcon(holder.starInfo.singerId > 0L, holder.starInfo.singerExt.getLevel());
                if (levelId == -2) {
                    holder.levelIcon.setVisibility(View.GONE);
                } else {
                    int drawableId = levelId == -1 ? R.drawable.fa_singer_level_default : levelId;
                    holder.levelIcon.setVisibility(View.VISIBLE);
                    holder.levelIcon.setImageDrawable(this.context.getResources().getDrawable(drawableId));
                }
            } else {
                holder.levelIcon.setVisibility(View.GONE);
            }
            // Must run after levelIcon visibility is settled above. The nickname gets width 0 next
            // to a visible level icon and WRAP_CONTENT otherwise.
            ViewGroup.LayoutParams lp = holder.nickNameView.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
                if (holder.levelIcon.getVisibility() == View.VISIBLE) {
                    llp.width = 0;
                } else {
                    llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                holder.nickNameView.setLayoutParams(llp);
            }
            // The badge is hidden when the page type is not 1, 2, 9 or 26, or when the star is
            // neither live nor in an active party room, unless the star is in a video party room,
            // which shows it on any page. Example: page type 4, liveStatus 1, no video party →
            // hidden; page type 1, liveStatus 0, active party room → party icon shown.
            if ((this.pageType != 1 && this.pageType != 2 && this.pageType != 26 && this.pageType != 9
                    || holder.starInfo.liveStatus == 0
                    && (holder.starInfo.partyRoom == null || !holder.starInfo.partyRoom.isPartting()))
                    && !holder.starInfo.isVideoPartyRoom()) {
                hideLiveStatus(holder);
            } else {
                updateLiveStatus(holder, holder.starInfo.partyRoom != null && holder.starInfo.partyRoom.isPartting(),
                        holder.starInfo.isVideoPartyRoom());
            }
        } else {
            hideLiveStatus(holder);
        }
        UserTimeUtil.INSTANCE.showTimeWithSuffix(holder.timeView, Long.valueOf(item.addTime), item.cityInfo);
        // The text view is reset and the toggle set to the collapsed label and hidden before any
        // new text goes in; updateExpandButton then decides the toggle's visibility and reopens
        // rows recorded in expandedIds.
        holder.contentView.reset();
        holder.expandToggle.setText("全文");
        holder.expandToggle.setVisibility(View.GONE);
        // Gifting counts as available when either the signed-in user has a room or the row's star
        // has one. The share area is dimmed to 30% only for a signed-in user without either;
        // guests see it at full opacity, and their tap leads to login.
        final boolean roomReady = GlobalUser.getUserInfo() != null && GlobalUser.getUserInfo().getRoomId() > 0
                || holder.starInfo != null && holder.starInfo.roomId > 0L;
        holder.shareArea.setAlpha(GlobalUser.isLogin() && !roomReady ? 0.3f : 1.0f);
        holder.shareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isClickAllowed()) {
                    return;
                }
                if (!DynamicsItemValidator.isItemOperable(holder.itemView.getContext(), item)) {
                    return;
                }
                // The event records which of three outcomes happened: 3 sent to login, 1 gift
                // listener called, 2 not-live toast. It fires only after the throttle and
                // operability checks above pass.
                String btnState;
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(DynamicsAdapter.this.context);
                    btnState = "3";
                } else if (roomReady) {
                    if (DynamicsAdapter.this.giftSendListener != null) {
                        DynamicsAdapter.this.giftSendListener.onGiftSendClick(holder.item);
                    }
                    btnState = "1";
                } else {
                    FxToast.show(AppFacade.getContext(), R.string.fa_dynamics_star_not_live, 0, 1);
                    btnState = "2";
                }
                StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_dynamics_gift_send_click",
                        String.valueOf(1), btnState);
            }
        });
        // The text block is hidden only when there is neither a title nor a badge; a pinned or hot
        // badge alone keeps it visible with just the icon.
        if (TextUtils.isEmpty(item.contentTitle) && !isPinnedOrHot(item)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The text is built in a fixed order: @mentions of related stars, the pinned or hot
            // badge, the emoji-parsed title with topic and @ spans, and for MV highlights a
            // trailing icon and link.
            if (item.relateStarInfos != null && item.relateStarInfos.size() > 0) {
                ClickableTextSpan.OnSpanClickListener relateClickListener = new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(String target) {
                        try {
                            if (ClickThrottle.isNotFastClick()) {
                                // The span target is the related star's kugouId written as text; a
                                // target that fails to parse is swallowed by the catch and the tap
                                // does nothing.
                                DorvatiaRouter.showUserInfoByAccountIdFlagged(DynamicsAdapter.this.context, Long.parseLong(target), 2, false);
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                for (DynamicsDetailEntity.RelateStarInfo relateStarInfo : item.relateStarInfos) {
                    SpanAppender.appendClickableText(builder, "@" + relateStarInfo.relateNickName + " ",
                            "" + relateStarInfo.relateKugouId, Color.parseColor("#FF3C639F"), relateClickListener);
                }
            }
            if (isPinnedOrHot(item)) {
                // Hot wins over pinned when both flags are set, and only the hot badge gets a
                // click listener, which opens the default dynamics page.
                boolean isHot = item.isHot == 1;
                int topIcon = isHot ? R.drawable.fa_dynamics_hot_tag : R.drawable.fa_dynamics_top_tag;
                ImageSpanClickHelper.ImageClickListener rankClickListener = null;
                if (isHot) {
                    rankClickListener = new ImageSpanClickHelper.ImageClickListener() {
                        @Override
                        public void onImageClicked(View v) {
                            if (ClickThrottle.isNotFastClick()) {
                                DynamicsRouter.openDefaultDynamics(DynamicsAdapter.this.context);
                            }
                        }
                    };
                }
                builder.append(BitmapSpanHelper.createIconSpan(this.context, topIcon, 16, rankClickListener, "t"));
                builder.append(" ");
                if (!upIconShown && !isHot) {
                    upIconShown = true;
                    StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_dynamics_upicon_show", "2", null, null, getStatParams());
                } else if (!hotIconShown && isHot) {
                    hotIconShown = true;
                    StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_dynamics_hoticon_show", "2", null, null, getStatParams());
                }
            }
            if (!TextUtils.isEmpty(item.contentTitle)) {
                SpannableString contentStr = TextEmojiHelper.parseEmoji(this.context, true, holder.contentView, item.contentTitle);
                TopicSpanHelper.SpanConfig config = new TopicSpanHelper.SpanConfig();
                config.pageType = this.pageType;
                config.textColor = SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT);
                SpannableString topicStr = TopicSpanHelper.applyTopics(this.context, contentStr, item.topics, config);
                builder.append(TopicSpanHelper.applyAtInfo(this.context, topicStr, item.atInfo, config));
                // The MV link is added only on highlight videos (holder type 5) whose event type
                // is 4, the same case that VideoViewHolder's cover tap sends to the MV player.
                if (holder.itemType == 5 && item.highDetail != null && item.highDetail.vlogEventType == 4) {
                    ClickableTextSpan.OnSpanClickListener mvClickListener = new ClickableTextSpan.OnSpanClickListener() {
                        @Override
                        public void onSpanClick(String target) {
                            if (ClickThrottle.isNotFastClick()) {
                                DorvatiaRouter.openMvPlayer(DynamicsAdapter.this.context, item.highDetail.mvOriginId,
                                        holder.starInfo != null ? holder.starInfo.userId : 0L);
                            }
                        }
                    };
                    SpanAppender.appendImage(builder, this.context.getResources().getDrawable(R.drawable.fa_dynamics_mv_icon));
                    SpanAppender.appendClickableText(builder, " 查看完整MV", "" + item.highDetail.mvOriginId,
                            Color.parseColor("#FF3C639F"), mvClickListener);
                }
            }
            holder.contentView.setText(builder);
            // Must follow setText, because the measurement uses the full built text including
            // every span.
            updateExpandButton(holder, builder);
        }
        holder.refreshCounts();
        // Tags are written only when the id is non-empty.
        if (!TextUtils.isEmpty(item.id)) {
            holder.commentContainer.setTag(item.id);
            holder.commentContainer.setTag(R.id.dynamics_item_tag, item);
        }
        // Rows with isCache set hide the more menu; the audit button and the more-videos entrance
        // also treat such rows differently.
        if (!item.isCache) {
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
        // On page types 1, 2, 9 and 26 the follow button depends on the item; on page type 5 it
        // always shows and carries a published or publish state; on other page types it is not
        // touched.
        if (pageType == 2 || pageType == 26 || pageType == 9 || pageType == 1) {
            holder.followTextView.setVisibility(item.canFollow() ? View.VISIBLE : View.GONE);
        } else if (pageType == 5) {
            holder.followTextView.setVisibility(View.VISIBLE);
            if (item.status == 1) {
                holder.followTextView.setText("已发布");
                holder.followTextView.setTextColor(Color.parseColor("#00D2BB"));
                holder.followTextView.setBackgroundResource(R.drawable.fa_dynamics_published_bg);
            } else {
                holder.followTextView.setText("发至动态");
                holder.followTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
                holder.followTextView.setBackgroundResource(R.drawable.fa_dynamics_publish_bg);
            }
        }
        holder.headerTextView.setTag(item);
        // Shows the signed-in user's own avatar in the header, or the default avatar for guests.
        loadSelfAvatar(this.context, holder.headerCloseButton);
        bindHeaderText(holder);
        bindLikeState(this.context, holder.likeButton, holder.commentIcon, holder.likeCountView, item);
        switch (holder.itemType) {
            case 1:
                if (holder instanceof PhotoViewHolder) {
                    PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                    List<DynamicsDetailEntity.DynamicsPhoto> photoList = item.imgs;
                    // On foldable devices the grid height is capped at 267dp while unfolded and
                    // set to 0 while folded; the cap is written only when none is set yet, so an
                    // existing positive cap is kept.
                    if (this.foldable && photoHolder != null && photoHolder.multiImageView != null) {
                        if (DisplayUtils.isUnfolded() && this.context != null) {
                            if (photoHolder.multiImageView.getMaxHeight() <= 0) {
                                photoHolder.multiImageView.setMaxHeight(DisplayUtils.dip2px(this.context, 267.0f));
                            }
                        } else {
                            photoHolder.multiImageView.setMaxHeight(0);
                        }
                    }
                    if (photoList != null && photoList.size() > 0) {
                        boolean isRealPrivate;
                        // Photos are blurred only when the post is private, the viewer has no
                        // priority access and the viewer is not the owner; the owner always sees
                        // them clear.
                        if (item.isPrivate() && !item.ishasPriority() && !holder.isSelf) {
                            isRealPrivate = true;
                        } else {
                            isRealPrivate = false;
                        }
                        photoHolder.multiImageView.setBlurred(isRealPrivate);
                        photoHolder.multiImageView.setPrivate(item.isPrivate());
                        photoHolder.multiImageView.setSelf(holder.isSelf);
                        // The photo visit event fires once per adapter, for the first photo row
                        // bound whose owner is not the viewer, split by idol-fan status.
                        if (!this.photoGuardVisited && !holder.isSelf) {
                            this.photoGuardVisited = true;
                            if (holder.isIdolFan) {
                                StatisticsEvents.onEvent(this.context, FAStatisticsKey.fx_dynamics_photo_guard_visit.getKey(),
                                        holder.starInfo != null ? "" + holder.starInfo.kugouId : "");
                            } else {
                                StatisticsEvents.onEvent(this.context, FAStatisticsKey.fx_dynamics_photo_not_guard_visit.getKey(),
                                        holder.starInfo != null ? "" + holder.starInfo.kugouId : "");
                            }
                        }
                        // Stored on the item so the tap handler below reads the same blur decision
                        // that was made when the row was bound.
                        item.isRealPrivate = isRealPrivate;
                        photoHolder.multiImageView.setVisibility(View.VISIBLE);
                        photoHolder.multiImageView.setImages(photoList);
                        photoHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int index) {
                                // Tap order: a follow-state change is reported first and ends the
                                // tap; blurred photos then go through the login, follow and
                                // fans-level checks; only clear photos open, through openVideoItem
                                // when the jump is on or action 3 otherwise, both carrying the
                                // tapped image index.
                                if (!ClickThrottle.isNotFastClick()) {
                                    return;
                                }
                                if (item.followStateChanged && DynamicsAdapter.this.followListener != null) {
                                    DynamicsAdapter.this.followListener.onFollowChanged(true, item.kugouId, item.id);
                                    return;
                                }
                                if (!holder.isSelf && item.isPrivate()) {
                                    if (holder.isIdolFan) {
                                        StatisticsEvents.onEvent(DynamicsAdapter.this.context,
                                                FAStatisticsKey.fx_dynamics_photo_guard_click.getKey(),
                                                holder.starInfo != null ? "" + holder.starInfo.kugouId : "");
                                    } else {
                                        StatisticsEvents.onEvent(DynamicsAdapter.this.context,
                                                FAStatisticsKey.fx_dynamics_photo_not_guard_click.getKey(),
                                                holder.starInfo != null ? "" + holder.starInfo.kugouId : "");
                                    }
                                }
                                if (item.isRealPrivate && !GlobalUser.isLogin()) {
                                    DorvatiaRouter.startLogin(DynamicsAdapter.this.context);
                                    return;
                                }
                                if (item.isRealPrivate) {
                                    if (item.followed) {
                                        // Followed and at or above the configured fans level: the
                                        // follow listener hears of it with followStateChanged
                                        // false.
                                        if (item.intimacyLevel >= FAConstant.getPrivatePhotoFansLevel()) {
                                            if (DynamicsAdapter.this.followListener != null) {
                                                DynamicsAdapter.this.followListener.onFollowChanged(false, item.kugouId, item.id);
                                            }
                                        } else {
                                            // Followed but below the level: the dialog offers the
                                            // fans team page of the row's star, opened only when
                                            // star info is present.
                                            DialogHelper.showConfirmDialog(DynamicsAdapter.this.context, null,
                                                    "粉丝等级需达到" + FAConstant.getPrivatePhotoFansLevel() + "级\n看直播或送礼都可加速升级哦~",
                                                    "前往了解",
                                                    "取消", new DialogUtils.DialogClickListener() {
                                                        @Override
                                                        public void onOKClick(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                            if (holder.starInfo != null) {
                                                                FansTeamHelper.openFansTeam(DynamicsAdapter.this.context, (int) holder.starInfo.roomId,
                                                                        holder.starInfo.kugouId, holder.starInfo.userId,
                                                                        holder.starInfo.nickName, false, false);
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelClick(DialogInterface dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                        }
                                    } else {
                                        // Not followed: the message depends on whether the level
                                        // is already met, and the confirm button follows the star;
                                        // the listener hears of it only after the follow succeeds,
                                        // and a failed follow does nothing.
                                        DialogHelper.showConfirmDialog(DynamicsAdapter.this.context, null,
                                                item.intimacyLevel >= FAConstant.getPrivatePhotoFansLevel() ?
                                                        "您的粉丝等级已达到" + FAConstant.getPrivatePhotoFansLevel() + "级\n关注主播即可解锁特权~" :
                                                        "粉丝等级需达到" + FAConstant.getPrivatePhotoFansLevel() + "级才能解锁特权，\n关注主播加入粉丝团吧~",
                                                "关注主播", "取消", new DialogUtils.DialogClickListener() {
                                                    @Override
                                                    public void onOKClick(DialogInterface dialog) {
                                                        dialog.dismiss();
                                                        if (holder.starInfo != null) {
                                                            FollowParam param = new FollowParam();
                                                            param.setSource("dynamics_list");
                                                            param.setDynamicId(item.id);
                                                            param.setKugouId(holder.starInfo.kugouId);
                                                            FollowHelper.follow(DynamicsAdapter.this.context, holder.starInfo.userId,
                                                                    holder.starInfo.roomId > 0L, false, param, new FollowHelper.FollowCallback() {
                                                                        @Override
                                                                        public void onSuccess() {
                                                                            if (DynamicsAdapter.this.followListener != null) {
                                                                                DynamicsAdapter.this.followListener.onFollowChanged(false, item.kugouId, item.id);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFail(int errorCode, String errorTips) {
                                                                        }
                                                                    });
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClick(DialogInterface dialog) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }
                                } else if (DynamicsAdapter.this.isDynamicJumpEnabled()) {
                                    DynamicsAdapter.this.openVideoItem(item, 0, index);
                                } else {
                                    DynamicsAdapter.this.dispatchActionWithArgs(3, item, index, 0);
                                    DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_click",
                                            FAConstant.getContentEventParam(), item, DynamicsAdapter.this.getStatSource());
                                }
                            }
                        });
                        holder.likeButton.setEnabled(true);
                        holder.commentIcon.setEnabled(true);
                    } else {
                        photoHolder.multiImageView.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                if (holder instanceof ShortVideoViewHolder) {
                    ShortVideoViewHolder shortVideoViewHolder = (ShortVideoViewHolder) holder;
                    // Audit-failed short videos and rows without short video data show the failed
                    // cover instead of the player.
                    if (!item.isAuditFailedShortVideo() && item.shortVideoEntity != null) {
                        shortVideoViewHolder.playButton.setTag(item);
                        shortVideoViewHolder.videoPlayer.bindItem(item);
                        shortVideoViewHolder.bindShortVideo(item.shortVideoEntity);
                    } else {
                        shortVideoViewHolder.showInvalidCover();
                    }
                }
                break;
            case 5:
                if (holder instanceof VideoViewHolder) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    // Without highlight data the failed cover shows; the break inside the if skips
                    // that for valid rows.
                    if (item.highDetail != null) {
                        videoViewHolder.videoPlayer.bindItem(item);
                        videoViewHolder.playButton.setTag(item);
                        videoViewHolder.bindHighDetail(item.highDetail);
                        break;
                    }
                    videoViewHolder.showInvalidCover();
                }
                break;
            case 6:
                if (holder instanceof SongViewHolder) {
                    SongViewHolder songViewHolder = (SongViewHolder) holder;
                    songViewHolder.playRowView.setTag(item);
                    final DynamicsDetailEntity.DynamicsSong song = item.song;
                    if (song != null) {
                        // updatePlayState compares this song's hash with the adapter's playing
                        // hash, so a recycled holder shows the right icon; songIndex is matched
                        // against playingPosition on a later tap.
                        songViewHolder.updatePlayState(song.hash);
                        songViewHolder.songIndex = position;
                        songViewHolder.songNameView.setText(TextUtils.isEmpty(song.songName) ? "" : song.songName);
                        songViewHolder.singerView.setText(TextUtils.isEmpty(song.singerName) ? "" : song.singerName);
                        songViewHolder.playingIcon.setVisibility(song.original == 1 ? View.VISIBLE : View.GONE);
                        String coverUrl = ImageUrlHelper.getFullUrl(song.cover);
                        ImageLoader.with(this.context).load(coverUrl).placeholder(R.drawable.fa_song_cover_default)
                                .into(songViewHolder.coverView);
                        // isCollected -1 means not yet known. For signed-in users it is filled
                        // from the collect manager and written onto the song object, so later
                        // binds skip the lookup unless the manager returned -1 again.
                        if (song.isCollected == -1 && GlobalUser.isLogin()) {
                            song.isCollected = SongCollectManager.getInstance().getCollectState(song.hash);
                        }
                        setCollectIcon(song.isCollected == 1, songViewHolder.collectIcon);
                        songViewHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickThrottle.isNotFastClick()) {
                                    return;
                                }
                                if (!GlobalUser.isLogin()) {
                                    DorvatiaRouter.startLogin(DorvatiaRouter.getAppContext());
                                    return;
                                }
                                // Collect or cancel is chosen from the song's stored flag at the
                                // time of the tap.
                                if (song.isCollected == 1) {
                                    songSheetManager.cancelCollect(song);
                                } else {
                                    songSheetManager.collect(song);
                                }
                            }
                        });
                        songViewHolder.collectIcon.setTag(song.hash);
                    }
                }
                break;
            case 7:
                if (holder instanceof SongSheetViewHolder) {
                    SongSheetViewHolder songSheetViewHolder = (SongSheetViewHolder) holder;
                    songSheetViewHolder.itemIndexView.setTag(item);
                    if (item.songSheet != null) {
                        songSheetViewHolder.itemIndex = position;
                        songSheetViewHolder.songSheetNameView.setText(TextUtils.isEmpty(item.songSheet.name) ? "" : item.songSheet.name);
                        // The count is followed by a unit suffix; an item without song sheet data
                        // leaves the recycled holder's views as they were.
                        songSheetViewHolder.songCountView.setText(item.songSheet.count + "首");
                        String coverUrl = ImageUrlHelper.getFullUrl(item.songSheet.pic);
                        ImageLoader.with(this.context).load(coverUrl).placeholder(R.drawable.fa_song_cover_default)
                                .into(songSheetViewHolder.songSheetCover);
                    }
                }
                break;
            case 8:
                if (holder instanceof RadioViewHolder) {
                    RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
                    radioViewHolder.itemIndexView.setTag(item);
                    if (item.radio != null) {
                        radioViewHolder.songSheetNameView.setText(TextUtils.isEmpty(item.radio.radioName) ? "" : item.radio.radioName);
                        radioViewHolder.songCountView.setText(TextUtils.isEmpty(item.radio.name) ? "" : item.radio.name);
                        String coverUrl = ImageUrlHelper.getFullUrl(item.radio.pic);
                        // Radio covers use a colour placeholder instead of the song cover
                        // drawable.
                        ImageLoader.with(this.context).load(coverUrl).placeholder(R.color.fa_placeholder)
                                .into(radioViewHolder.songSheetCover);
                    }
                }
                break;
            case 9:
                if ((holder instanceof RedPacketViewHolder) && item.redPacket != null) {
                    final RedPacketViewHolder redViewHolder = (RedPacketViewHolder) holder;
                    // The fetch-list button shows only when at least one packet was taken, and
                    // even then stays hidden when the viewer neither received one nor is a
                    // receiver, unless red packet lists are globally visible. INVISIBLE keeps its
                    // space in the layout.
                    if (item.redPacket.fetchCnt > 0) {
                        if (item.redPacket.received == 0 && item.redPacket.isReceiver == 0 && !FAConstant.isRedPacketListVisible()) {
                            redViewHolder.fetchButton.setVisibility(View.INVISIBLE);
                        } else {
                            redViewHolder.fetchButton.setVisibility(View.VISIBLE);
                            redViewHolder.receivedView.setText(DorvatiaRouter.getAppContext().getString(
                                    R.string.fa_red_packet_fetch_count, Integer.valueOf(item.redPacket.fetchCnt)));
                            redViewHolder.fetchButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!ClickThrottle.isClickAllowed()) {
                                        return;
                                    }
                                    StatisticsEvents.onEvent(redViewHolder.itemView.getContext(),
                                            "fx_dynamics_redpacket_click", "2");
                                    dispatchActionWithArgs(19, item, RedPacketAction.TYPE_FETCH_LIST, 0);
                                }
                            });
                        }
                    } else {
                        redViewHolder.fetchButton.setVisibility(View.INVISIBLE);
                    }
                    // Type 0 shows no type label; any other type shows the lucky-packet label.
                    redViewHolder.redPacketTypeView.setText(item.redPacket.type == 0 ? "" :
                            DorvatiaRouter.getAppContext().getString(R.string.fa_red_packet_type_lucky));
                    // Both views are reset first, since a recycled holder may have hidden the
                    // envelope for a non-receiver.
                    redViewHolder.notReceiverView.setVisibility(View.GONE);
                    redViewHolder.envelopeView.setVisibility(View.VISIBLE);
                    // Status runs in priority order: received, not a receiver, finished, expired,
                    // otherwise open; received, finished and expired dim the envelope to 60%,
                    // non-receivers hide it. Example: received 0, isReceiver 1, finished 1,
                    // expired 1 → the finished text, because finished is checked before expired.
                    if (item.redPacket.received == 1) {
                        redViewHolder.redPacketStatusView.setText(R.string.fa_red_packet_received);
                        redViewHolder.envelopeView.setAlpha(0.6f);
                    } else if (item.redPacket.isReceiver == 0) {
                        redViewHolder.notReceiverView.setVisibility(View.VISIBLE);
                        redViewHolder.envelopeView.setVisibility(View.GONE);
                        redViewHolder.redPacketTypeView.setText("");
                    } else if (item.redPacket.finished == 1) {
                        redViewHolder.redPacketStatusView.setText(R.string.fa_red_packet_finished);
                        redViewHolder.envelopeView.setAlpha(0.6f);
                    } else if (item.redPacket.expired == 1) {
                        redViewHolder.redPacketStatusView.setText(R.string.fa_red_packet_expired);
                        redViewHolder.envelopeView.setAlpha(0.6f);
                    } else {
                        // Type 1 uses the open-by-comment text, other types the plain open text,
                        // matching the tap below that sends type 0 to action 18 and other types to
                        // the comment flow.
                        redViewHolder.redPacketStatusView.setText(item.redPacket.type == 1 ?
                                R.string.fa_red_packet_open_by_comment :
                                R.string.fa_red_packet_open);
                        redViewHolder.envelopeView.setAlpha(1.0f);
                    }
                    redViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickThrottle.isClickAllowed()) {
                                return;
                            }
                            StatisticsEvents.onEvent(redViewHolder.itemView.getContext(),
                                    "fx_dynamics_redpacket_click", "1");
                            if (!GlobalUser.isLogin()) {
                                DorvatiaRouter.startLogin(DynamicsAdapter.this.context);
                                return;
                            }
                            // The tap follows the same priority as the status text: received or
                            // finished open the detail through action 19, non-receivers send
                            // action 20, expired opens the detail only if someone fetched, type 0
                            // sends action 18, and other types open comments with the packet id
                            // through action 14.
                            if (item.redPacket.received == 1) {
                                dispatchActionWithArgs(19, item, RedPacketAction.TYPE_DETAIL, 0);
                            } else if (item.redPacket.isReceiver == 0) {
                                dispatchActionWithArgs(20, item, 0, 0);
                            } else if (item.redPacket.finished == 1) {
                                dispatchActionWithArgs(19, item, RedPacketAction.TYPE_DETAIL, 0);
                            } else if (item.redPacket.expired == 1) {
                                if (item.redPacket.fetchCnt > 0) {
                                    dispatchActionWithArgs(19, item, RedPacketAction.TYPE_DETAIL, 0);
                                }
                            } else if (item.redPacket.type == 0) {
                                dispatchActionWithArgs(18, item, 0, 0);
                            } else {
                                CommentAction commentAction = buildCommentAction(item, getStarInfo(item));
                                if (commentAction != null) {
                                    dispatchActionWithArgs(14, commentAction, 0, 0);
                                }
                            }
                        }
                    });
                }
                break;
            default:
                // Product cards bind the product before the cover, because bindProduct refreshes
                // the backgroundColor that bindCover uses as its placeholder colour.
                switch (holder.itemType) {
                    case ITEMVIEWTYPE_VIRTUAL_PRODUCT_IMAGE:
                        if (holder instanceof VirtualProductImageViewHolder) {
                            ((VirtualProductImageViewHolder) holder).bindProduct(item);
                            ((VirtualProductImageViewHolder) holder).bindCover(item);
                        }
                        break;
                    case ITEMVIEWTYPE_VIRTUAL_PRODUCT_AUDIO:
                        if (holder instanceof VirtualProductAudioViewHolder) {
                            ((VirtualProductAudioViewHolder) holder).bindProduct(item);
                            ((VirtualProductAudioViewHolder) holder).bindCover(item);
                        }
                        break;
                    case ITEMVIEWTYPE_VIRTUAL_PRODUCT_VIDEO:
                        if (holder instanceof VirtualProductVideoViewHolder) {
                            ((VirtualProductVideoViewHolder) holder).bindProduct(item);
                            ((VirtualProductVideoViewHolder) holder).bindCover(item);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private boolean isDynamicJumpEnabled() {
        // The full-screen jump needs both the hot-tab list switch and one of the page types listed
        // in isVideoPageMode.
        if (!HotTabConfig.isListEnabled()) {
            return false;
        }
        return isVideoPageMode();
    }

    /**
     * type and realPosition travel as the two int arguments of action 5; photo taps pass the image
     * index, and the comment area passes type 4.
     */
    private void openVideoItem(DynamicsDetailEntity.DynamicsItem item, int type, int realPosition) {
        if (item == null) {
            return;
        }
        dispatchActionWithArgs(5, item, type, realPosition);
    }

    private void openItemDetail(DynamicsDetailEntity.DynamicsItem item) {
        openVideoItem(item, 0, 0);
    }

    private boolean isVideoPageMode() {
        // Page types 1, 3, 4, 5, 9 and 26 take part in the full-screen jump; any other page type
        // keeps the older per-content behaviour.
        return this.pageType == 1 || this.pageType == 4 || this.pageType == 3
                || this.pageType == 5 || this.pageType == 26
                || this.pageType == 9;
    }

    public Map<String, String> getStatParams() {
        // Uses the adapter-wide star, not the row's star, so on page types that carry stars per
        // row both ids are 0 unless setStarInfo was called.
        Map<String, String> params = new HashMap();
        params.put("aid", String.valueOf(this.starInfo != null ? this.starInfo.userId : 0L));
        params.put("rid", String.valueOf(this.starInfo != null ? this.starInfo.roomId : 0L));
        return params;
    }

    private boolean isPinnedOrHot(DynamicsDetailEntity.DynamicsItem item) {
        // Badges are drawn only on page types 3 and 4; on every other page the pinned and hot
        // flags are ignored.
        if (item.isTop != 1 && item.isHot != 1) {
            return false;
        }
        if (this.pageType == 4 || this.pageType == 3) {
            return true;
        }
        return false;
    }

    private void updateExpandButton(BaseItemViewHolder holder, CharSequence text) {
        boolean needExpand = false;
        // Measures against the screen width less 26dp. Example: 1080px at density 3 → 1080 − 78 =
        // 1002px of text width.
        int maxWidth = DisplayUtils.getScreenWidth(this.context) - DisplayUtils.dip2px(this.context, 26.0f);
        if (this.expandHelper != null) {
            needExpand = this.expandHelper.isMultiLine(maxWidth, text, holder.contentView.getCollapsedMaxLines());
            // toggle reopens rows recorded as expanded; the expand-state listener in
            // BaseItemViewHolder then switches the toggle label.
            if (needExpand && holder.isExpanded) {
                holder.contentView.toggle();
            }
        }
        holder.expandToggle.setVisibility(needExpand ? View.VISIBLE : View.GONE);
    }

    /**
     * A no-op when the entrance is hidden globally or the page is not type 1. A null entity or an
     * amount of 0 or less clears the entrance data, which can make isEffectivelyEmpty true; the
     * row object itself stays in the list.
     */
    public void setMessageEntrance(DynamicsDetailEntity.MessageEntranceEntity entity) {
        if (!FAConstant.isMessageEntranceHidden()) {
            if (this.pageType == 1) {
                if (entity == null || entity.amount <= 0) {
                    this.messageItem.messageEntrance = null;
                } else {
                    this.messageItem.messageEntrance = entity;
                }
                notifyDataSetChanged();
            }
        }
    }

    public void setHotTopic(HotTopicEntity hotTopic) {
        if (hotTopic == null) {
            return;
        }
        // The new topics are copied into the adapter's own HotTopicEntity instead of replacing it,
        // so the object the list holds, and that clearItems looks for, stays the same.
        this.hotTopic.getList().clear();
        this.hotTopic.getList().addAll(hotTopic.getList());
        if (CollectionUtils.isEmpty(this.hotTopic.getList())) {
            this.items.remove(this.hotTopic);
        } else if (!this.items.contains(this.hotTopic)) {
            // Placed right after the message row when that row is present, otherwise first.
            this.items.add(this.items.contains(this.messageItem) ? 1 : 0, this.hotTopic);
        }
        notifyDataSetChanged();
    }

    private void updateLiveStatus(BaseItemViewHolder holder, boolean isParting, boolean isVideoParty) {
        // Icon priority is video party, then party, then live. The ripple is stopped and started
        // again so a recycled holder restarts its animation from the beginning.
        holder.ripperView.setVisibility(View.VISIBLE);
        holder.playIcon.setVisibility(View.VISIBLE);
        if (isVideoParty) {
            holder.playIcon.setImageResource(R.drawable.fa_live_video_party);
        } else if (isParting) {
            holder.playIcon.setImageResource(R.drawable.fa_live_party);
        } else {
            holder.playIcon.setImageResource(R.drawable.fa_live_living);
        }
        if (holder.ripperView != null) {
            holder.ripperView.endAnim();
            holder.ripperView.startAnim();
        }
    }

    private void hideLiveStatus(BaseItemViewHolder holder) {
        holder.ripperView.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);
        if (holder.ripperView != null) {
            holder.ripperView.endAnim();
        }
    }

    private boolean isIdExpanded(String id) {
        // Null or empty ids are never expanded, even if an empty string was added to the set.
        if (TextUtils.isEmpty(id) || this.expandedIds == null || this.expandedIds.size() <= 0) {
            return false;
        }
        return this.expandedIds.contains(id);
    }

    @Override
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        // The guard entrance goes first on page type 3, outside host mode, when the signed-in user
        // has a room and the list already has content.
        if (this.pageType == 3 && !CoreProvider.isHostMode() && GlobalUser.getUserInfo() != null
                && GlobalUser.getUserInfo().getRoomId() > 0 && this.items.size() > 0
                && !this.items.contains(this.guardItem)) {
            this.items.add(0, this.guardItem);
        }
        // No footer when loading more is hidden or the tail row already ends the list. On page
        // type 1 a list holding only the message row gets a footer only if the entrance has data.
        // Example: [messageItem] with null entrance → no footer; [messageItem, item] → footer
        // appended.
        if (this.items.size() > 0 && !this.hideLoadMore && !this.items.contains(this.loadMoreItem)
                && !this.items.contains(this.tailItem)) {
            if (this.pageType == 1) {
                if (this.items.size() > 1 || this.messageItem.messageEntrance != null) {
                    this.items.add(this.loadMoreItem);
                }
            } else {
                this.items.add(this.loadMoreItem);
            }
        }
        // Offered only while the official account is not followed and the feature is on; the close
        // time is stored per user id. It goes in as the fourth row when more than three rows
        // exist, otherwise at the end of the list.
        if (this.items.size() > 0 && this.officialInfo != null && this.officialInfo.hasFollow == 0
                && !this.items.contains(this.officialItem)) {
            long lastTimeShowOfficial = SpUtils.get(this.context, "last_time_show_official_" + GlobalUser.getKugouId(),
                    Long.valueOf(0L)).longValue();
            // shown again only after 30 days since it was last closed
            if (FAConstant.isOfficialFollowEnabled() && System.currentTimeMillis() - lastTimeShowOfficial > 2592000000L) {
                if (this.items.size() > 3) {
                    this.items.add(3, this.officialItem);
                } else {
                    this.items.add(this.officialItem);
                }
            }
        }
        return this.items.size();
    }

    public void addExpandedIds(List<String> expandedIds) {
        // Ids are appended as given; duplicates are kept but do not change the contains check in
        // isIdExpanded.
        if (expandedIds != null && expandedIds.size() > 0) {
            this.expandedIds.addAll(expandedIds);
        }
    }

    public void clearExpandedIds() {
        this.expandedIds.clear();
    }

    public void setIdolFansEnabled(boolean idolFansEnabled) {
        this.idolFansEnabled = idolFansEnabled;
    }

    /**
     * The lookup by id finds the adapter's own row, which may be a different object from the one
     * passed in, so isSelected lands on the row the holders bind. The fetched list, even null, is
     * stored under the id, and an empty or missing result marks the row unselected.
     */
    public void bindMoreVideos(RecyclerView.ViewHolder holder, DynamicsDetailEntity.DynamicsItem item, MoreDynamicsEntity entity) {
        if (item == null) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem realItem = null;
        for (int i = 0; i < this.items.size(); i++) {
            DynamicsDetailEntity.DynamicsItem obj = this.items.get(i);
            if (TextUtils.equals(obj.id, item.id)) {
                realItem = obj;
                break;
            }
        }
        if (realItem != null && !realItem.noMoreVideos()) {
            List<DynamicsDetailEntity.DynamicsItem> entities = null;
            if (entity != null) {
                entities = entity.getVideoList(realItem.more.type);
            }
            if (entities == null || entities.isEmpty()) {
                realItem.more.isSelected = false;
            } else {
                realItem.more.isSelected = true;
            }
            this.moreVideosMap.put(item.id, entities);
            if (holder instanceof BaseItemViewHolder) {
                ((BaseItemViewHolder) holder).toggleMoreVideos(true);
            }
        }
    }

    public int indexOfItem(DynamicsDetailEntity.DynamicsItem item) {
        // Returns 0 for a null item or list and -1 when the item is not in the list.
        if (item == null || this.items == null) {
            return 0;
        }
        return this.items.indexOf(item);
    }

    /**
     * Collects every highlight video in list order except MV highlights (event type 4) and opens
     * the player at the tapped video's place, matched by vlogVideoId; with no match it starts at
     * 0. Example: rows [video A, photo, video B] with B tapped → list [A, B], index 1.
     */
    private void openHighlightList(DynamicsDetailEntity.DynamicsItem item) {
        ArrayList<DynamicsDetailEntity.DynamicsItem> highlightList = new ArrayList();
        int index = 0;
        for (int i = 0; i < this.items.size(); i++) {
            DynamicsDetailEntity.DynamicsItem itemObj = this.items.get(i);
            if (itemObj.contentType == 5 && itemObj.highDetail != null && itemObj.highDetail.vlogEventType != 4) {
                // Writes the resolved star onto the item object itself, so each entry carries its
                // star into the player.
                itemObj.starInfo = getStarInfoAt(this.items.indexOf(itemObj));
                highlightList.add(itemObj);
                if (itemObj.highDetail.vlogVideoId == item.highDetail.vlogVideoId) {
                    index = highlightList.indexOf(itemObj);
                }
            }
        }
        DorvatiaRouter.openHighlightList(this.context, highlightList, index, null, true);
    }

    /**
     * Builds the song sheet page address from a short token and the list id; returns null when no
     * token can be made.
     */
    public static String buildSpecialUrl(String specialId) {
        String token = makeSpecialToken(specialId);
        if (!TextUtils.isEmpty(token)) {
            return "https://special.music.example/special/" + token + "/" + specialId + ".html";
        }
        return null;
    }

    private static String makeSpecialToken(String specialId) {
        // The token is the first 8 characters of a digest of the id with a fixed suffix; an empty
        // digest gives null.
        String token = HashUtils.digest(specialId + "SPECIAL_TOKEN_SALT");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return token.substring(0, 8);
    }

    public static void setCollectIcon(boolean isOn, ImageView iconView) {
        iconView.setImageResource(isOn ? R.drawable.fa_song_collected : R.drawable.fa_song_uncollected);
    }

    private int getStatSource() {
        return DynamicEventHelper.getSource(this.pageType);
    }

    /**
     * All three dispatch methods forward to the SDK callback only when it exists and reports
     * active; otherwise the action is dropped without error, as on a profile grid built by the
     * three-argument constructor.
     */
    public void dispatchAction(int action) {
        if (this.dynamicsSdk != null && this.dynamicsSdk.isActive()) {
            this.dynamicsSdk.dispatchAction(action);
        }
    }

    public void dispatchActionWithData(int action, Object object) {
        if (this.dynamicsSdk != null && this.dynamicsSdk.isActive()) {
            this.dynamicsSdk.dispatchAction(action, object);
        }
    }

    public void dispatchActionWithArgs(int action, Object object, int arg1, int arg2) {
        if (this.dynamicsSdk != null && this.dynamicsSdk.isActive()) {
            this.dynamicsSdk.dispatchAction(action, object, arg1, arg2);
        }
    }

    private boolean isFollowHeaderAvailable(DynamicsDetailEntity.DynamicsItem item) {
        // The header counts as having content only when a header listener exists and returns
        // non-null text for the item.
        if (item == null) {
            return false;
        }
        if (this.headerListener == null || this.headerListener.getHeaderText(item) == null) {
            return false;
        }
        return true;
    }

    public void loadSelfAvatar(Context context, ImageView avatarView) {
        // Guests get the default drawable set directly, with no image request.
        if (GlobalUser.isLogin()) {
            String logoUrl = ImageUrlHelper.resize(GlobalUser.getUserInfo().getUserLogo(), "85x85");
            ImageLoader.with(context).load(logoUrl).placeholder(R.drawable.fa_default_avatar)
                    .resize(-1, -1).circle().into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.fa_default_avatar);
        }
    }

    /**
     * The item must be a red packet row with redPacket set; the red packet tap calls this only
     * inside the branch that checked it. Logo and nickname stay empty strings when no star is
     * given.
     */
    public static CommentAction buildCommentAction(DynamicsDetailEntity.DynamicsItem item, DynamicsDetailEntity.StarInfo starInfo) {
        if (item == null) {
            return null;
        }
        String logo = "";
        String nickName = "";
        if (starInfo != null) {
            logo = starInfo.userLogo;
            nickName = starInfo.nickName;
        }
        return new CommentAction(item.id, item.kugouId, item.commentCnt, item.redPacket.packetId, logo, nickName);
    }

    /**
     * Without a header listener the view is left as it was. Empty text restores the comment hint
     * style and hides the header container; other text is shown emoji-parsed, with padding and
     * background cleared and the container visible.
     */
    public void bindHeaderText(BaseItemViewHolder holder) {
        TextView headerTextView = holder.headerTextView;
        if (this.headerListener != null) {
            String text = this.headerListener.getHeaderText(holder.item);
            if (TextUtils.isEmpty(text)) {
                headerTextView.setPadding(this.context.getResources().getDimensionPixelSize(R.dimen.fa_comment_hint_padding), 0, 0, 0);
                headerTextView.setBackgroundResource(R.drawable.fa_comment_hint_bg);
                headerTextView.setText(this.context.getString(R.string.fa_dynamics_comment_hint));
                holder.headerContainer.setVisibility(View.GONE);
                return;
            }
            headerTextView.setText(TextEmojiHelper.parseEmoji(this.context, true, headerTextView, text));
            headerTextView.setPadding(0, 0, 0, 0);
            headerTextView.setBackgroundResource(0);
            holder.headerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Afterwards exactly one of the two icons is visible: the shine button when liked, the plain
     * icon otherwise. The count colour follows the like state, and both controls are enabled in
     * either case.
     */
    public static void bindLikeState(Context context, ShineButton likeButton, ImageView commentIcon,
                                     TextView likeCountView, DynamicsDetailEntity.DynamicsItem item) {
        if (item == null) {
            return;
        }
        if (item.isLike == 1) {
            likeButton.setChecked(true);
            likeButton.setEnabled(true);
            commentIcon.setEnabled(true);
            likeCountView.setTextColor(context.getResources().getColor(R.color.fa_like_text));
        } else {
            likeCountView.setTextColor(SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT));
            likeButton.setChecked(false);
            likeButton.setEnabled(true);
            commentIcon.setEnabled(true);
        }
        if (likeButton.isChecked()) {
            likeButton.setVisibility(View.VISIBLE);
            commentIcon.setVisibility(View.INVISIBLE);
            return;
        }
        likeButton.setVisibility(View.INVISIBLE);
        commentIcon.setVisibility(View.VISIBLE);
    }

    public List<DynamicsDetailEntity.DynamicsItem> getItems() {
        return this.items;
    }

    private boolean isPlayingHash(String hash) {
        // Statuses 1, 2 and 3 count as playing; in updatePlayState 1 and 2 show the progress bar
        // and 3 the pause icon.
        return TextUtils.equals(hash, this.playingHash) && (this.playStatus == 1 || this.playStatus == 2 || this.playStatus == 3);
    }

    public void onSongStatusChanged(String hash) {
        // Only the list holding the playing song posts the event, marked with this adapter's list
        // type.
        if (isPlayingHash(hash)) {
            FxEventBus.getDefault().post(new SongPlayEvent(getListType(), true));
        }
    }

    /**
     * Reports the item's audit status and, when a star is known, its user and room ids under one
     * event id.
     */
    private void reportAuditStatus(String eventId, DynamicsDetailEntity.DynamicsItem item) {
        if (item != null) {
            Map<String, String> map = new HashMap();
            map.put("p1", String.valueOf(item.getAuditStatus()));
            DynamicsDetailEntity.StarInfo starInfo = getStarInfo(item);
            if (starInfo != null) {
                map.put("aid", String.valueOf(starInfo.userId));
                map.put("rid", String.valueOf(starInfo.roomId));
            }
            StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), eventId, map);
        }
    }

    public interface OnGiftSendListener {
        void onGiftSendClick(DynamicsDetailEntity.DynamicsItem entity);
    }

    public interface OnVideoActionListener {
        void onVideoItemClick(DynamicItemView player);

        void onVideoVoiceToggle(DynamicItemView player, boolean mute);

        void onVideoMoreClick(DynamicItemView player);
    }

    /**
     * followStateChanged is true when a row whose follow state changed was tapped, and false after
     * a follow or a passed fans-level check on private photos.
     */
    public interface OnFollowListener {
        void onFollowChanged(boolean followStateChanged, long kugouId, String dynamicId);
    }

    /**
     * A null header text makes the header count as empty for the comment area check; an empty text
     * hides the header container.
     */
    public interface OnHeaderListener {
        String getHeaderText(DynamicsDetailEntity.DynamicsItem item);

        void onHeaderClick();
    }

    /**
     * Bound only after getItemCount inserted the official row, which requires officialInfo to be
     * non-null.
     */
    private class OfficialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView closeView;
        public ImageView avatarView;
        public TextView titleView;
        public TextView actionView;

        public OfficialViewHolder(View itemView) {
            super(itemView);
            this.closeView = (ImageView) itemView.findViewById(R.id.official_close);
            this.closeView.setOnClickListener(this);
            this.avatarView = (ImageView) itemView.findViewById(R.id.official_avatar);
            this.avatarView.setOnClickListener(this);
            this.titleView = (TextView) itemView.findViewById(R.id.official_nickname);
            this.titleView.setOnClickListener(this);
            this.actionView = (TextView) itemView.findViewById(R.id.official_follow);
            this.actionView.setOnClickListener(this);
        }

        public void bind() {
            String logoUrl = ImageUrlHelper.resize(ImageUrlUtils.normalize(DynamicsAdapter.this.officialInfo.officialUserLogo), "100x100");
            ImageLoader.with(DynamicsAdapter.this.context).load(logoUrl).into(this.avatarView);
            this.titleView.setText(TextUtils.isEmpty(DynamicsAdapter.this.officialInfo.officialNickName)
                    ? DynamicsDetailEntity.OfficialInfo.DEFAULT_NICK_NAME : DynamicsAdapter.this.officialInfo.officialNickName);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.official_close) {
                // Removing the row and saving the close time keeps getItemCount from adding it
                // again until the interval it checks has passed.
                DynamicsAdapter.this.items.remove(DynamicsAdapter.this.officialItem);
                SpUtils.put(DynamicsAdapter.this.context, "last_time_show_official_" + GlobalUser.getKugouId(),
                        Long.valueOf(System.currentTimeMillis()));
                DynamicsAdapter.this.notifyDataSetChanged();
            } else if (v.getId() == R.id.official_follow) {
                dispatchAction(12);
            } else if (v.getId() == R.id.official_avatar || v.getId() == R.id.official_nickname) {
                dispatchAction(13);
            }
        }
    }

    private class EntranceViewHolder extends RecyclerView.ViewHolder {
        public EntranceViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchAction(10);
                }
            });
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the shared item layout and installs every shared listener once in its constructor;
     * those listeners read item, isSelf, starInfo and the other fields written by
     * onBindViewHolder, so they act on the item bound at tap time.
     */
    private abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {
        public DynamicsDetailEntity.DynamicsItem item;
        public MoreVideosAdapter moreVideoAdapter;
        boolean isSelf;
        DynamicsDetailEntity.StarInfo starInfo;
        boolean isIdolFan;
        boolean isExpanded;
        private ObjectAnimator loadingAnimator;
        private View auditWarningView;
        public long lastClickTime = 0;
        /**
         * Set by each subclass and used by onBindViewHolder's switch, independent of the view type
         * that created the holder.
         */
        public final int itemType;
        public ImageView avatarView;
        public ImageView levelIcon;
        public ImageView actionIcon;
        public ImageView officialIcon;
        public TextView nickNameView;
        public TextView timeView;
        public SimpleExpandableTextView contentView;
        public TextView expandToggle;
        public TextView commentCountView;
        public TextView likeCountView;
        public ShineButton likeButton;
        public ImageView commentIcon;
        public ImageView thumbIcon;
        public RelativeLayout likeContainer;
        public View headerContainer;
        public View commentContainer;
        public ImageView headerCloseButton;
        public TextView headerTextView;
        public TextView followTextView;
        public TextView giftCountView;
        public View commentArea;
        public View shareArea;
        public RelativeLayout moreVideosContainer;
        public TextView moreVideosText;
        public RecyclerView moreVideosList;
        public final LinearLayoutManager moreVideosLayoutManager;
        public ImageView moreButton;
        public RipperAnimationView ripperView;
        public ImageView playIcon;
        public RelativeLayout cardContainer;

        /**
         * inflateExtraStub runs first, inside this super constructor, before the subclass's field
         * initializers and constructor body. A subclass field set there must have no initializer,
         * or the initializer would overwrite it, and inflateExtraStub cannot use the shared views
         * found below, which are still null.
         */
        public BaseItemViewHolder(View itemView, int itemType) {
            super(itemView);
            this.itemType = itemType;
            inflateExtraStub(this.itemType, (ViewStub) itemView.findViewById(R.id.dynamics_content_stub));
            this.avatarView = (ImageView) itemView.findViewById(R.id.dynamics_avatar);
            this.levelIcon = (ImageView) itemView.findViewById(R.id.dynamics_level_icon);
            this.actionIcon = (ImageView) itemView.findViewById(R.id.dynamics_action_icon);
            this.officialIcon = (ImageView) itemView.findViewById(R.id.dynamics_official_icon);
            this.nickNameView = (TextView) itemView.findViewById(R.id.dynamics_nickname);
            this.timeView = (TextView) itemView.findViewById(R.id.dynamics_time);
            this.contentView = (SimpleExpandableTextView) itemView.findViewById(R.id.dynamics_content_text);
            this.contentView.setMovementMethod(MovementHelper.getInstance());
            this.expandToggle = (TextView) itemView.findViewById(R.id.dynamics_expand_toggle);
            this.commentCountView = (TextView) itemView.findViewById(R.id.dynamics_comment_count);
            this.likeCountView = (TextView) itemView.findViewById(R.id.dynamics_like_count);
            this.likeButton = (ShineButton) itemView.findViewById(R.id.dynamics_like_button);
            this.commentIcon = (ImageView) itemView.findViewById(R.id.dynamics_like_icon);
            this.thumbIcon = (ImageView) itemView.findViewById(R.id.dynamics_comment_icon);
            this.likeContainer = (RelativeLayout) itemView.findViewById(R.id.dynamics_like_layout);
            this.headerContainer = itemView.findViewById(R.id.dynamics_header_layout);
            this.commentContainer = itemView.findViewById(R.id.dynamics_comment_layout);
            this.headerCloseButton = (ImageView) itemView.findViewById(R.id.dynamics_self_avatar);
            this.headerTextView = (TextView) itemView.findViewById(R.id.dynamics_comment_hint);
            this.followTextView = (TextView) itemView.findViewById(R.id.dynamics_follow_button);
            this.giftCountView = (TextView) itemView.findViewById(R.id.dynamics_gift_count);
            this.commentArea = itemView.findViewById(R.id.dynamics_comment_area);
            this.shareArea = itemView.findViewById(R.id.dynamics_gift_layout);
            this.moreVideosContainer = (RelativeLayout) itemView.findViewById(R.id.dynamics_more_videos_layout);
            this.moreVideosText = (TextView) itemView.findViewById(R.id.dynamics_more_videos_text);
            this.moreVideosList = (RecyclerView) itemView.findViewById(R.id.dynamics_more_videos_list);
            this.moreVideosList.setNestedScrollingEnabled(true);
            // 0 is LinearLayoutManager.HORIZONTAL, so the extra-videos strip scrolls sideways.
            this.moreVideosLayoutManager = new LinearLayoutManager(itemView.getContext(), 0, false);
            this.moreVideosList.setLayoutManager(this.moreVideosLayoutManager);
            // The like button takes no taps itself; likeBarItemClickListener runs the checks and
            // then clicks it through performClick.
            this.likeButton.setClickable(false);
            this.headerCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DynamicsAdapter.this.headerListener != null) {
                        DynamicsAdapter.this.headerListener.onHeaderClick();
                    }
                }
            });
            // A tap on the text acts like a tap on the row: full screen when allowed, otherwise
            // handleItemClick.
            this.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isNotFastClick()) {
                        return;
                    }
                    if (canExpandFullScreen()) {
                        openItemDetail(item);
                    } else {
                        handleItemClick();
                    }
                }
            });
            this.expandToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentView.toggle();
                }
            });
            this.contentView.setOnExpandStateChangeListener(new SimpleExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpand(SimpleExpandableTextView textView) {
                    BaseItemViewHolder.this.expandToggle.setText("收起");
                }

                @Override
                public void onCollapse(SimpleExpandableTextView textView) {
                    BaseItemViewHolder.this.expandToggle.setText("全文");
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isNotFastClick()) {
                        return;
                    }
                    if (canExpandFullScreen()) {
                        openItemDetail(item);
                    } else {
                        handleItemClick();
                    }
                }
            });
            this.moreButton = (ImageView) itemView.findViewById(R.id.dynamics_more_button);
            final Context itemViewCxt = itemView.getContext();
            // Checks the throttle, operability, network and login in that order before showing the
            // shine button and clicking it, which fires onCheckedChanged below.
            View.OnClickListener likeBarItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    if (!DynamicsItemValidator.isItemOperable(itemViewCxt, item)) {
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable()) {
                        if (DynamicsAdapter.this.context instanceof Activity) {
                            FxToast.showInActivity((Activity) DynamicsAdapter.this.context, "网络似乎不太好哦", 0, 0);
                        }
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(DynamicsAdapter.this.context);
                        return;
                    }
                    likeButton.setVisibility(View.VISIBLE);
                    commentIcon.setVisibility(View.INVISIBLE);
                    likeButton.performClick();
                }
            };
            this.likeContainer.setOnClickListener(likeBarItemClickListener);
            this.likeCountView.setOnClickListener(likeBarItemClickListener);
            // Posts the new like state and count at once, before any reply from the server, and
            // undoes the check on network loss or an inoperable item. Example: likeCnt 0 and
            // unliking → the event carries 0, not -1.
            this.likeButton.setOnCheckStateChangeListener(new ShineButton.OnCheckStateChangeListener() {
                @Override
                public void onCheckedChanged(View view, boolean checked) {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        if (DynamicsAdapter.this.context instanceof Activity) {
                            FxToast.showInActivity((Activity) DynamicsAdapter.this.context, "网络似乎不太好哦", 0, 0);
                        }
                        likeButton.setChecked(!checked);
                        return;
                    }
                    if (!DynamicsItemValidator.isItemOperable(itemViewCxt, item)) {
                        likeButton.setChecked(!checked);
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(DynamicsAdapter.this.context);
                        return;
                    }
                    if (checked) {
                        FxEventBus.getDefault().post(new LikeChangeEvent(item.id, null, 1, item.likeCnt + 1L));
                        // Short videos with their own id send action 1, other rows with an id send
                        // action 2; the like click statistic is sent only when liking.
                        if (itemType == 3 && item.shortVideoEntity != null && !TextUtils.isEmpty(item.shortVideoEntity.id)) {
                            dispatchActionWithData(1, item);
                        } else if (!TextUtils.isEmpty(item.id)) {
                            dispatchActionWithData(2, item);
                        }
                        DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_like_click",
                                FAConstant.getContentEventParam(), item, getStatSource());
                    } else {
                        FxEventBus.getDefault().post(new LikeChangeEvent(item.id, null, 0, Math.max(item.likeCnt - 1L, 0L)));
                        if (itemType == 3 && item.shortVideoEntity != null && !TextUtils.isEmpty(item.shortVideoEntity.id)) {
                            dispatchActionWithData(1, item);
                        } else if (!TextUtils.isEmpty(item.id)) {
                            dispatchActionWithData(2, item);
                        }
                    }
                }
            });
            // Page types 1, 2, 9 and 26 send action 9, page type 5 sends action 11, other page
            // types ignore the tap.
            this.followTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        if (pageType == 2 || pageType == 26 || pageType == 9 || pageType == 1) {
                            dispatchActionWithData(9, item);
                        } else if (pageType == 5) {
                            dispatchActionWithData(11, item);
                        }
                    }
                }
            });
            // Action 6 carries 1 as its first argument when the viewer owns the row, 0 otherwise.
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        dispatchActionWithArgs(6, item, isSelf ? 1 : 0, 0);
                        DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_more_click", item, getStatSource());
                    }
                }
            });
            // Shared by the comment area and the header: the comment area counts as having content
            // when there is at least one comment, the header when the header listener supplies
            // text. With content the row opens, full screen with type 4 or through
            // handleItemClick; without, comments open through action 14.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isNotFastClick()) {
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(DynamicsAdapter.this.context);
                        return;
                    }
                    if (DynamicsItemValidator.isItemOperable(itemViewCxt, item)) {
                        boolean hasContent = v.getId() == R.id.dynamics_comment_area
                                ? item.commentCnt > 0L : isFollowHeaderAvailable(item);
                        if (hasContent) {
                            if (canExpandFullScreen()) {
                                openVideoItem(item, 4, 0);
                            } else {
                                handleItemClick();
                            }
                        } else {
                            openComment();
                            DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_chat_click",
                                    FAConstant.getContentEventParam(), item, getStatSource(), 3);
                        }
                    }
                }
            };
            this.commentArea.setOnClickListener(onClickListener);
            this.headerContainer.setOnClickListener(onClickListener);
            this.ripperView = (RipperAnimationView) itemView.findViewById(R.id.dynamics_live_ripple);
            this.playIcon = (ImageView) itemView.findViewById(R.id.dynamics_live_icon);
            this.cardContainer = (RelativeLayout) itemView.findViewById(R.id.dynamics_avatar_layout);
            View.OnClickListener onClickListener2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar and card taps send action 8 only on page types 1, 2, 9 and 26.
                    if ((pageType == 1 || pageType == 2 || pageType == 26 || pageType == 9) && item != null) {
                        dispatchActionWithData(8, item);
                    }
                }
            };
            this.cardContainer.setOnClickListener(onClickListener2);
            this.avatarView.setOnClickListener(onClickListener2);
            // Flips the row's selected state. Opening with no cached list asks the host to load it
            // through action 15 and shows the spinner; bindMoreVideos later stores the result and
            // opens the list. The new state is stored on item.more so rebinds restore it.
            this.moreVideosContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View onClickV) {
                    if (item != null && !item.noMoreVideos()) {
                        if (!GlobalUser.isLogin()) {
                            DorvatiaRouter.startLogin(itemViewCxt);
                            return;
                        }
                        boolean flag = !item.more.isSelected;
                        if (flag) {
                            List<DynamicsDetailEntity.DynamicsItem> videoList = moreVideosMap.get(item.id);
                            if (videoList == null || videoList.isEmpty()) {
                                dispatchActionWithData(15, item);
                            }
                        }
                        BaseItemViewHolder.this.toggleMoreVideos(flag);
                        if (flag) {
                            StatisticsEvents.onEvent(onClickV.getContext(),
                                    FAStatisticsKey.fx_v494_followedtab_moment_expand.getKey());
                        } else {
                            StatisticsEvents.onEvent(onClickV.getContext(),
                                    FAStatisticsKey.fx_v494_followedtab_expandmoment_click.getKey());
                        }
                        item.more.isSelected = flag;
                    }
                }
            });
            // Action 16 carries the layout manager whenever the strip stops scrolling, and once on
            // an item's first open in toggleMoreVideos.
            this.moreVideosList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        dispatchActionWithData(16, moreVideosLayoutManager);
                    }
                }
            });
        }

        /**
         * A count of 0 or below shows the label string instead of a number, for comments, likes
         * and gifts alike.
         */
        public void refreshCounts() {
            if (this.item != null) {
                this.commentCountView.setText(this.item.commentCnt <= 0L ?
                        DorvatiaRouter.getAppContext().getText(R.string.fa_dynamics_comment) :
                        NumberFormatUtils.formatCount(this.item.commentCnt));
                this.likeCountView.setText(this.item.likeCnt <= 0L ?
                        DorvatiaRouter.getAppContext().getText(R.string.fa_dynamics_like) :
                        NumberFormatUtils.formatCount(this.item.likeCnt));
                this.giftCountView.setText(this.item.giftCnt <= 0L ?
                        DorvatiaRouter.getAppContext().getText(R.string.fa_dynamics_gift) :
                        NumberFormatUtils.formatCount(this.item.giftCnt));
            }
        }

        private boolean canExpandFullScreen() {
            // Needs both the adapter-level jump switch and the item's own permission; item must be
            // bound before this runs.
            if (!isDynamicJumpEnabled()) {
                return false;
            }
            return this.item.canJumpToFullScreen();
        }

        protected void handleItemClick() {
            // ignore repeated clicks within 500 ms
            if (System.currentTimeMillis() - this.lastClickTime >= 500) {
                this.lastClickTime = System.currentTimeMillis();
                if (DynamicsItemValidator.isItemAvailable(this.itemView.getContext(), this.item)) {
                    dispatchItemState(this.item);
                    if (this.item.followStateChanged && DynamicsAdapter.this.followListener != null) {
                        DynamicsAdapter.this.followListener.onFollowChanged(true, this.item.kugouId, this.item.id);
                    }
                }
            }
        }

        /**
         * Packs the bind-time snapshot of ownership, fan status, star and expansion into action
         * 17.
         */
        private void dispatchItemState(DynamicsDetailEntity.DynamicsItem item) {
            DynamicsItemClickInfo event = new DynamicsItemClickInfo();
            event.item = item;
            event.isSelf = this.isSelf;
            event.isIdolFan = this.isIdolFan;
            event.starInfo = this.starInfo;
            event.isExpanded = this.isExpanded;
            DynamicsAdapter.this.dispatchActionWithData(17, event);
        }

        private void openComment() {
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(DynamicsAdapter.this.context);
                return;
            }
            // Action 14 is skipped when no comment action can be made from the item.
            CommentAction commentAction = CommentAction.getCommentAction(this.item);
            if (commentAction != null) {
                DynamicsAdapter.this.dispatchActionWithArgs(14, commentAction, 0, 0);
            }
        }

        /**
         * Without warning text the banner is hidden if it was ever inflated. The stub is inflated
         * on first need; a ViewStub removes itself once inflated, so when it can no longer be
         * found the inflated layout is looked up by id.
         */
        public void bindAuditWarning(final DynamicsDetailEntity.DynamicsItem item) {
            if (item == null) {
                return;
            }
            String warningText = item.getDynamicAuditInfo();
            if (TextUtils.isEmpty(warningText)) {
                if (this.auditWarningView != null) {
                    this.auditWarningView.setVisibility(View.GONE);
                }
                return;
            }
            if (this.auditWarningView == null) {
                ViewStub auditWarningStub = (ViewStub) this.itemView.findViewById(R.id.dynamics_audit_stub);
                if (auditWarningStub != null) {
                    this.auditWarningView = auditWarningStub.inflate();
                } else {
                    this.auditWarningView = this.itemView.findViewById(R.id.dynamics_audit_layout);
                }
            }
            this.auditWarningView.setVisibility(View.VISIBLE);
            ((TextView) this.auditWarningView.findViewById(R.id.dynamics_audit_text)).setText(warningText);
            ((TextView) this.auditWarningView.findViewById(R.id.dynamics_audit_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isNotFastClick()) {
                        return;
                    }
                    DynamicsAdapter.this.reportAuditStatus("fx_dynamics_abnormal_warn_click", item);
                    // Rows with isCache set show a waiting toast instead of sending action 23; the
                    // click event is reported either way.
                    if (item.isCache) {
                        FxToast.show(AppFacade.getContext(), R.string.fa_dynamics_audit_waiting, 0, 1);
                        return;
                    }
                    DynamicsAdapter.this.dispatchActionWithData(23, item);
                }
            });
            // The show event fires once per id until clearItems empties the set.
            if (!DynamicsAdapter.this.auditWarnedIds.contains(item.id)) {
                DynamicsAdapter.this.reportAuditStatus("fx_dynamics_abnormal_warn_show", item);
                DynamicsAdapter.this.auditWarnedIds.add(item.id);
            }
        }

        public void bindMoreVideosEntrance(DynamicsDetailEntity.DynamicsItem item) {
            // Every bind starts from a closed, hidden entrance with an empty strip, so a recycled
            // holder does not show another row's videos or spinner.
            if (this.loadingAnimator != null) {
                this.loadingAnimator.cancel();
            }
            this.moreVideosContainer.setVisibility(View.GONE);
            if (this.moreVideoAdapter != null) {
                this.moreVideoAdapter.setItems(null);
            }
            if (getAdapterPosition() < DynamicsAdapter.this.items.size() - 1) {
                DynamicsAdapter.this.getItemViewType(getAdapterPosition() + 1);
            }
            if (item == null) {
                return;
            }
            // Rows without more videos and rows with isCache set keep the entrance hidden.
            if (!item.noMoreVideos() && !item.isCache) {
                this.moreVideosContainer.setVisibility(View.VISIBLE);
                DynamicsDetailEntity.MoreEntity more = item.more;
                DynamicsDetailEntity.StarInfo starInfo = DynamicsAdapter.this.getStarInfoAt(getAdapterPosition());
                // The text joins the nickname cut to 15 characters (or the fallback text when no
                // star is known), the date from addTime in seconds times 1000, and the
                // description, then appends the count in brackets when above 0.
                String str = (starInfo != null ? StringUtils2.ellipsize(starInfo.nickName, 15, true) : "主播") + " "
                        + TimeUtils.formatDate(item.addTime * 1000L) + " " + more.showDesc;
                if (more.count > 0) {
                    str = str + "「" + more.count + "条」";
                }
                this.moreVideosText.setText(str);
                toggleMoreVideos(more.isSelected);
            }
        }

        public void toggleMoreVideos(boolean open) {
            // Any running spinner is stopped before switching state, so a closed entrance never
            // keeps spinning.
            if (this.loadingAnimator != null) {
                this.loadingAnimator.cancel();
            }
            if (!open) {
                this.moreVideosText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_arrow_down, 0);
                this.moreVideosList.setVisibility(View.GONE);
                return;
            }
            final List<DynamicsDetailEntity.DynamicsItem> videos = DynamicsAdapter.this.moreVideosMap.get(this.item.id);
            if (videos == null || videos.isEmpty()) {
                RotateDrawable rotateDrawable = (RotateDrawable) this.moreVideosText.getContext().getResources()
                        .getDrawable(R.drawable.fa_loading_rotate);
                this.moreVideosText.setCompoundDrawablesWithIntrinsicBounds(null, null, rotateDrawable, null);
                this.moreVideosList.setVisibility(View.GONE);
                // A RotateDrawable turns with its level from 0 to 10000, so animating the level
                // over 1 s spins the icon once per second until the next toggle or bind cancels
                // it.
                this.loadingAnimator = ObjectAnimator.ofInt(rotateDrawable, "level", new int[]{0, 10000});
                this.loadingAnimator.setDuration(1000L);
                this.loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.loadingAnimator.start();
                return;
            }
            this.moreVideosText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_arrow_up, 0);
            this.moreVideosList.setVisibility(View.VISIBLE);
            // The strip adapter and its listener are made once per holder and reused; the listener
            // reads the current item's list at tap time.
            if (this.moreVideoAdapter == null) {
                this.moreVideoAdapter = new MoreVideosAdapter();
                this.moreVideosList.setAdapter(this.moreVideoAdapter);
                this.moreVideoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (!ClickThrottle.isClickAllowed()) {
                            return;
                        }
                        if (item == null) {
                            return;
                        }
                        HighLightDetailEntity.HighDetail highDetail = item.highDetail;
                        DynamicsDetailEntity.StarInfo starInfo = DynamicsAdapter.this.getStarInfoAt(DynamicsAdapter.this.items.indexOf(item));
                        DynamicsDetailEntity.DynamicsItem moreItem = null;
                        List<DynamicsDetailEntity.DynamicsItem> currentVideos = DynamicsAdapter.this.moreVideosMap.get(item.id);
                        // The tapped position is checked against the current list, so a stale
                        // position leaves moreItem null.
                        if (currentVideos != null && position < currentVideos.size()) {
                            moreItem = currentVideos.get(position);
                        }
                        // Tap priority: an MV parent opens the MV player, then the full-screen
                        // page of the tapped video when the jump is on, the parent's row click in
                        // host mode, the highlight player for highlight parents, and action 4 for
                        // short videos.
                        if (highDetail != null && highDetail.vlogEventType == 4) {
                            DorvatiaRouter.openMvPlayer(DynamicsAdapter.this.context, highDetail.mvOriginId,
                                    starInfo != null ? starInfo.userId : 0L);
                        } else if (DynamicsAdapter.this.isDynamicJumpEnabled()) {
                            openItemDetail(moreItem);
                        } else if (CoreProvider.isHostMode()) {
                            handleItemClick();
                        } else if (highDetail != null) {
                            DorvatiaRouter.openHighlightPlayer(DynamicsAdapter.this.context, moreItem, starInfo, null);
                        } else if (moreItem != null && moreItem.shortVideoEntity != null) {
                            moreItem.starInfo = starInfo;
                            DynamicsAdapter.this.dispatchActionWithData(4, moreItem);
                        }
                    }
                });
            }
            this.moreVideoAdapter.setItems(videos);
            // hasBeenSelected makes this first-open report happen once per item object.
            if (this.item.more != null && !this.item.more.hasBeenSelected) {
                this.item.more.hasBeenSelected = true;
                dispatchActionWithData(16, this.moreVideosLayoutManager);
            }
        }

        public abstract void inflateExtraStub(int itemType, ViewStub viewStub);
    }

    private class VirtualProductVideoViewHolder extends VirtualProductViewHolder {
        private RoundedImageView coverImage;

        public VirtualProductVideoViewHolder(View itemView) {
            super(itemView, ITEMVIEWTYPE_VIRTUAL_PRODUCT_VIDEO);
        }

        @Override
        public void inflateCoverStub(int itemType, ViewStub stub) {
            // Image and video product cards get a 5.5dp bottom margin on the card; the audio card
            // keeps the layout's own margin.
            stub.setLayoutResource(R.layout.fa_virtual_product_video);
            this.coverImage = (RoundedImageView) stub.inflate().findViewById(R.id.virtual_product_video_cover);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cardView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dip2px(DynamicsAdapter.this.context, 5.5f);
            this.cardView.setLayoutParams(layoutParams);
        }

        @Override
        public void bindCover(DynamicsDetailEntity.DynamicsItem item) {
            if (item != null && item.virtualProduct != null) {
                GradientDrawable placeholderDrawable = new GradientDrawable();
                placeholderDrawable.setShape(GradientDrawable.RECTANGLE);
                placeholderDrawable.setColor(this.backgroundColor);
                ImageLoader.with(DynamicsAdapter.this.context).load(item.virtualProduct.iconUrl)
                        .placeholderDrawable(placeholderDrawable).into(this.coverImage);
            }
        }
    }

    private class VirtualProductAudioViewHolder extends VirtualProductViewHolder {
        private ImageView coverImage;
        private RoundedImageView roundCoverImage;
        private ImageView backgroundImage;
        private ImageView audioIcon;

        public VirtualProductAudioViewHolder(View itemView) {
            super(itemView, ITEMVIEWTYPE_VIRTUAL_PRODUCT_AUDIO);
        }

        @Override
        public void inflateCoverStub(int itemType, ViewStub stub) {
            stub.setLayoutResource(R.layout.fa_virtual_product_audio);
            View inflate = stub.inflate();
            this.coverImage = (ImageView) inflate.findViewById(R.id.virtual_product_cover);
            this.roundCoverImage = (RoundedImageView) inflate.findViewById(R.id.virtual_product_round_cover);
            this.backgroundImage = (ImageView) inflate.findViewById(R.id.virtual_product_background);
            this.audioIcon = (ImageView) inflate.findViewById(R.id.virtual_product_audio_icon);
        }

        @Override
        public void bindCover(DynamicsDetailEntity.DynamicsItem item) {
            // A dark colour with three components tints the rounded 8dp background; otherwise the
            // dark resource colour is used. Both cover images load the same icon address with
            // backgroundColor as placeholder, and a skin drawable for audio, when present,
            // replaces the default audio icon.
            if (item != null && item.virtualProduct != null) {
                GradientDrawable placeholderDrawable = new GradientDrawable();
                placeholderDrawable.setShape(GradientDrawable.RECTANGLE);
                placeholderDrawable.setCornerRadius(DisplayUtils.dip2px(DynamicsAdapter.this.context, 8.0f));
                int bgColor;
                if (this.backgroundInfo != null && this.backgroundInfo.darkColor != null && this.backgroundInfo.darkColor.length == 3) {
                    bgColor = ColorUtils.fromRgb(this.backgroundInfo.darkColor);
                } else {
                    bgColor = 0;
                }
                placeholderDrawable.setColor(bgColor == 0
                        ? DynamicsAdapter.this.context.getResources().getColor(R.color.fa_virtual_product_dark) : bgColor);
                this.backgroundImage.setImageDrawable(placeholderDrawable);
                GradientDrawable imagePlaceholder = new GradientDrawable();
                imagePlaceholder.setShape(GradientDrawable.RECTANGLE);
                imagePlaceholder.setColor(this.backgroundColor);
                ImageLoader.with(DynamicsAdapter.this.context).load(item.virtualProduct.iconUrl)
                        .placeholderDrawable(imagePlaceholder).into(this.coverImage);
                ImageLoader.with(DynamicsAdapter.this.context).load(item.virtualProduct.iconUrl)
                        .placeholderDrawable(imagePlaceholder).into(this.roundCoverImage);
                Drawable drawable = SkinResourceManager.getInstance(DynamicsAdapter.this.context).getDrawable("fa_virtual_product_audio");
                if (drawable != null) {
                    this.audioIcon.setImageDrawable(drawable);
                } else {
                    this.audioIcon.setImageResource(R.drawable.fa_virtual_product_audio_default);
                }
            }
        }
    }

    private class VirtualProductImageViewHolder extends VirtualProductViewHolder {
        private ImageView coverImage;

        public VirtualProductImageViewHolder(View itemView) {
            super(itemView, ITEMVIEWTYPE_VIRTUAL_PRODUCT_IMAGE);
        }

        @Override
        public void inflateCoverStub(int itemType, ViewStub stub) {
            stub.setLayoutResource(R.layout.fa_virtual_product_image);
            this.coverImage = (ImageView) stub.inflate().findViewById(R.id.virtual_product_cover);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cardView.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils.dip2px(DynamicsAdapter.this.context, 5.5f);
            this.cardView.setLayoutParams(layoutParams);
        }

        @Override
        public void bindCover(DynamicsDetailEntity.DynamicsItem item) {
            if (item != null && item.virtualProduct != null) {
                GradientDrawable placeholderDrawable = new GradientDrawable();
                placeholderDrawable.setShape(GradientDrawable.RECTANGLE);
                placeholderDrawable.setColor(this.backgroundColor);
                ImageLoader.with(DynamicsAdapter.this.context).load(item.virtualProduct.iconUrl)
                        .placeholderDrawable(placeholderDrawable).into(this.coverImage);
            }
        }
    }

    /**
     * Shared product card: inflateExtraStub builds the card and asks the subclass for its cover
     * layout, bindProduct fills texts, prices and colours, and bindCover loads the cover.
     */
    private abstract class VirtualProductViewHolder extends BaseItemViewHolder {
        public TextView typeView;
        public TextView contentTypeView;
        public TextView nameView;
        public TextView priceView;
        public TextView priceUnitView;
        public TextView limitView;
        public TextView buyButton;
        public View headerView;
        public View cardView;
        public DynamicsDetailEntity.VirtualProductBackgroudInfo backgroundInfo;
        public int backgroundColor;
        private TriangleView triangleView;
        /**
         * Has an initializer, so it is set only after inflateExtraStub has run; it is read later
         * in bindBackground.
         */
        public float cornerRadius = DisplayUtils.dip2px(DynamicsAdapter.this.context, 10.0f);

        public VirtualProductViewHolder(View itemView, int itemType) {
            super(itemView, itemType);
        }

        @Override
        public void inflateExtraStub(int itemType, ViewStub stub) {
            // The card is fixed at 218dp wide, and the subclass's cover goes into the card's own
            // inner stub before any text views are looked up.
            stub.setLayoutResource(R.layout.fa_dynamics_virtual_product_card);
            this.cardView = stub.inflate();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cardView.getLayoutParams();
            layoutParams.width = DisplayUtils.dip2px(DynamicsAdapter.this.context, 218.0f);
            this.cardView.setLayoutParams(layoutParams);
            inflateCoverStub(itemType, (ViewStub) this.cardView.findViewById(R.id.virtual_product_content_stub));
            this.typeView = (TextView) this.cardView.findViewById(R.id.virtual_product_type);
            this.contentTypeView = (TextView) this.cardView.findViewById(R.id.virtual_product_content_type);
            this.nameView = (TextView) this.cardView.findViewById(R.id.virtual_product_name);
            this.priceView = (TextView) this.cardView.findViewById(R.id.virtual_product_price);
            this.priceUnitView = (TextView) this.cardView.findViewById(R.id.virtual_product_price_unit);
            this.limitView = (TextView) this.cardView.findViewById(R.id.virtual_product_limit);
            this.buyButton = (TextView) this.cardView.findViewById(R.id.virtual_product_buy);
            this.headerView = this.cardView.findViewById(R.id.virtual_product_header);
            this.triangleView = (TriangleView) this.cardView.findViewById(R.id.virtual_product_triangle);
            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap needs product data and login; throttled taps are dropped silently. The
                    // star's room id is passed, or 0 without a star.
                    if (item != null && item.virtualProduct != null) {
                        if (!GlobalUser.isLogin()) {
                            DorvatiaRouter.startLogin(VirtualProductViewHolder.this.itemView.getContext());
                            return;
                        }
                        if (ClickThrottle.isClickAllowed()) {
                            NftRouter.openProductDetail(DynamicsAdapter.this.context, item.virtualProduct.productId,
                                    item.virtualProduct.starKugouId,
                                    (int) (DynamicsAdapter.this.getStarInfo(item) != null ? DynamicsAdapter.this.getStarInfo(item).roomId : 0L),
                                    false, "dynamic");
                            DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_click",
                                    FAConstant.getContentEventParam(), item, getStatSource());
                        }
                    }
                }
            });
        }

        public void bindBackground(DynamicsDetailEntity.DynamicsItem item) {
            // Both fields are cleared first so a recycled holder never keeps the previous
            // product's colours. A value that fails to parse is logged and treated as no colour
            // info.
            if (item != null && item.virtualProduct != null) {
                this.backgroundInfo = null;
                this.backgroundColor = 0;
                if (!StringUtils2.isEmpty((CharSequence) item.virtualProduct.backgroundColor)) {
                    try {
                        this.backgroundInfo = JsonUtils.fromJson(item.virtualProduct.backgroundColor,
                                DynamicsDetailEntity.VirtualProductBackgroudInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Each colour counts only when it has exactly three components; 0 stands for not
                // given, and every 0 is replaced by a resource colour below.
                DynamicsDetailEntity.VirtualProductBackgroudInfo info = this.backgroundInfo;
                int brightColor;
                int lightColor;
                if (info != null) {
                    if (info.brightColor != null && this.backgroundInfo.brightColor.length == 3) {
                        brightColor = ColorUtils.fromRgb(this.backgroundInfo.brightColor);
                    } else {
                        brightColor = 0;
                    }
                    if (this.backgroundInfo.lightColor != null && this.backgroundInfo.lightColor.length == 3) {
                        lightColor = ColorUtils.fromRgb(this.backgroundInfo.lightColor);
                    } else {
                        lightColor = 0;
                    }
                    if (this.backgroundInfo.color != null && this.backgroundInfo.color.length == 3) {
                        this.backgroundColor = ColorUtils.fromRgb(this.backgroundInfo.color);
                    }
                } else {
                    brightColor = 0;
                    lightColor = 0;
                }
                if (this.backgroundColor == 0) {
                    this.backgroundColor = DynamicsAdapter.this.context.getResources().getColor(R.color.fa_placeholder);
                }
                if (brightColor == 0) {
                    brightColor = DynamicsAdapter.this.context.getResources().getColor(R.color.fa_virtual_product_bright);
                }
                if (lightColor == 0) {
                    lightColor = DynamicsAdapter.this.context.getResources().getColor(R.color.fa_virtual_product_light);
                }
                GradientDrawable cardDrawable = new GradientDrawable();
                cardDrawable.setShape(GradientDrawable.RECTANGLE);
                cardDrawable.setColor(brightColor);
                cardDrawable.setCornerRadius(this.cornerRadius);
                this.cardView.setBackground(cardDrawable);
                GradientDrawable headerDrawable = new GradientDrawable();
                headerDrawable.setShape(GradientDrawable.RECTANGLE);
                headerDrawable.setColor(lightColor);
                // GradientDrawable radii come in x/y pairs for top-left, top-right, bottom-right
                // and bottom-left, so the header gets rounded top corners and square bottom
                // corners that match the card's top edge.
                float[] radii = new float[8];
                float radius = this.cornerRadius;
                radii[0] = radius;
                radii[1] = radius;
                radii[2] = radius;
                radii[3] = radius;
                radii[4] = 0.0f;
                radii[5] = 0.0f;
                radii[6] = 0.0f;
                radii[7] = 0.0f;
                headerDrawable.setCornerRadii(radii);
                this.headerView.setBackground(headerDrawable);
                this.triangleView.setColor(lightColor);
            }
        }

        public void bindProduct(DynamicsDetailEntity.DynamicsItem item) {
            if (item != null && item.virtualProduct != null) {
                bindBackground(item);
                // Types 2 and 5 each get their own label; any other type hides it.
                if (item.virtualProduct.type == 2) {
                    this.typeView.setText("数字藏品");
                    this.typeView.setVisibility(View.VISIBLE);
                } else if (item.virtualProduct.type == 5) {
                    this.typeView.setText("数字作品");
                    this.typeView.setVisibility(View.VISIBLE);
                } else {
                    this.typeView.setVisibility(View.GONE);
                }
                // No else branch is needed: the view type was chosen from this same content type,
                // so a holder only ever sees one of these three values.
                if (item.virtualProduct.contentType == 2) {
                    this.contentTypeView.setText("图片");
                } else if (item.virtualProduct.contentType == 3) {
                    this.contentTypeView.setText("音频");
                } else if (item.virtualProduct.contentType == 4) {
                    this.contentTypeView.setText("视频");
                }
                // A price of 0 or less shows the free label at 15sp.
                // Otherwise the number is shown at 18sp with its unit.
                if (item.virtualProduct.fansPrice <= 0) {
                    this.priceView.setText("限时免费");
                    this.priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                    this.priceUnitView.setVisibility(View.GONE);
                } else {
                    // fansPrice is divided by 100 and rounded up: 150 → 2, 100 → 1, 1 → 1.
                    this.priceView.setText(Integer.toString((int) Math.ceil(item.virtualProduct.fansPrice * 1.0f / 100.0f)));
                    this.priceUnitView.setVisibility(View.VISIBLE);
                    this.priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                }
                this.nameView.setText("：" + item.virtualProduct.productName);
                this.limitView.setText("限量" + item.virtualProduct.publishCount + "份");
                // Status 4 and status 5 grey out the button with their own texts; any other status
                // shows the buy style. The card tap still opens the detail in every case.
                if (item.virtualProduct.status == 4) {
                    this.buyButton.setText("已售罄");
                    this.buyButton.setBackgroundResource(R.drawable.fa_virtual_product_disabled_bg);
                    this.buyButton.setTextColor(DynamicsAdapter.this.context.getResources().getColor(R.color.fa_virtual_product_disabled_text));
                } else if (item.virtualProduct.status == 5) {
                    this.buyButton.setText("已失效");
                    this.buyButton.setBackgroundResource(R.drawable.fa_virtual_product_disabled_bg);
                    this.buyButton.setTextColor(DynamicsAdapter.this.context.getResources().getColor(R.color.fa_virtual_product_disabled_text));
                } else {
                    this.buyButton.setText("购买");
                    this.buyButton.setBackgroundResource(R.drawable.fa_virtual_product_buy_bg);
                    this.buyButton.setTextColor(DynamicsAdapter.this.context.getResources().getColor(R.color.fa_virtual_product_buy_text));
                }
            }
        }

        public abstract void inflateCoverStub(int itemType, ViewStub stub);

        public abstract void bindCover(DynamicsDetailEntity.DynamicsItem item);
    }

    private class PhotoViewHolder extends BaseItemViewHolder {
        public MultiImageView multiImageView;

        public PhotoViewHolder(View itemView) {
            super(itemView, 1);
        }

        @Override
        public void inflateExtraStub(int itemType, ViewStub stub) {
            stub.setLayoutResource(R.layout.fa_dynamics_photo_content);
            MultiImageView view = (MultiImageView) stub.inflate().findViewById(R.id.dynamics_multi_image);
            this.multiImageView = view;
            if (view != null) {
                // Reads the device check directly, not the adapter's setFoldSupported value.
                view.setFoldable(FoldableChecker.isFoldSupported());
            }
        }
    }

    private class SongViewHolder extends BaseItemViewHolder {
        public ImageView playingIcon;
        public ImageView playButton;
        public ImageView collectIcon;
        public TextView songNameView;
        public TextView singerView;
        public View playRowView;
        public ProgressBar progressBar;
        public int songIndex;
        public ImageView coverView;

        public SongViewHolder(View itemView) {
            super(itemView, 6);
        }

        public void updatePlayState(String hash) {
            // Rows other than the playing song, and every row while no hash is playing, show the
            // play icon.
            if (TextUtils.isEmpty(DynamicsAdapter.this.playingHash) || TextUtils.isEmpty(hash)
                    || !TextUtils.equals(DynamicsAdapter.this.playingHash, hash)) {
                this.progressBar.setVisibility(View.GONE);
                this.playButton.setVisibility(View.VISIBLE);
                this.playButton.setImageResource(R.drawable.fa_song_play);
                return;
            }
            switch (DynamicsAdapter.this.playStatus) {
                case 0:
                case 4:
                case 6:
                    this.progressBar.setVisibility(View.GONE);
                    this.playButton.setVisibility(View.VISIBLE);
                    this.playButton.setImageResource(R.drawable.fa_song_play);
                    return;
                case 1:
                case 2:
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.playButton.setVisibility(View.GONE);
                    return;
                case 3:
                    this.progressBar.setVisibility(View.GONE);
                    this.playButton.setVisibility(View.VISIBLE);
                    this.playButton.setImageResource(R.drawable.fa_song_pause);
                    return;
                // Other statuses leave the icons as they were.
                default:
                    return;
            }
        }

        @Override
        public void inflateExtraStub(int itemType, ViewStub viewStub) {
            viewStub.setLayoutResource(R.layout.fa_dynamics_song_content);
            View view = viewStub.inflate();
            this.coverView = (ImageView) view.findViewById(R.id.song_cover);
            this.songNameView = (TextView) view.findViewById(R.id.song_name);
            this.singerView = (TextView) view.findViewById(R.id.song_singer);
            this.playingIcon = (ImageView) view.findViewById(R.id.song_original_tag);
            this.playButton = (ImageView) view.findViewById(R.id.song_play_button);
            this.collectIcon = (ImageView) view.findViewById(R.id.song_collect_button);
            this.progressBar = (ProgressBar) view.findViewById(R.id.song_loading);
            this.playRowView = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isNotFastClick()) {
                        return;
                    }
                    if (item != null) {
                        DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_click",
                                FAConstant.getContentEventParam(), item, getStatSource());
                        if (item.song != null) {
                            // Privilege status 0 blocks playback with a toast and reports the
                            // click instead of starting the song.
                            if (SongPrivilegeHelper.getPrivilegeStatus(item.song.privilege) == 0) {
                                FxToast.showShort(DynamicsAdapter.this.context, "该歌曲暂无版权");
                                int listType = DynamicsAdapter.this.getListType();
                                String source = listType != 1 && listType != 2 && listType != 3 ? "1" : "4";
                                SongStatisticsHelper.onSongClick("4", "0", item.kugouId, source, "2", item.song);
                                return;
                            }
                            // Another row was playing: its holder returns to the play icon,
                            // because an empty hash never matches in updatePlayState.
                            if (songIndex != playingPosition && playingPosition != -1 && playingHolder != null) {
                                playingHolder.updatePlayState("");
                            }
                            // This holder, its position and hash are recorded before the play
                            // event is posted, so updatePlayStatus can later update this holder
                            // alone.
                            playingHolder = SongViewHolder.this;
                            playingPosition = songIndex;
                            playingHash = item.song.hash;
                            FxEventBus.getDefault().post(new SongPlayEvent(getListType(), false, item.kugouId, item.song));
                        }
                    }
                }
            });
        }
    }

    private class RedPacketViewHolder extends BaseItemViewHolder {
        public TextView redPacketTypeView;
        public View envelopeView;
        public TextView redPacketStatusView;
        public TextView receivedView;
        public View fetchButton;
        public TextView notReceiverView;
        public View rootView;

        public RedPacketViewHolder(View itemView) {
            super(itemView, 9);
        }

        @Override
        public void inflateExtraStub(int itemType, ViewStub stub) {
            // The red packet card is fixed at 170 by 215dp; a skin background replaces the default
            // colour when one exists.
            stub.setLayoutResource(R.layout.fa_dynamics_red_packet_content);
            this.rootView = stub.inflate();
            ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();
            layoutParams.height = DisplayUtils.dip2px(this.itemView.getContext(), 215.0f);
            layoutParams.width = DisplayUtils.dip2px(this.itemView.getContext(), 170.0f);
            this.rootView.setLayoutParams(layoutParams);
            Drawable bg = SkinResourceManager.getInstance(this.itemView.getContext()).getDrawable("fa_dynamic_item_red_bg");
            if (bg != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.rootView.setBackground(bg);
            } else {
                this.rootView.setBackgroundResource(R.color.fa_red_packet_bg);
            }
            this.redPacketTypeView = (TextView) this.rootView.findViewById(R.id.red_packet_type);
            this.envelopeView = this.rootView.findViewById(R.id.red_packet_envelope);
            // setOutlineSpotShadowColor exists only from API 28 (P) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.envelopeView.setOutlineSpotShadowColor(this.itemView.getContext().getColor(R.color.fa_red_packet_shadow));
            }
            this.redPacketStatusView = (TextView) this.rootView.findViewById(R.id.red_packet_status);
            this.receivedView = (TextView) this.rootView.findViewById(R.id.red_packet_fetch_count);
            this.fetchButton = this.rootView.findViewById(R.id.red_packet_fetch_layout);
            this.notReceiverView = (TextView) this.rootView.findViewById(R.id.red_packet_not_receiver);
        }
    }

    private class RadioViewHolder extends SongSheetViewHolder {
        public RadioViewHolder(View itemView) {
            // Reuses the song sheet layout; the label text is changed and the listener set in
            // inflateExtraStub is replaced, since setOnClickListener keeps only the last one.
            super(itemView, 8);
            ((TextView) this.itemIndexView.findViewById(R.id.song_sheet_label)).setText("音频");
            this.itemIndexView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isNotFastClick()) {
                        return;
                    }
                    if (item != null) {
                        DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_click",
                                FAConstant.getContentEventParam(), item, getStatSource());
                        if (item.radio != null) {
                            int fromType;
                            // Page type 1 opens the player with source 1, page type 4 with source
                            // 2, every other page with 0.
                            switch (DynamicsAdapter.this.pageType) {
                                case 1:
                                    fromType = 1;
                                    break;
                                case 4:
                                    fromType = 2;
                                    break;
                                default:
                                    fromType = 0;
                                    break;
                            }
                            RadioPlayerParamsEntity entity = RadioPlayerParamsEntity.create()
                                    .setRadioId(Long.parseLong(item.radio.radioId)).setSource(fromType);
                            DorvatiaRouter.openRadioPlayer(DynamicsAdapter.this.context, entity);
                            RadioStatisticsHelper.onRadioClick(DynamicsAdapter.this.context, DynamicsAdapter.this.pageType);
                        }
                    }
                }
            });
        }
    }

    private class SongSheetViewHolder extends BaseItemViewHolder {
        public ImageView songSheetCover;
        public TextView songSheetNameView;
        public TextView songCountView;
        public View itemIndexView;
        public int itemIndex;

        public SongSheetViewHolder(View itemView) {
            super(itemView, 7);
        }

        public SongSheetViewHolder(View itemView, int itemType) {
            super(itemView, itemType);
        }

        @Override
        public void inflateExtraStub(int itemType, ViewStub viewStub) {
            viewStub.setLayoutResource(R.layout.fa_dynamics_song_sheet_content);
            this.itemIndexView = viewStub.inflate();
            this.songSheetCover = (ImageView) this.itemIndexView.findViewById(R.id.song_sheet_cover);
            ((TextView) this.itemIndexView.findViewById(R.id.song_sheet_label)).setText("歌单");
            this.songSheetNameView = (TextView) this.itemIndexView.findViewById(R.id.song_sheet_name);
            this.songCountView = (TextView) this.itemIndexView.findViewById(R.id.song_sheet_count);
            this.itemIndexView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isNotFastClick()) {
                        return;
                    }
                    if (item != null) {
                        DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_click",
                                FAConstant.getContentEventParam(), item, getStatSource());
                        // Opens the web page built by buildSpecialUrl; nothing opens without a
                        // list id or when no address can be built.
                        if (item.songSheet != null && !TextUtils.isEmpty(item.songSheet.listId)) {
                            String specialUrl = buildSpecialUrl(item.songSheet.listId);
                            if (!TextUtils.isEmpty(specialUrl)) {
                                DorvatiaRouter.openWebPage(DynamicsAdapter.this.context, specialUrl);
                            }
                        }
                    }
                }
            });
            // The play button inside the song sheet layout is made visible here; its taps reach
            // the layout's own click listener.
            this.itemIndexView.findViewById(R.id.song_play_button).setVisibility(View.VISIBLE);
        }
    }

    private class VideoViewHolder extends BaseItemViewHolder {
        public AutoPlayVideoLayout videoLayout;
        public ImageView coverView;
        public ImageView playButton;
        public TextView songNameView;
        public HighLightDetailEntity.HighDetail highDetail;
        public DynamicItemView videoPlayer;
        /**
         * These initializers run after inflateExtraStub, which is why inflateExtraStub only sets
         * fields that have none.
         */
        public boolean isHorizontal = true;
        public final int maxWidth = DisplayUtils.dip2px(DynamicsAdapter.this.context, 200.0f);
        public final int maxHeight = DisplayUtils.dip2px(DynamicsAdapter.this.context, 267.0f);
        private boolean foldableEnabled = false;

        public VideoViewHolder(View itemView) {
            super(itemView, 5);
            // MV highlights open the MV player; other highlights go, in order, to the full-screen
            // page when the jump is on, the row click in host mode, the highlight list when
            // enabled, or the single highlight player. The click event fires whenever an item is
            // bound, even without highlight data.
            this.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    if (item != null) {
                        HighLightDetailEntity.HighDetail videoInfo = item.highDetail;
                        if (videoInfo != null && videoInfo.vlogEventType == 4) {
                            DynamicsDetailEntity.StarInfo starInfo = DynamicsAdapter.this.getStarInfoAt(DynamicsAdapter.this.items.indexOf(item));
                            DorvatiaRouter.openMvPlayer(DynamicsAdapter.this.context,
                                    videoInfo.mvOriginId, starInfo != null ? starInfo.userId : 0L);
                        } else if (videoInfo != null) {
                            if (DynamicsAdapter.this.isDynamicJumpEnabled()) {
                                openItemDetail(item);
                            } else if (CoreProvider.isHostMode()) {
                                handleItemClick();
                            } else if (FAConstant.isHighlightListEnabled()) {
                                openHighlightList(item);
                            } else {
                                DynamicsDetailEntity.StarInfo starInfo = DynamicsAdapter.this.getStarInfoAt(DynamicsAdapter.this.items.indexOf(item));
                                DorvatiaRouter.openHighlightPlayer(DynamicsAdapter.this.context, item, starInfo, null);
                            }
                        }
                        DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_click",
                                FAConstant.getContentEventParam(), item, getStatSource());
                    }
                }
            });
            // Set only in this constructor, so ShortVideoViewHolder, which uses the other
            // constructor, keeps false and never takes the unfolded size.
            this.foldableEnabled = FoldableChecker.isFoldSupported();
        }

        public VideoViewHolder(View itemView, int itemType) {
            // Sets no cover listener; a subclass using this constructor must install its own.
            super(itemView, itemType);
        }

        @Override
        public void inflateExtraStub(int itemType, ViewStub viewStub) {
            // Each control inside the video layout forwards to the page's video listener together
            // with the player, and does nothing when no listener is set.
            viewStub.setLayoutResource(R.layout.fa_dynamics_video_content);
            View view = viewStub.inflate();
            this.videoLayout = (AutoPlayVideoLayout) view.findViewById(R.id.video_layout);
            this.videoLayout.init();
            this.videoPlayer = this.videoLayout;
            this.playButton = (ImageView) this.videoLayout.findViewById(R.id.video_cover);
            this.songNameView = (TextView) this.videoLayout.findViewById(R.id.video_song_name);
            this.coverView = (ImageView) view.findViewById(R.id.video_failed_cover);
            this.videoLayout.findViewById(R.id.video_more_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoActionListener != null && videoPlayer != null) {
                        videoActionListener.onVideoMoreClick(videoPlayer);
                    }
                }
            });
            this.videoLayout.findViewById(R.id.video_play_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoActionListener != null && videoPlayer != null) {
                        videoActionListener.onVideoItemClick(videoPlayer);
                    }
                }
            });
            this.videoLayout.findViewById(R.id.video_mute_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(),
                            "fx_dynamics_listpg_video_voice_click", "0");
                    if (videoActionListener != null && videoPlayer != null) {
                        videoActionListener.onVideoVoiceToggle(videoPlayer, true);
                    }
                }
            });
            this.videoLayout.findViewById(R.id.video_unmute_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(),
                            "fx_dynamics_listpg_video_voice_click", "1");
                    if (videoActionListener != null && videoPlayer != null) {
                        videoActionListener.onVideoVoiceToggle(videoPlayer, false);
                    }
                }
            });
        }

        public void showInvalidCover() {
            // Shows the failed cover at the vertical box size, 200 by 267dp, and hides the player.
            if (this.coverView == null) {
                return;
            }
            this.coverView.setVisibility(View.VISIBLE);
            this.videoLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = this.coverView.getLayoutParams();
            params.height = this.maxHeight;
            params.width = this.maxWidth;
            this.coverView.setLayoutParams(params);
        }

        public void bindHighDetail(final HighLightDetailEntity.HighDetail highDetail) {
            this.highDetail = highDetail;
            // The player is reset on every bind, before the null check, so a recycled holder stops
            // showing the last video.
            this.videoPlayer.reset();
            if (highDetail == null) {
                return;
            }
            this.coverView.setVisibility(View.GONE);
            this.videoLayout.setVisibility(View.VISIBLE);
            String imageUrl = highDetail.horizontalImageUrl;
            this.isHorizontal = true;
            // Horizontal is the default; vertical applies only when there is no horizontal video
            // but a vertical one exists.
            if (TextUtils.isEmpty(highDetail.horizontalVideoUrl) && !TextUtils.isEmpty(highDetail.verticalVideoUrl)) {
                imageUrl = highDetail.verticalImageUrl;
                this.isHorizontal = false;
            }
            // Example at density 3 on a 1080px display: width 1080 − 78 = 1002px, height 1002 ×
            // 382 / 668 = 573px.
            int vWidth = DisplayUtils.getDisplayWidth(this.videoLayout.getContext()) - DisplayUtils.dip2px(this.videoLayout.getContext(), 26.0f);
            int vHeight = (int) (vWidth * 382.0f / 668.0f);
            // Unfolded example at density 3: maxHeight is 801px, so width becomes 801 × 668 / 382
            // ≈ 1400px at the same aspect.
            if (this.foldableEnabled && DisplayUtils.isUnfolded()) {
                int foldHeight = this.maxHeight;
                if (foldHeight > 0) {
                    vWidth = (int) (foldHeight * 1.0f * 668.0f / 382.0f);
                    vHeight = foldHeight;
                }
            }
            // Both size pairs go to the player: the horizontal pair computed above and the fixed
            // 200 by 267dp box for vertical video.
            this.videoPlayer.setHorizontalWidth(vWidth);
            this.videoPlayer.setHorizontalHeight(vHeight);
            this.videoPlayer.setVerticalWidth(this.maxWidth);
            this.videoPlayer.setVerticalHeight(this.maxHeight);
            if (TextUtils.isEmpty(highDetail.songName)) {
                this.songNameView.setVisibility(View.GONE);
            } else {
                this.songNameView.setVisibility(View.VISIBLE);
                this.songNameView.setText("歌曲：" + highDetail.songName);
            }
            ViewGroup.LayoutParams layoutParams;
            if (this.isHorizontal) {
                layoutParams = this.videoLayout.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(vWidth, vHeight);
                } else {
                    layoutParams.width = vWidth;
                    layoutParams.height = vHeight;
                }
                this.videoLayout.setLayoutParams(layoutParams);
                this.videoPlayer.setVideoUrl(highDetail.horizontalVideoUrl);
                this.videoPlayer.setHorizontal(true);
                // A 4:3 ratio is used unless the highlight gives a positive width and height.
                int ratioWidth = 4;
                int ratioHeight = 3;
                if (highDetail.horizontalWidth > 0 && highDetail.horizontalHeight > 0) {
                    AppLog.debug("TAG", "horizontalWidth: " + highDetail.horizontalWidth + " horizontalHeight:" + highDetail.horizontalHeight);
                    ratioWidth = highDetail.horizontalWidth;
                    ratioHeight = highDetail.horizontalHeight;
                }
                this.videoPlayer.setVideoRatio(ratioWidth, ratioHeight);
            } else {
                layoutParams = this.videoLayout.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(this.maxWidth, this.maxHeight);
                } else {
                    layoutParams.width = this.maxWidth;
                    layoutParams.height = this.maxHeight;
                }
                this.videoLayout.setLayoutParams(layoutParams);
                this.videoPlayer.setVideoUrl(highDetail.verticalVideoUrl);
                this.videoPlayer.setHorizontal(false);
                // A 9:16 ratio is used unless the highlight gives a positive width and height.
                int ratioWidth = 9;
                int ratioHeight = 16;
                if (highDetail.verticalWidth > 0 && highDetail.verticalHeight > 0) {
                    AppLog.debug("TAG", "verticalWidth: " + highDetail.verticalWidth + " verticalHeight:" + highDetail.verticalHeight);
                    ratioWidth = highDetail.verticalWidth;
                    ratioHeight = highDetail.verticalHeight;
                }
                this.videoPlayer.setVideoRatio(ratioWidth, ratioHeight);
            }
            // The cover fills the box until its image loads.
            layoutParams = this.playButton.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                this.playButton.setLayoutParams(layoutParams);
            }
            ImageLoader.with(DynamicsAdapter.this.context).load(imageUrl)
                    .placeholder(R.color.fa_placeholder).resize(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .listener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onDrawableLoaded((Drawable) result);
                        }

                        @Override
                        public Class getResultClass() {
                            return Drawable.class;
                        }

                        public void onDrawableLoaded(Drawable drawable) {
                            // skip results that arrive after the holder was rebound
                            if (VideoViewHolder.this.highDetail != highDetail) {
                                return;
                            }
                            ViewGroup.LayoutParams params = VideoViewHolder.this.playButton.getLayoutParams();
                            if (params != null) {
                                // Once loaded, the cover keeps full width and wraps its height.
                                // It is centered, capped at 430dp and cropped.
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                if (params instanceof RelativeLayout.LayoutParams) {
                                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
                                }
                                VideoViewHolder.this.playButton.setMaxHeight(DisplayUtils.dip2px(DynamicsAdapter.this.context, 430.0f));
                                VideoViewHolder.this.playButton.setAdjustViewBounds(true);
                                VideoViewHolder.this.playButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                    }).into(this.playButton);
        }
    }

    private class ShortVideoViewHolder extends VideoViewHolder {
        public ShortVideoViewHolder(View itemView) {
            super(itemView, 3);
            // The two-argument super constructor sets no cover listener, so this is the only one:
            // full screen when the jump is on, otherwise action 4.
            this.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    if (item != null) {
                        if (DynamicsAdapter.this.isDynamicJumpEnabled()) {
                            openItemDetail(item);
                        } else {
                            DynamicsAdapter.this.dispatchActionWithData(4, item);
                        }
                        DynamicEventHelper.onEvent(DynamicsAdapter.this.context, "fx_dynamics_content_click",
                                FAConstant.getContentEventParam(), item, getStatSource());
                    }
                }
            });
        }

        /**
         * Wraps the short video in a highlight with only vertical fields, so bindHighDetail takes
         * the vertical branch when the link is non-empty. A fresh object on every bind also lets
         * the image callback's identity check drop loads from earlier binds.
         */
        public void bindShortVideo(DynamicsDetailEntity.DynamicsShortVideo shortVideo) {
            HighLightDetailEntity.HighDetail highDetail = new HighLightDetailEntity.HighDetail();
            highDetail.verticalVideoUrl = shortVideo.getLink();
            highDetail.verticalImageUrl = ImageUrlUtils.normalize(shortVideo.list_cover);
            highDetail.songName = shortVideo.song;
            super.bindHighDetail(highDetail);
        }
    }
}
