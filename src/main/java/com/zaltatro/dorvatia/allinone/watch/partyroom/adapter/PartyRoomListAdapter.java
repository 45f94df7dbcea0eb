/*
 * Feeds a RecyclerView of party rooms that mixes five row kinds in one adapter: a follow strip, a
 * game grid, a section title, and room cards drawn either full or compact. getItemViewType reads
 * flags on each PartyRoomListEntity.PartyRoomInfo to pick a kind, and onCreateViewHolder inflates
 * the matching layout. onViewAttachedToWindow sizes the covers from the dimensions the constructor
 * computed, and onBindViewHolder fills the views. Follow and game rows each hold a nested
 * RecyclerView fed by a child adapter: one follow adapter is shared by every follow row, while a
 * new game adapter is made on each bind. Click listeners for the nested lists only reach them if
 * set before those rows bind.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources.ColorIds;
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.AppResources.IdRes;
import com.zaltatro.dorvatia.allinone.AppResources.LayoutRes;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomListFragment;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomPlayingGameInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PartyFollowRecycleView;
import com.zaltatro.dorvatia.allinone.watch.partyroom.widget.PartyGameListRecycleView;
import com.zaltatro.dorvatia.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the inherited dataList, and room-card clicks go to the inherited
 * getOnItemClickListener(); the two listener fields here serve only the nested game and follow
 * lists.
 */
public class PartyRoomListAdapter extends AdapterListeners<PartyRoomListEntity.PartyRoomInfo> {
    /**
     * Pixel height of a room cover, also used as the basis for label widths; fixed in the
     * constructor and never recomputed.
     */
    private int itemHeight;
    private int itemSpacing;
    private int cornerRadius;
    private Context context;
    private AdapterListeners.OnItemClickListener itemClickListener;
    private AdapterListeners.OnItemClickListener followItemClickListener;
    /**
     * View type codes; all five values differ. onCreateViewHolder tests the other four explicitly,
     * so TYPE_ROOM and any unknown code fall through to a full RoomViewHolder.
     */
    private int TYPE_FOLLOW = 1;
    private int TYPE_ROOM = 2;
    private int TYPE_GAME_LIST = 3;
    private int TYPE_PLAY_ROOM_TITLE = 4;
    private int TYPE_COMPACT_ROOM = 5;
    /**
     * Chooses the sizing in the constructor, the mic-row visibility on full cards, the game grid's
     * column count and the title margin.
     */
    private boolean isCompact;
    private LinearLayoutManager followLayoutManager;
    private FixGridLayoutManager gameLayoutManager;
    /**
     * Replaced on every bind of a game row, so getGameAdapter() returns the adapter from the most
     * recent such bind, or null before any.
     */
    private GameListAdapter gameAdapter;
    /**
     * Created lazily on the first follow-row bind and then shared by every follow row, so each
     * bind overwrites its data for all of them.
     */
    private FollowAdapter followAdapter;
    /**
     * When true, plain room rows use TYPE_COMPACT_ROOM instead of TYPE_ROOM; read only in
     * getItemViewType.
     */
    private boolean isAlternateMode;

    public GameListAdapter getGameAdapter() {
        return gameAdapter;
    }

    public FollowAdapter getFollowAdapter() {
        return followAdapter;
    }

    /**
     * Example for the non-compact branch at density 3 with a 1080px screen, if getSpanCount()
     * returns 2: (1080 - 90) / 2 = 495px height, with spacing and corner radius of 30px each. In
     * compact mode the same density gives a fixed 420px height.
     */
    public PartyRoomListAdapter(Context context, boolean isCompact, boolean isAlternateMode) {
        this.context = context;
        this.isCompact = isCompact;
        this.isAlternateMode = isAlternateMode;
        if (isCompact) {
            // 紧凑模式：条目高度 140dp，间距 10dp
            itemHeight = DisplayUtils.dip2px(context, 140.0f);
            itemSpacing = DisplayUtils.dip2px(context, 10.0f);
            cornerRadius = DisplayUtils.dip2px(context, 10.0f);
        } else {
            // 按屏幕宽度和列数计算条目高度
            itemHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(this.context, 30.0f)) / PartyRoomListFragment.getSpanCount();
            itemSpacing = DisplayUtils.dip2px(context, 10.0f);
            cornerRadius = DisplayUtils.dip2px(context, 10.0f);
        }
    }

    /**
     * Sizing is applied on attach rather than on create, so new and recycled holders alike get the
     * cover height. With itemHeight 495 and itemSpacing 30, each label is capped at 465px wide.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof RoomViewHolder) {
            RoomViewHolder roomHolder = (RoomViewHolder) holder;
            roomHolder.roomCover.getLayoutParams().height = itemHeight;
            roomHolder.tagOne.setMaxWidth(itemHeight - itemSpacing);
            roomHolder.tagTwo.setMaxWidth(itemHeight - itemSpacing);
        } else if (holder instanceof CompactRoomViewHolder) {
            CompactRoomViewHolder compactHolder = (CompactRoomViewHolder) holder;
            compactHolder.roomCover.getLayoutParams().height = itemHeight;
        }
    }

    /**
     * Runs for every holder type that leaves the window, not only room cards.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        PartyRoomHelper.release();
    }

    /**
     * Every layout is inflated with a null parent, so its root layout params are not taken from
     * the RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMPACT_ROOM) {
            return new CompactRoomViewHolder(View.inflate(context, LayoutRes.party_room_list_item_compact, null));
        } else if (viewType == TYPE_PLAY_ROOM_TITLE) {
            return new PlayRoomTitleViewHolder(View.inflate(context, LayoutRes.party_room_list_play_title, null));
        } else if (viewType == TYPE_GAME_LIST) {
            return new GameListViewHolder(View.inflate(context, LayoutRes.party_room_list_game_list, null));
        } else if (viewType == TYPE_FOLLOW) {
            return new FollowViewHolder(View.inflate(context, LayoutRes.party_room_list_follow, null));
        } else {
            return new RoomViewHolder(View.inflate(context, LayoutRes.party_room_list_item, null));
        }
    }

    /**
     * Room cards are bound from dataList and guarded by the bounds check, while the follow and
     * game branches read getItem(position) with no such check.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof RoomViewHolder) {
            RoomViewHolder roomHolder = (RoomViewHolder) holder;
            // Out-of-range positions leave the holder as it was, including its padding.
            if (roomHolder != null && position >= 0 && position < this.dataList.size()) {
                PartyRoomListEntity.PartyRoomInfo info = this.dataList.get(position);
                if (info != null) {
                    if (isCompact) {
                        roomHolder.micContainer.setVisibility(View.GONE);
                    } else {
                        roomHolder.micContainer.setVisibility(View.VISIBLE);
                    }
                    // Labels are cleared and hidden first because holders are recycled; without
                    // this, a room with no new label would keep the previous room's tags.
                    roomHolder.tagOne.setTag(null);
                    roomHolder.tagTwo.setTag(null);
                    roomHolder.tagOne.setVisibility(View.GONE);
                    roomHolder.tagTwo.setVisibility(View.GONE);
                    roomHolder.roomCover.setVisibility(View.VISIBLE);
                    roomHolder.roomName.setText(info.getRoomName());
                    ImageLoader.with2(context)
                            .buildRequest(ImageUrlHelper.getImageUrlWithSize(info.getRoomCover(), "320x320"))
                            .placeholder(DrawableRes.party_room_cover_default)
                            .roundedCorners(cornerRadius)
                            .into(roomHolder.roomCover);
                    // A null mic list becomes empty, which hides all three avatar slots.
                    List<String> micUserList = info.getMicUserList() != null ? info.getMicUserList() : new ArrayList<String>();
                    if (micUserList != null) {
                        // The loop runs over the three fixed slots: with two mic users, slots 0
                        // and 1 load avatars and slot 2 is hidden; users past the third are not
                        // shown.
                        for (int i = 0; i < roomHolder.micAvatars.length; i++) {
                            if (i < micUserList.size()) {
                                roomHolder.micAvatars[i].setVisibility(View.VISIBLE);
                                ImageLoader.with2(context)
                                        .buildRequest(ImageUrlHelper.getUserLogoUrlWithSize(micUserList.get(i), "200x200"))
                                        .circleCrop()
                                        .border(DisplayUtils.dip2px(context, 1.0f), context.getResources().getColor(ColorIds.mic_avatar_border))
                                        .placeholder(DrawableRes.avatar_default)
                                        .into(roomHolder.micAvatars[i]);
                            } else {
                                roomHolder.micAvatars[i].setVisibility(View.GONE);
                            }
                        }
                    }
                    if (info.canShowNewLabel()) {
                        ArrayList tagList = new ArrayList(info.getDressList());
                        // Labels get a narrower width than the attach-time cap: with itemHeight
                        // 495 and itemSpacing 30, the width passed is 495 - 105 = 390px, the
                        // double math being truncated by the int cast.
                        PartyRoomHelper.showDressLabels(tagList, roomHolder.tagOne, roomHolder.tagTwo, PartyRoomHelper.getLabelConfig("PartyRoomViewHolder"), (int) (((double) itemHeight) - (((double) itemSpacing) * 3.5d)));
                    }
                    // The game badge is hidden up front so a recycled holder does not keep the
                    // last room's game.
                    ViewUtils2.gone(roomHolder.lockView);
                    // The badge is shown only when the room is flagged as playing (value 1) and
                    // the game info has both a non-empty icon and a non-empty title; any missing
                    // part keeps it hidden.
                    if (info.getIsPlayGame() == 1 && info.getGameInfo() != null && !TextUtils.isEmpty(info.getGameInfo().getGameIcon()) && !TextUtils.isEmpty(info.getGameInfo().getGameTitle())) {
                        ViewUtils2.visible(roomHolder.lockView);
                        roomHolder.gameTitle.setText(info.getGameInfo().getGameTitle());
                        ImageLoader.with2(context)
                                .placeholder(ColorIds.game_icon_placeholder)
                                .buildRequest(ImageUrlHelper.getImageUrlWithSize(info.getGameInfo().getGameIcon(), "320x320"))
                                .into(roomHolder.gameIcon);
                    }
                    // The listener captures the position it was bound with, and
                    // ClickThrottle.tryAcquire() decides whether a tap is forwarded at all.
                    roomHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickThrottle.tryAcquire()) {
                                if (PartyRoomListAdapter.this.getOnItemClickListener() != null) {
                                    PartyRoomListAdapter.this.getOnItemClickListener().onItemClick(v, position);
                                }
                            }
                        }
                    });
                }
                // Only the last row gets bottom padding, so the gap below the final card matches
                // the gaps between cards; every row gets left and top spacing and no right
                // padding.
                if (position == this.dataList.size() - 1) {
                    roomHolder.itemView.setPadding(itemSpacing, itemSpacing, 0, itemSpacing);
                } else {
                    roomHolder.itemView.setPadding(itemSpacing, itemSpacing, 0, 0);
                }
            }
        } else if (holder instanceof CompactRoomViewHolder) {
            CompactRoomViewHolder compactHolder = (CompactRoomViewHolder) holder;
            if (compactHolder != null && position >= 0 && position < this.dataList.size()) {
                PartyRoomListEntity.PartyRoomInfo info = this.dataList.get(position);
                if (info != null) {
                    compactHolder.roomCover.setVisibility(View.VISIBLE);
                    compactHolder.roomName.setText(info.getRoomName());
                    ImageLoader.with2(context)
                            .buildRequest(ImageUrlHelper.getImageUrlWithSize(info.getRoomCover(), "320x320"))
                            .placeholder(DrawableRes.party_room_cover_default)
                            .roundedCorners(cornerRadius)
                            .into(compactHolder.roomCover);
                    // Same avatar logic as the full card, but URLs request the smaller 45x45 size.
                    List<String> micUserList = info.getMicUserList() != null ? info.getMicUserList() : new ArrayList<String>();
                    if (micUserList != null) {
                        for (int i = 0; i < compactHolder.micAvatars.length; i++) {
                            if (i < micUserList.size()) {
                                compactHolder.micAvatars[i].setVisibility(View.VISIBLE);
                                ImageLoader.with2(context)
                                        .buildRequest(ImageUrlHelper.getUserLogoUrlWithSize(micUserList.get(i), "45x45"))
                                        .circleCrop()
                                        .border(DisplayUtils.dip2px(context, 1.0f), context.getResources().getColor(ColorIds.mic_avatar_border))
                                        .placeholder(DrawableRes.avatar_default)
                                        .into(compactHolder.micAvatars[i]);
                            } else {
                                compactHolder.micAvatars[i].setVisibility(View.GONE);
                            }
                        }
                    }
                    // The value 4 equals View.INVISIBLE, so the compact game area keeps its space
                    // when hidden, whereas the full card hides it with gone.
                    ViewUtils2.setVisibility(4, compactHolder.lockView);
                    if (info.getIsPlayGame() == 1 && info.getGameInfo() != null && !TextUtils.isEmpty(info.getGameInfo().getGameIcon()) && !TextUtils.isEmpty(info.getGameInfo().getGameTitle())) {
                        ViewUtils2.visible(compactHolder.lockView);
                        compactHolder.gameTitle.setText(info.getGameInfo().getGameTitle());
                        ImageLoader.with2(context)
                                .placeholder(ColorIds.game_icon_placeholder)
                                .buildRequest(ImageUrlHelper.getImageUrlWithSize(info.getGameInfo().getGameIcon(), "320x320"))
                                .into(compactHolder.gameBadge);
                    }
                    compactHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickThrottle.tryAcquire()) {
                                if (PartyRoomListAdapter.this.getOnItemClickListener() != null) {
                                    PartyRoomListAdapter.this.getOnItemClickListener().onItemClick(v, position);
                                }
                            }
                        }
                    });
                }
                if (position == this.dataList.size() - 1) {
                    compactHolder.itemView.setPadding(itemSpacing, itemSpacing, 0, itemSpacing);
                } else {
                    compactHolder.itemView.setPadding(itemSpacing, itemSpacing, 0, 0);
                }
            }
        } else if (holder instanceof FollowViewHolder) {
            FollowViewHolder followHolder = (FollowViewHolder) holder;
            // No bounds check here: the row's entity must carry the follow list, and a null list
            // leaves the shared adapter with whatever data it already had.
            List<PartyRoomListEntity.FollowPartyRoom> followList = (this.getItem(position)).getFollowVOList();
            // A layout manager is created for each holder whose list has none yet.
            if (followHolder.followList.getLayoutManager() == null) {
                // The field keeps only the manager most recently created, while each follow holder
                // keeps its own.
                followLayoutManager = new LinearLayoutManager(context);
                followLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                followHolder.followList.setLayoutManager(followLayoutManager);
            }
            // Reused across binds and holders, so a later setData call replaces the content every
            // follow row shows.
            if (followAdapter == null) {
                followAdapter = new FollowAdapter(context);
            }
            if (followList != null) {
                followAdapter.setData(followList);
            }
            // A listener set after this bind reaches the shared adapter only on the next
            // follow-row bind.
            if (followItemClickListener != null) {
                followAdapter.setOnItemClickListener(followItemClickListener);
            }

            // These nested-list settings are reapplied on every bind, and each bind gives the list
            // a new, empty recycled view pool before the adapter is attached.
            followHolder.followList.setHasFixedSize(true);
            followHolder.followList.setNestedScrollingEnabled(false);
            followHolder.followList.setItemViewCacheSize(200);
            RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
            followHolder.followList.setRecycledViewPool(pool);
            followHolder.followList.setAdapter(followAdapter);
        } else if (holder instanceof GameListViewHolder) {
            GameListViewHolder gameListViewHolder = (GameListViewHolder) holder;
            // As with the follow row, the entity at this position supplies the game list with no
            // bounds check.
            List<PartyRoomPlayingGameInfo.GameVOList> gameList = (this.getItem(position)).getGameVOList();
            if (gameListViewHolder.gameList.getLayoutManager() == null) {
                // The layout manager and its span count are fixed on the holder's first bind. Later
                // changes to isWideLayout do not resize the grid.
                boolean wideGameGrid = PartyRoomListFragment.isWideLayout();
                // 紧凑模式 4 列，否则按配置 10 列或 5 列
                int spanCount = isCompact ? 4 : (wideGameGrid ? 10 : 5);
                gameLayoutManager = new FixGridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false);
                gameLayoutManager.setLogTag("PartyRoomListAdapter");
                gameListViewHolder.gameList.setLayoutManager(gameLayoutManager);
            }
            // A new adapter on each bind means one created for an earlier holder is no longer what
            // getGameAdapter() returns.
            gameAdapter= new GameListAdapter(context, isCompact);
            if (itemClickListener != null) {
                gameAdapter.setOnItemClickListener(itemClickListener);
            }
            // With a null game list the new adapter never receives data.
            if (gameList != null) {
                gameAdapter.setData(gameList);
            }

            gameListViewHolder.gameList.setHasFixedSize(true);
            gameListViewHolder.gameList.setNestedScrollingEnabled(false);
            gameListViewHolder.gameList.setItemViewCacheSize(200);
            RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
            gameListViewHolder.gameList.setRecycledViewPool(pool);
            gameListViewHolder.gameList.setAdapter(gameAdapter);
        } else if (holder instanceof PlayRoomTitleViewHolder) {
            PlayRoomTitleViewHolder playRoomTitleViewHolder = (PlayRoomTitleViewHolder) holder;
            // The cast requires the title's parent layout to give it LinearLayout.LayoutParams; in
            // compact mode the margin from the layout file is left untouched.
            if (!isCompact) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playRoomTitleViewHolder.titleView.getLayoutParams();
                layoutParams.leftMargin = DisplayUtils.dip2px(context, 5.0f);
                playRoomTitleViewHolder.titleView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Only changes what getItemViewType returns from now on; rows already bound keep their holder
     * type until the adapter rebinds them.
     */
    public void setAlternateMode(boolean alternateMode) {
        isAlternateMode = alternateMode;
    }

    /**
     * Flags are tested in a fixed order, so an entry flagged as both title and game list is
     * treated as a title, and a header is checked only after both.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.getItem(position).isPlayRoomTitle()) {
            return TYPE_PLAY_ROOM_TITLE;
        } else if (this.getItem(position).isGameListItem()) {
            return TYPE_GAME_LIST;
        } else if (this.getItem(position).isHeader()) {
            return TYPE_FOLLOW;
        } else {
            return isAlternateMode ? TYPE_COMPACT_ROOM : TYPE_ROOM;
        }
    }

    /**
     * Compact room card with exactly three mic avatar slots, matching the three-step loop in
     * onBindViewHolder; its game parts use the compact_game IDs.
     */
    public static class CompactRoomViewHolder extends RecyclerView.ViewHolder {
        ImageView roomCover;
        TextView roomName;
        ImageView[] micAvatars;
        RelativeLayout micContainer;
        View lockView;
        ImageView gameBadge;
        TextView gameTitle;

        public CompactRoomViewHolder(View itemView) {
            super(itemView);
            roomCover = (ImageView) this.itemView.findViewById(IdRes.room_cover);
            roomName = (TextView) this.itemView.findViewById(IdRes.room_name);
            micAvatars = new ImageView[3];
            micAvatars[0] = (ImageView) this.itemView.findViewById(IdRes.mic_avatar_first);
            micAvatars[1] = (ImageView) this.itemView.findViewById(IdRes.mic_avatar_second);
            micAvatars[2] = (ImageView) this.itemView.findViewById(IdRes.mic_avatar_third);
            micContainer = (RelativeLayout) this.itemView.findViewById(IdRes.mic_container);
            lockView = this.itemView.findViewById(IdRes.compact_game_layout);
            gameBadge = (ImageView) this.itemView.findViewById(IdRes.compact_game_icon);
            gameTitle = (TextView) this.itemView.findViewById(IdRes.compact_game_title);
        }
    }

    /**
     * Holds the nested grid whose layout manager and adapter are set in onBindViewHolder.
     */
    public static class GameListViewHolder extends RecyclerView.ViewHolder {
        PartyGameListRecycleView gameList;

        public GameListViewHolder(View itemView) {
            super(itemView);
            gameList = (PartyGameListRecycleView) this.itemView.findViewById(IdRes.game_list);
        }
    }

    /**
     * The title text view is public because the margin adjustment in onBindViewHolder reaches it
     * from outside the holder.
     */
    public static class PlayRoomTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public PlayRoomTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) this.itemView.findViewById(IdRes.play_room_title);
        }
    }

    /**
     * Wraps the horizontal follow strip; its list gets a layout manager on first bind only.
     */
    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        LinearLayout followContainer;
        PartyFollowRecycleView followList;

        public FollowViewHolder(View itemView) {
            super(itemView);
            followContainer = itemView.findViewById(IdRes.follow_container);
            followList = itemView.findViewById(IdRes.follow_list);
        }
    }

    /**
     * Full room card with two label slots and three mic avatar slots; the cover height and label
     * caps are applied when it is attached.
     */
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        ImageView roomCover;
        TextView roomName;
        TextView tagOne;
        TextView tagTwo;
        ImageView[] micAvatars;
        RelativeLayout micContainer;
        View lockView;
        ImageView gameIcon;
        TextView gameTitle;

        public RoomViewHolder(View itemView) {
            super(itemView);
            roomCover = (ImageView) this.itemView.findViewById(IdRes.room_cover);
            roomName = (TextView) this.itemView.findViewById(IdRes.room_name);
            tagOne = (TextView) this.itemView.findViewById(IdRes.label_first);
            tagTwo = (TextView) this.itemView.findViewById(IdRes.label_second);
            micAvatars = new ImageView[3];
            micAvatars[0] = (ImageView) this.itemView.findViewById(IdRes.mic_avatar_first);
            micAvatars[1] = (ImageView) this.itemView.findViewById(IdRes.mic_avatar_second);
            micAvatars[2] = (ImageView) this.itemView.findViewById(IdRes.mic_avatar_third);
            micContainer = (RelativeLayout) this.itemView.findViewById(IdRes.mic_container);
            lockView = this.itemView.findViewById(IdRes.game_layout);
            gameIcon = (ImageView) this.itemView.findViewById(IdRes.game_icon);
            gameTitle = (TextView) this.itemView.findViewById(IdRes.game_title);
        }
    }

    /**
     * Used for game adapters created on later binds; adapters that already exist keep their old
     * listener.
     */
    public void setItemClickListener(AdapterListeners.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Applied to the shared follow adapter at the next follow-row bind, and only when non-null.
     */
    public void setFollowItemClickListener(AdapterListeners.OnItemClickListener listener) {
        followItemClickListener = listener;
    }

}
