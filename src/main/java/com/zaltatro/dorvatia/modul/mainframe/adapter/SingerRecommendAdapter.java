/*
 * Renders home-list entries whose UI type is "singer_commend" as view type 23, in one of three row
 * layouts chosen by FAConstant.getHomeSingerListType(); every other entry goes to HomeListAdapter.
 * It also decides which visible rooms the list's auto-play gets: getPlayListItems and
 * collectPlayItems walk the visible outer rows, find each row's holder and turn room data into
 * PlaylistItemInfo. collectPlayItems keeps the chosen row's tag in playCardTag until
 * resetPlayCardTag. videoListener, videoPlayController and playbackCallback are set through
 * setters and cleared by releasePlayers, and row holders copy playbackCallback when they are
 * built. Click, long-click and report listeners store the touched star's index in the row Content
 * before calling the host listener or NegativeReportHelper.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.config.MainFrameSpacing;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.PlayableViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.SingerCdAnimHelper;
import com.zaltatro.dorvatia.modul.mainframe.bigcard.BigCardHelper;
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ClassifyListExposureDelegate;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ListExposureCallback;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity.Content;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryCoverHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.CategoryHotViewHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.SingerExposureHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.SingerNameBinder;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.ExposureGuardHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.HotRecommendCache;
import com.zaltatro.dorvatia.modul.mainframe.helper.negative.NegativeClickListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.negative.NegativeLongClickListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeTabPage;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView;
import com.zaltatro.dorvatia.modul.mainframe.widget.SingerRecommendVideoLayout;
import com.zaltatro.dorvatia.modul.mainframe.widget.SingerTagHelper;
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;
import com.zaltatro.dorvatia.modul.playlist.player.list.VideoListener;
import com.zaltatro.dorvatia.modul.playlist.player.callback.PlaybackCallback;
import com.zaltatro.dorvatia.modul.playlist.exposure.ExposureUtils;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 歌手推荐数据列表适配器
 */
public class SingerRecommendAdapter extends HomeListAdapter {

    /**
     * Hands every collaborator to HomeListAdapter; the three playback fields below stay null until
     * setVideoListener or setPlayControllers runs.
     */
    public SingerRecommendAdapter(Activity context, HomeTabPage fragment, HomeListListener listener, BigCardHelper bigCardHelper) {
        super(context, fragment, listener, bigCardHelper);
    }

    /**
     * Its presence picks the play path: when non-null, getPlayListItems skips list rows,
     * hasPlayingRoom matches against its play infos, and scroll events from inner room lists are
     * forwarded to it. When null, the controller path is used instead.
     */
    private VideoListener videoListener;

    /**
     * Read only by stopVideo and hasPlayingRoomFromController; hasPlayingRoomFromController runs
     * only while videoListener is null, and a null controller makes it report nothing playing.
     */
    private ListVideoPlayController videoPlayController;

    /**
     * Copied into each row's SingerPlayController when the row holder is constructed, so its value
     * at holder creation is the one that holder keeps.
     */
    private PlaybackCallback playbackCallback;

    /**
     * Implemented by holders that must redo derived state when refreshVisibleItems runs without a
     * full rebind: the single-room holder rebuilds its nickname tags and the video-list holder
     * re-applies its card labels.
     */
    public interface SingerContentBinder {
        void onContentUpdated(SingerRecommendEntity.Content content);
    }

    @Override
    public int getItemViewType(int position) {
        // A missing entity maps to -1; "singer_commend" maps to 23, the type every singer-specific
        // method in this adapter checks before touching a row.
        HomeListUiEntity entity = getUiEntity(position);
        if (entity == null) {
            return -1;
        }
        if (entity.getUiType().equals("singer_commend")) {
            return 23;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Builds play candidates from visible singer rows. A single-room row adds its first star; a
     * list row adds one random fully visible room, but only when videoListener is null. If no
     * singer room is found, the base adapter's selection is used, and a null dataList or negative
     * lastPosition gives null. Example: visible rows 3 to 5 where row 4 is a single-room row whose
     * first star is not a voice cast gives one item with position 4.
     */
    @Override
    public List<PlaylistItemInfo> getPlayListItems(LinearLayoutManager layoutManager, int firstPosition, int lastPosition) {
        if (dataList != null && lastPosition >= 0) {
            // A negative start is clamped to 0 so the loop begins at the first adapter position.
            if (firstPosition < 0) {
                firstPosition = 0;
            }
            // isUseInner is true when a videoListener is set; in that mode the list and video-list
            // branches below are skipped and only single-room rows are collected.
            boolean isUseInner = videoListener != null;
            // Six is only the initial capacity; the list grows as rows add items.
            List<PlaylistItemInfo> roomItems = new ArrayList<>(6);
            for (int i = firstPosition; i <= lastPosition; i++) {
                int viewType = getItemViewType(i);
                if (viewType == 23) {
                    // The view found here is the whole row; its parent is the outer list, and that
                    // list's getChildViewHolder gives the holder type used to branch.
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null) {
                        ViewParent parent = itemView.getParent();
                        if (parent instanceof RecyclerView) {
                            RecyclerView roomList = (RecyclerView) parent;
                            RecyclerView.ViewHolder viewHolder = roomList.getChildViewHolder(itemView);
                            if (viewHolder instanceof SingerSingleRoomViewHolder) {
                                // The single-room holder shows starList.get(0), so that is the
                                // room offered for play.
                                Content content = getData(i, Content.class);
                                if (content.starList != null && !content.starList.isEmpty()) {
                                    addRoomPlayItem(content,
                                            content.starList.get(0),
                                            (PlaylistItemView) viewHolder,
                                            roomItems,
                                            i);
                                }
                            } else if (viewHolder instanceof SingerListViewHolder && !isUseInner) {
                                addRandomVisibleRoom(getData(i, Content.class),
                                        ((SingerListViewHolder) viewHolder).roomList,
                                        roomItems,
                                        i);
                            } else if (viewHolder instanceof SingerVideoListViewHolder && !isUseInner) {
                                addRandomVisibleRoom(getData(i, Content.class),
                                        ((SingerVideoListViewHolder) viewHolder).roomList,
                                        roomItems,
                                        i);
                            }
                        }
                    }
                }
            }
            // Singer rooms take precedence; the base selection applies only when no singer row
            // produced an item.
            if (!roomItems.isEmpty()) {
                return roomItems;
            } else {
                return super.getPlayListItems(layoutManager, firstPosition, lastPosition);
            }
        }
        return null;
    }

    /**
     * Chooses one room uniformly among the cards that are completely visible in a horizontal row
     * and not in PK, then adds it through addRoomPlayItem with the outer row index. Example: cards
     * 1 to 3 fully visible and card 2 in PK leaves cards 1 and 3, and nextInt(2) picks one of
     * them.
     */
    private void addRandomVisibleRoom(Content content, RecyclerView roomList, List<PlaylistItemInfo> roomItems, int contentIndex) {
        if (content.starList != null && !content.starList.isEmpty()) {
            if (roomList == null)
                return;
            if (roomItems == null)
                return;
            RecyclerView.LayoutManager layoutManager = roomList.getLayoutManager();
            // The cast relies on both row holders installing a LinearLayoutManager on roomList in
            // their constructors.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Only completely visible cards are candidates. When none are, both calls return -1,
            // the loop runs once with i = -1, and the bounds check skips it.
            int rowFirst = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int rowLast = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            List<HomeRoom> visibleRooms = new ArrayList<>(0);
            for (int i = rowFirst; i <= rowLast; i++) {
                // Skips negative positions and any position past the end of starList.
                if (i >= 0 && i < content.starList.size()) {
                    HomeRoom homeRoom = content.starList.get(i);
                    if (!homeRoom.isNowPk()) {
                        visibleRooms.add(homeRoom);
                    }
                }
            }
            boolean isEmpty = CollectionUtils.isEmpty(visibleRooms);
            if (isEmpty) {
                return;
            }
            // A fresh Random per call, so repeated calls on the same row can pick different cards.
            Random random = new Random();
            int roomIndex = random.nextInt(visibleRooms.size());
            if (roomIndex >= visibleRooms.size()) {
                return;
            }
            HomeRoom room = visibleRooms.get(roomIndex);
            // indexOf returns the first equal element's index. Because each row's inner adapter
            // mirrors starList in order, that index is also the card's adapter position in
            // roomList.
            int position = content.starList.indexOf(room);
            // Cards not currently laid out return null and are skipped; only PlaylistItemView
            // holders are offered.
            RecyclerView.ViewHolder viewHolder = roomList.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof PlaylistItemView) {
                addRoomPlayItem(content, content.starList.get(position), (PlaylistItemView) viewHolder, roomItems, contentIndex);
            }
        }

    }

    /**
     * Copies one room into a new PlaylistItemInfo and appends it, skipping null rooms and
     * voice-room casts. position is the outer row index, unlike collectVisibleRooms, which stores
     * the star index, and no tag is set here. liveType is 1 for PC live and 2 otherwise; playable
     * is false while the room is in PK.
     */
    private void addRoomPlayItem(Content content, HomeRoom room, PlaylistItemView itemView, List<PlaylistItemInfo> list, int contentIndex) {
        if (room == null || room.isRoomCastOfVoiceRoom()) {
            return;
        }
        PlaylistItemInfo item = new PlaylistItemInfo();
        item.itemView = itemView;
        item.position = contentIndex;
        item.setVideoCovers(room.getVideoCover(), room.getOriginVideoCover());
        item.videoCoverHash = room.getVideoCoverHash();
        item.originVideoCoverHash = room.getOriginVideoCoverHash();
        item.lowVideoCover = room.getLowVideoCover();
        item.lowVideoCoverHash = room.getLowVideoCoverHash();
        item.categoryId = getCategoryId();
        item.liveType = room.isLivingPc() ? 1 : 2;
        item.roomId = room.getRoomId();
        item.isVoice = room.isVoiceLive() || room.isRoomCastOfVoiceRoom();
        item.recomJson = room.recomJson;
        item.playable = room.isNowPk() ? false : true;
        list.add(item);
    }

    /**
     * With no listener, or a blocked one, this answers by collecting items through
     * collectPlayItems, which can also change playCardTag. Otherwise it only checks whether a
     * visible singer row uses a list layout. A null result from the collection counts as false.
     */
    public boolean hasPlayableItems(LinearLayoutManager layoutManager, int firstPosition, int lastPosition) {
        if (videoListener == null || videoListener.isBlocked()) {
            List<PlaylistItemInfo> result = collectPlayItems(layoutManager, firstPosition, lastPosition);
            if (result == null) {
                return false;
            } else {
                return !result.isEmpty();
            }
        } else {
            return hasSingerViewHolder(layoutManager, firstPosition, lastPosition);
        }
    }

    /**
     * Returns true at the first visible type-23 row whose holder is a SingerListViewHolder or
     * SingerVideoListViewHolder; single-room rows do not count.
     */
    private boolean hasSingerViewHolder(LinearLayoutManager layoutManager, int firstPosition, int lastPosition) {
        if (lastPosition < 0)
            return false;
        if (layoutManager == null)
            return false;
        if (firstPosition < 0) {
            firstPosition = 0;
        }
        for (int i = firstPosition; i <= lastPosition; i++) {
            int viewType = getItemViewType(i);
            if (viewType == 23) {
                View itemView = layoutManager.findViewByPosition(i);
                if (itemView != null) {
                    ViewParent parent = itemView.getParent();
                    if (parent instanceof RecyclerView) {
                        RecyclerView roomList = (RecyclerView) parent;
                        RecyclerView.ViewHolder viewHolder = roomList.getChildViewHolder(itemView);
                        if (viewHolder instanceof SingerListViewHolder || viewHolder instanceof SingerVideoListViewHolder)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tag of the row last picked by collectPlayItems; while it matches a visible row, that row
     * keeps being returned. Row tags are built as songName + "_" + mixSongId, and "" matches no
     * row until a new pick is made.
     */
    private String playCardTag = "";

    /**
     * Groups play items by row tag across the visible list rows. A row whose tag matches
     * playCardTag is returned immediately, so playback stays on the current row while it is
     * visible. Otherwise one collected row is chosen at random, its tag is stored in playCardTag,
     * and its items are returned. A missing dataList, negative lastPosition or null manager gives
     * null; no candidates, or any exception, gives an empty list.
     */
    public List<PlaylistItemInfo> collectPlayItems(LinearLayoutManager layoutManager, int firstPosition, int lastPosition) {
        if (dataList != null && lastPosition >= 0 && layoutManager != null) {
            try {
                if (firstPosition < 0) {
                    firstPosition = 0;
                }
                Map<String, List<PlaylistItemInfo>> map = new HashMap<>(0);
                List<String> keys = new ArrayList<>(0);
                for (int i = firstPosition; i <= lastPosition; i++) {
                    int viewType = getItemViewType(i);
                    if (viewType == 23) {
                        View itemView = layoutManager.findViewByPosition(i);
                        if (itemView != null) {
                            ViewParent parent = itemView.getParent();
                            if (parent instanceof RecyclerView) {
                                RecyclerView roomList = (RecyclerView) parent;
                                RecyclerView.ViewHolder viewHolder = roomList.getChildViewHolder(itemView);
                                if (viewHolder instanceof SingerListViewHolder) {
                                    Content content = getData(i, Content.class);
                                    if (content != null && content.starList != null && !content.starList.isEmpty()) {
                                        RecyclerView rv = ((SingerListViewHolder) viewHolder).roomList;
                                        RecyclerView.LayoutManager manager = rv.getLayoutManager();
                                        if (manager instanceof LinearLayoutManager) {
                                            // The tag read through PlayableViewHolder is the one
                                            // stamped on each item and compared with playCardTag.
                                            String tag = ((SingerListViewHolder) viewHolder).playCardTag;
                                            if (viewHolder instanceof PlayableViewHolder) {
                                                tag = ((PlayableViewHolder) viewHolder).getPlayCardTag();
                                            }
                                            List<PlaylistItemInfo> datas = collectVisibleRooms(rv, (LinearLayoutManager) manager, content, tag);
                                            if (datas != null && !datas.isEmpty()) {
                                                ErrorLogger.log("homelist_singer", "同一行上滑动取同一行数据 tag=" + tag);
                                                // Example: rows tagged "A_1" and "B_2" are visible
                                                // and playCardTag is "B_2"; B's items return here
                                                // with no random pick.
                                                if (ExposureUtils.isSameTag(tag, playCardTag)) {
                                                    return datas;
                                                }
                                                // If two rows share a tag, the later row's items
                                                // replace the earlier ones in the map while keys
                                                // holds the tag twice, so that tag is twice as
                                                // likely to be picked below.
                                                map.put(tag, datas);
                                                keys.add(tag);
                                            }
                                        }
                                    }
                                } else if (viewHolder instanceof SingerVideoListViewHolder) {
                                    Content content = getData(i, Content.class);
                                    if (content != null && content.starList != null && !content.starList.isEmpty()) {
                                        RecyclerView rv = ((SingerVideoListViewHolder) viewHolder).roomList;
                                        RecyclerView.LayoutManager manager = rv.getLayoutManager();
                                        if (manager instanceof LinearLayoutManager) {
                                            String tag = ((SingerVideoListViewHolder) viewHolder).playCardTag;
                                            if (viewHolder instanceof PlayableViewHolder) {
                                                tag = ((PlayableViewHolder) viewHolder).getPlayCardTag();
                                            }
                                            List<PlaylistItemInfo> datas = collectVisibleRooms(rv, (LinearLayoutManager) manager, content, tag);
                                            if (datas != null && !datas.isEmpty()) {
                                                if (ExposureUtils.isSameTag(tag, playCardTag)) {
                                                    return datas;
                                                }
                                                map.put(tag, datas);
                                                keys.add(tag);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (keys.size() > 0) {
                    // Whatever randomInt returns, an index outside 0 to size-1 falls back to 0,
                    // the first collected row. Example: with three keys, index 2 selects the third
                    // row.
                    int keyIndex = ExposureUtils.randomInt(0, keys.size());
                    if (keyIndex < 0 || keyIndex >= keys.size()) {
                        keyIndex = 0;
                    }
                    playCardTag = keys.get(keyIndex);
                    ErrorLogger.log("homelist_singer", "随机抽取一行数据:" + keyIndex + ",mPlayCardTag=" + playCardTag);
                    List<PlaylistItemInfo> datas = map.get(playCardTag);
                    // A missing entry yields an empty list, so callers never get null once the
                    // input checks have passed.
                    return datas == null ? new ArrayList<PlaylistItemInfo>(0) : datas;
                } else {
                    return new ArrayList<>(0);
                }
            } catch (Exception e) {
            }
            return new ArrayList<>(0);
        }
        return null;
    }

    /**
     * After clearing, no visible row can match, so the next collectPlayItems call makes a fresh
     * random pick.
     */
    public void resetPlayCardTag() {
        playCardTag = "";
    }

    /**
     * Builds items for the fully visible cards of one row whose cover test point is on screen
     * (isOutOfCenter false), skipping null rooms and voice-room casts. Each item stores the star
     * index as position and the row's cardTag as tag; hasPlayingRoom later matches on that tag.
     * Example: cards 0 to 2 fully visible with card 1's cover clipped above its midpoint gives
     * items for cards 0 and 2.
     */
    private List<PlaylistItemInfo> collectVisibleRooms(RecyclerView roomList, LinearLayoutManager layoutManager, Content content, String cardTag) {
        List<PlaylistItemInfo> resultList = new ArrayList<>(0);
        if (roomList == null || content == null || layoutManager == null)
            return resultList;
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // -1 means no card is completely visible, so the row contributes nothing.
        if (lastCompletelyVisibleItemPosition < 0)
            return resultList;
        int start = firstCompletelyVisibleItemPosition < 0 ? 0 : firstCompletelyVisibleItemPosition;
        for (int i = start; i <= lastCompletelyVisibleItemPosition; i++) {
            PlaylistItemView itemView = null;
            RecyclerView.ViewHolder viewHolder = roomList.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof PlaylistItemView) {
                itemView = (PlaylistItemView) viewHolder;
            }
            // Cards without a PlaylistItemView holder, positions beyond starList and off-centre
            // cards are all skipped.
            if (itemView != null && i < content.starList.size() && !itemView.isOutOfCenter()) {
                HomeRoom startroom = content.starList.get(i);
                if (startroom == null || startroom.isRoomCastOfVoiceRoom()) {
                    continue;
                }
                PlaylistItemInfo info = new PlaylistItemInfo();
                info.itemView = itemView;
                info.position = i;
                info.setVideoCovers(startroom.getVideoCover(), startroom.getOriginVideoCover());
                info.videoCoverHash = startroom.getVideoCoverHash();
                info.originVideoCoverHash = startroom.getOriginVideoCoverHash();
                info.lowVideoCover = startroom.getLowVideoCover();
                info.lowVideoCoverHash = startroom.getLowVideoCoverHash();
                info.categoryId = getCategoryId();
                info.liveType = startroom.isLivingPc() ? 1 : 2;
                info.roomId = startroom.getRoomId();
                info.isVoice = startroom.isVoiceLive() || startroom.isRoomCastOfVoiceRoom();
                info.recomJson = startroom.recomJson;
                info.playable = startroom.isNowPk() ? false : true;
                info.tag = cardTag;
                resultList.add(info);
            }
        }
        return resultList;
    }

    /**
     * For each visible list row, shows the row's play indicator if one of its rooms is playing
     * under the row's tag, otherwise starts the hide path. Rows with no stars and single-room rows
     * are left untouched.
     */
    public void notifyVisibleChildren(LinearLayoutManager layoutManager, int firstPosition, int lastPosition) {
        if (lastPosition < 0)
            return;
        if (layoutManager == null)
            return;
        int position = firstPosition;
        if (position < 0) position = 0;

        for (int i = position; i <= lastPosition; i++) {
            int viewType = getItemViewType(i);
            if (viewType != 23) {
                continue;
            }
            View itemView = layoutManager.findViewByPosition(i);
            if (itemView != null) {
                ViewParent parent = itemView.getParent();
                if (parent instanceof RecyclerView) {
                    RecyclerView roomList = (RecyclerView) parent;
                    RecyclerView.ViewHolder viewHolder = roomList.getChildViewHolder(itemView);
                    if (viewHolder instanceof SingerListViewHolder) {
                        SingerListViewHolder singerViewHolder = (SingerListViewHolder) viewHolder;
                        Content content = getData(i, Content.class);
                        if (content != null && content.starList != null && !content.starList.isEmpty()) {
                            singerViewHolder.setPlayingState(hasPlayingRoom(content, singerViewHolder.playCardTag));
                        }
                    } else if (viewHolder instanceof SingerVideoListViewHolder) {
                        SingerVideoListViewHolder singerViewHolder = (SingerVideoListViewHolder) viewHolder;
                        Content content = getData(i, Content.class);
                        if (content != null && content.starList != null && !content.starList.isEmpty()) {
                            singerViewHolder.setPlayingState(hasPlayingRoom(content, singerViewHolder.playCardTag));
                        }
                    }
                }
            }
        }
    }

    /**
     * Private, yet called from the nested row holders' scroll listeners to pass horizontal card
     * scrolling on to videoListener.
     */
    private void notifyScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (videoListener != null) {
            videoListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Passes false as the last argument, so the listener receives inner-row scrolls marked with
     * that flag.
     */
    private void notifyScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (videoListener != null) {
            videoListener.onScrolled(recyclerView, dx, dy, false);
        }
    }

    /**
     * Setting a non-null listener switches getPlayListItems, hasPlayableItems and hasPlayingRoom
     * to the listener path; null switches them back.
     */
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Call this before row holders are created: each holder copies playbackCallback into its own
     * SingerPlayController in its constructor.
     */
    public void setPlayControllers(ListVideoPlayController videoPlayController, PlaybackCallback playbackCallback) {
        this.videoPlayController = videoPlayController;
        this.playbackCallback = playbackCallback;
    }

    /** Stops the video the bound play controller is playing, if any. */
    public void stopVideo() {
        if (videoPlayController != null) {
            videoPlayController.stopPlay();
        }
    }

    /**
     * Drops all three references; afterwards hasPlayingRoom reports nothing playing, but holders
     * already built keep the callback they copied.
     */
    public void releasePlayers() {
        videoListener = null;
        videoPlayController = null;
        playbackCallback = null;
    }

    /**
     * Reports only when the host's DelegateManager holds a ClassifyListExposureDelegate. The rooms
     * then go both to SingerExposureHelper and to that delegate, together with the host's classify
     * tab and current tab. A null list sends nothing.
     */
    public void reportVisibleRooms(List<HomeRoom> visibleRooms) {
        if (listHost == null)
            return;
        DelegateManager helper = listHost.getListenerManager();
        if (helper == null)
            return;
        ListExposureCallback exposureCallback = helper.getDelegate(ListExposureCallback.class);
        if (exposureCallback == null || !(exposureCallback instanceof ClassifyListExposureDelegate)) {
            return;
        }

        ClassifyListExposureDelegate callback = (ClassifyListExposureDelegate) exposureCallback;
        if (visibleRooms != null) {
            SingerExposureHelper.reportRoomExposure(visibleRooms);
            callback.reportRoomExposure(listHost.getClassifyTab(), listHost.getCurrentTab(), this, visibleRooms);
        }
    }

    /**
     * Type-23 holders depend on getSingerListType at creation: 1 gives SingerListViewHolder, 2
     * gives SingerSingleRoomViewHolder and 3 gives SingerVideoListViewHolder. Any other value
     * sends type 23 to the base adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 23) {
            if (getSingerListType() == 1) {
                return new SingerListViewHolder(parent, this);
            } else if (getSingerListType() == 2) {
                return new SingerSingleRoomViewHolder(parent);
            } else if (getSingerListType() == 3) {
                return new SingerVideoListViewHolder(parent, this);
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Singer rows bind through their holder's own method; other types go to the base adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 23) {
            Content content = getData(position, Content.class);
            if (content != null) {
                if (holder instanceof SingerListViewHolder) {
                    ((SingerListViewHolder) holder).bindData(content, this);
                } else if (holder instanceof SingerSingleRoomViewHolder) {
                    ((SingerSingleRoomViewHolder) holder).bindSingleRoom(content, this);
                } else if (holder instanceof SingerVideoListViewHolder) {
                    ((SingerVideoListViewHolder) holder).bindData(content, this);
                }
                // The row position stored as a tag is what onRoomClicked and the label and
                // negative listeners read back to find the row's Content; it is set only when
                // Content exists.
                holder.itemView.setTag(position);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * With a listener, a row counts as playing when any play info carries a String tag that
     * ExposureUtils.isSameTag matches to the row tag and a roomId equal to one of the row's stars.
     * Example: row tag "Song_12" and a play info tagged "Song_12" with roomId 500 are true if a
     * star has roomId 500. Without a listener, the controller check decides.
     */
    private boolean hasPlayingRoom(Content content, String tag) {
        if (videoListener == null) {
            return hasPlayingRoomFromController(content, tag);
        }
        if (TextUtils.isEmpty(tag))
            return false;
        if (content == null)
            return false;
        List<HomeRoom> starList = content.starList;
        if (starList == null || starList.isEmpty())
            return false;
        List<PlaylistItemInfo> playInfos = videoListener.getPlayInfos();
        if (playInfos == null || playInfos.isEmpty())
            return false;
        for (HomeRoom room : starList) {
            if (room == null) {
                continue;
            }
            for (PlaylistItemInfo playInfo : playInfos) {
                if (playInfo == null) {
                    continue;
                }
                // The instanceof check also rejects null tags.
                if (!(playInfo.tag instanceof String)) {
                    continue;
                }
                if (ExposureUtils.isSameTag(tag, playInfo.tag) && playInfo.roomId == room.roomId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the controller's current info and compares tags with TextUtils.equals, an exact
     * match, instead of isSameTag; a missing controller, empty tag or empty star list gives false.
     */
    private boolean hasPlayingRoomFromController(Content content, String tag) {
        ListVideoPlayController playController = videoPlayController;
        if (TextUtils.isEmpty(tag))
            return false;
        if (content == null)
            return false;
        if (playController == null)
            return false;

        List<HomeRoom> starList = content.starList;
        if (starList == null || starList.isEmpty())
            return false;
        PlaylistItemInfo playInfo = playController.getCurrentInfo();
        if (playInfo == null) {
            return false;
        }

        for (HomeRoom room : starList) {
            if (room == null) {
                continue;
            }

            if (!(playInfo.tag instanceof String)) {
                continue;
            }

            if (TextUtils.equals(tag, playInfo.tag) && playInfo.roomId == room.roomId) {
                return true;
            }
        }
        return false;
    }

    /**
     * For a PlayableViewHolder row, redraws only the selected card instead of the whole row. On
     * selection the holder first takes the Content's select index; on deselection the previously
     * selected card is redrawn, then the index resets to -1. A missing host, list or holder, or a
     * refresh that returns false, falls back to notifyItemChanged on the row.
     */
    @Override
    protected void onSelectionChanged(boolean selected, int position) {
        if (listHost != null) {
            RecyclerView rv = listHost.getRecyclerView();
            if (rv != null) {
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
                if (holder != null && holder instanceof PlayableViewHolder) {
                    PlayableViewHolder playableHolder = (PlayableViewHolder) holder;
                    if (selected) {
                        Content content = getData(position, Content.class);
                        if (content != null) {
                            playableHolder.setSelectIndex(content.getSelectIndex());
                        }
                    }
                    // Refresh only the selected room inside the row when possible
                    boolean refreshed = playableHolder.refreshItemAt(playableHolder.getSelectIndex());
                    // The reset must follow the refresh, or the refresh would target -1 and the
                    // deselected card would keep its selected look.
                    if (!selected) {
                        playableHolder.setSelectIndex(-1);
                    }
                    if (refreshed) {
                        return;
                    }
                }
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Shared card holder that gives the playlist its video layout, live-tag text and centring test
     * through PlaylistItemView. It links the cover into the video layout at construction and looks
     * up the label, accessory and badge views lazily. Subclasses pick which image getCoverView
     * returns for the centring test.
     */
    private static abstract class BaseSingerViewHolder extends RecyclerView.ViewHolder implements PlaylistItemView {
        private final TextView titleView;

        protected ImageView coverImage;
        final SingerRecommendVideoLayout videoLayout;

        private TextView labelView;
        private View accessoryView;
        private View badgeView;

        public BaseSingerViewHolder(View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(ResourceIds.ViewIds.VIDEO_LAYOUT);
            titleView = itemView.findViewById(ResourceIds.ViewIds.VIDEO_TITLE);
            coverImage = itemView.findViewById(ResourceIds.ViewIds.COVER_IMAGE);
            // The cover is linked only when the layout contains both views.
            if (videoLayout != null && coverImage != null) {
                videoLayout.setCoverView(coverImage);
            }
        }

        protected abstract ImageView getCoverView();

        @Override
        public VideoLayout getVideoLayout() {
            return videoLayout;
        }

        @Override
        public TextView getLiveTagText() {
            return titleView;
        }

        /**
         * Cards report themselves active unconditionally; whether they can play is decided by
         * isOutOfCenter.
         */
        @Override
        public boolean isActive() {
            return true;
        }

        /**
         * Reused across isOutOfCenter calls so no Rect is allocated on each check.
         */
        private Rect mVisibleRect;

        /**
         * Fraction of the cover height where the vertical test point sits; callers can move it
         * with setVisibleRatio.
         */
        private float visibleRatio = 0.5f;

        @Override
        public void setVisibleRatio(float visibleRatio) {
            this.visibleRatio = visibleRatio;
        }

        /**
         * A card counts as centred only when the point at half its cover's width and at
         * visibleRatio (0.5 unless set) of its height lies inside the cover's locally visible rect.
         * Example: a 200x300 cover at 0.5 has that point at (100, 150). A visible rect
         * from top 0 to bottom 140 fails because bottom 140 is not greater than 150. An unmeasured
         * cover (height 0) is always out of centre.
         */
        @Override
        public boolean isOutOfCenter() {
            ImageView coverView = getCoverView();
            if (coverView == null) {
                return true;
            }
            int height = coverView.getHeight();
            int width = coverView.getWidth();
            if (height == 0) {
                return true;
            }
            if (mVisibleRect == null) {
                mVisibleRect = new Rect();
            }
            coverView.getLocalVisibleRect(mVisibleRect);
            int mid = (int) (height * 1.0f * visibleRatio);
            int wid = (int) (width * 1.0f / 2);
            if (mVisibleRect.top < mid && mVisibleRect.left < wid && mVisibleRect.bottom > mid && mVisibleRect.right > wid) {
                return false;
            }
            return true;
        }

        /**
         * True once the card's view has no parent; a null itemView counts as attached.
         */
        @Override
        public boolean isDetached() {
            boolean recycled = false;
            View itemView = this.itemView;
            if (itemView != null) {
                ViewParent parent = itemView.getParent();
                recycled = parent == null;
            }
            return recycled;
        }

        /**
         * On first use this inflates the label ViewStub if the layout still holds it, otherwise it
         * looks up an existing label view; the result is cached. The cast requires the stub's
         * inflated root to be a TextView.
         */
        public View getLabelView() {
            if (labelView == null) {
                View label = itemView.findViewById(ResourceIds.ViewIds.LABEL_STUB);
                if (label instanceof ViewStub) {
                    labelView = (TextView) ((ViewStub) label).inflate();
                } else {
                    labelView = itemView.findViewById(ResourceIds.ViewIds.LABEL_VIEW);
                }
            }
            return labelView;
        }

        /**
         * Looked up once and cached; a null result is looked up again on the next call.
         */
        public View getAccessoryView() {
            if (accessoryView == null) {
                accessoryView = itemView.findViewById(ResourceIds.ViewIds.ACCESSORY_VIEW);
            }
            return accessoryView;
        }

        /**
         * Looked up once and cached like the accessory view; a null result is retried on the next
         * call.
         */
        public View getBadgeView() {
            if (badgeView == null) {
                badgeView = itemView.findViewById(ResourceIds.ViewIds.BADGE_VIEW);
            }
            return badgeView;
        }
    }

    /**
     * Row layout that shows the song cover and name next to one room card built from the first
     * star only. Its roomCover is the image used for the centring test, and onContentUpdated
     * rebuilds the nickname tags without a full rebind.
     */
    public static class SingerSingleRoomViewHolder extends BaseSingerViewHolder implements SingerContentBinder {

        private final ImageView songCover;
        private final TextView songNameView;

        private final ImageView roomCover;
        private final TextView watchCountView;
        private final TextView nicknameView;
        private final SingerTagHelper labelHelper;

        public SingerSingleRoomViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.SINGER_SINGLE_ROOM_ITEM, parent, false));
            View container = itemView.findViewById(ResourceIds.ViewIds.CONTAINER);
            // The container gets a 10dp rounded solid background; parseColorOrDefault falls back
            // to transparent if the color text fails to parse.
            container.setBackground(DrawableBuilder2.create().setCornerRadius(ScreenUtils.dpToPx(parent.getContext(), 10))
                    .setSolidColor(ColorUtils2.parseColorOrDefault("#F6F9FB", Color.TRANSPARENT)).build());

            songCover = itemView.findViewById(ResourceIds.ViewIds.SONG_COVER);
            songNameView = itemView.findViewById(ResourceIds.ViewIds.SONG_NAME);
            nicknameView = itemView.findViewById(ResourceIds.ViewIds.NICKNAME);
            roomCover = itemView.findViewById(ResourceIds.ViewIds.ROOM_COVER);
            watchCountView = itemView.findViewById(ResourceIds.ViewIds.WATCH_COUNT);

            watchCountView.setBackground(DrawableBuilder2.create().setCornerRadius(ScreenUtils.dpToPx(parent.getContext(), 7.5f))
                    .setSolidColor(ColorUtils2.parseColorOrDefault("#3C070707", Color.TRANSPARENT)).build());
            // The tag helper is tied to the nickname view, so icons and text tags built later are
            // applied to that view.
            labelHelper = SingerTagHelper.create(nicknameView);
        }

        /**
         * Binds the first star's watch count, nickname, cover (requested at 70 by 90 dp), category
         * config, click actions and report views. The song cover and name are bound even when
         * there are no stars. It ends with onContentUpdated so the nickname tags match the new
         * data.
         */
        void bindSingleRoom(Content singerData, SingerRecommendAdapter adapter) {
            List<HomeRoom> starList = singerData.starList;
            if (starList != null && !starList.isEmpty()) {
                HomeRoom room = starList.get(0);

                watchCountView.setText("" + room.watchCount);
                nicknameView.setText(room.getNickName());
                String coverUrl = ImageUrlHelper.getImageUrl(room.getImgPath(),
                        ScreenUtils.dpToPx(itemView.getContext(), 70),
                        ScreenUtils.dpToPx(itemView.getContext(), 90));
                CoverLayoutHelper.loadImage(roomCover, coverUrl, ResourceIds.ResourceConfig.COVER_PLACEHOLDER);

                CategoryConfig categoryConfig = adapter.createCategoryConfig(getAdapterPosition(), room);

                // The accessory view is hidden and its background cleared before
                // CategoryCoverHelper updates the report views.
                View accessoryView = getAccessoryView();
                if (accessoryView != null) {
                    accessoryView.setVisibility(View.GONE);
                    accessoryView.setBackgroundResource(0);
                }
                // The adapter acts as the NegativeReport, and a null badge means bindRoomActions
                // sets no badge click listener for this layout.
                adapter.bindRoomActions(adapter, room, adapter.getCategoryId(), getAdapterPosition(), itemView, getLabelView(), null);
                CategoryCoverHelper.updateNegativeReport(getLabelView(), getAccessoryView(), getBadgeView(), categoryConfig);
            }
            ImageLoader.with2(itemView.getContext())
                    .buildRequest(ImageUrlHelper.getImageUrl(singerData.cover))
                    .setPlaceholder(ResourceIds.TabIconRes.VIDEO_COVER)
                    .into(songCover);
            songNameView.setText(singerData.songName);
            onContentUpdated(singerData);
        }

        @Override
        protected ImageView getCoverView() {
            return roomCover;
        }

        /**
         * Resets the tags, then adds the singer-order icon when the nickname is non-empty, the
         * room is an official singer, and its singer ext marks a singer with level above 0. A text
         * tag is added when the label's title type is 41 and its title contains the song name;
         * apply() commits the result. Example: song "Rain" and a type-41 title "Rain tonight" add
         * the text tag.
         */
        @Override
        public void onContentUpdated(SingerRecommendEntity.Content content) {
            labelHelper.reset();
            if (content.starList == null || content.starList.isEmpty())
                return;
            HomeRoom room = content.starList.get(0);
            if (!TextUtils.isEmpty(room.getNickName())
                    && room.isOfficialSinger()
                    && room.getSingerExt() != null
                    && room.getSingerExt().isSinger()
                    && room.getSingerExt().getLevel() > 0) {
                labelHelper.addIcon(ResourceIds.TabIconRes.HOME_SINGER_ORDER, ScreenUtils.dpToPx(itemView.getContext(), 1));
            }
            LiveTitleEntity titleEntity = room.getLabelV2();
            if (titleEntity != null && titleEntity.getTitleType() == 41
                    && !TextUtils.isEmpty(titleEntity.getTitle())
                    && content.songName != null
                    && titleEntity.getTitle().contains(content.songName)) {
                labelHelper.addText("正在唱");
            }
            labelHelper.apply();
        }

        /**
         * Drag progress has no visual effect on these cards.
         */
        @Override
        public void setDragProgress(float progress) {

        }
    }

    /**
     * Row with a song cover and title above a horizontal list of BigCardViewHolder cards drawn
     * from its own copy of starList. Its SingerPlayController shows or hides the row's play
     * indicator. The scroll listener clears the outer selection, schedules exposure reports,
     * records the visible range on Content and forwards events to the outer adapter.
     */
    public static class SingerListViewHolder extends RecyclerView.ViewHolder implements PlayableViewHolder {
        private final ImageView coverImage;
        private final TextView titleView;
        private final TextView subtitleView;
        public final RecyclerView roomList;
        private final RecyclerView.Adapter<BigCardViewHolder> roomAdapter;

        /**
         * Copy of starList taken at bind; inner card positions equal star indices, which the click
         * handlers' indexOf lookups and refreshItemAt rely on.
         */
        private final List<HomeRoom> rooms = new ArrayList<>();
        /**
         * Set by bindData and null before the first bind, which is why the scroll listener and the
         * report runnable check it.
         */
        private SingerRecommendAdapter adapter;
        private Content content;
        /**
         * Built at bind as songName + "_" + mixSongId and stamped on this row's play items.
         */
        private String playCardTag;
        private SingerPlayController playController;
        /**
         * -1 means no card in this row is selected, and refreshItemAt then declines to refresh.
         */
        private int selectIndex = -1;

        public SingerListViewHolder(ViewGroup parent, SingerRecommendAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.SINGER_LIST_ITEM, parent, false));
            View container = itemView.findViewById(ResourceIds.ViewIds.CONTAINER);
            container.setBackground(DrawableBuilder2.create()
                    .setCornerRadius(ScreenUtils.dpToPx(parent.getContext(), 10))
                    .setSolidColor(ColorUtils2.parseColorOrDefault("#FFFFFF", Color.TRANSPARENT))
                    .setStrokeWidth(ScreenUtils.dpToPx(parent.getContext(), 0.5f))
                    .setStrokeColor(parent.getContext().getResources().getColor(ResourceIds.ResourceConfig.CELL_HEAD_COVER_STROKE))
                    .build());
            coverImage = itemView.findViewById(ResourceIds.ViewIds.SONG_COVER);
            titleView = itemView.findViewById(ResourceIds.ViewIds.SONG_NAME);
            subtitleView = itemView.findViewById(ResourceIds.ViewIds.WATCH_COUNT);

            roomList = itemView.findViewById(ResourceIds.ViewIds.ROOM_LIST);
            // Horizontal LinearLayoutManager; collectPlayItems and addRandomVisibleRoom only work
            // with this manager type.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            roomList.setLayoutManager(layoutManager);
            // Without an item animator, notifyItemChanged on a single card redraws it with no
            // change animation.
            roomList.setItemAnimator(null);
            roomList.setNestedScrollingEnabled(false);
            // One controller per row, holding the callback the adapter had when this holder was
            // built.
            playController = new SingerPlayController(itemView);
            playController.setPlayListener(adapter.playbackCallback);
            roomAdapter = new RecyclerView.Adapter<BigCardViewHolder>() {

                @Override
                public BigCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    BigCardViewHolder cardViewHolder = new BigCardViewHolder(parent);
                    // Cards drive the row's play indicator through the controller when there is
                    // one; otherwise the row view is given to the card as its cover view.
                    if (cardViewHolder.videoLayout != null) {
                        if (playController != null) {
                            cardViewHolder.videoLayout.setCdAnimHelper(playController);
                        } else {
                            cardViewHolder.videoLayout.setCoverView(itemView);
                        }
                    }
                    return cardViewHolder;
                }

                @Override
                public void onBindViewHolder(BigCardViewHolder holder, int position) {
                    HomeRoom room = rooms.get(position);
                    // Cards are bound with the outer row's position, which becomes the card's view
                    // tag, so its click handlers can fetch the row Content.
                    holder.bindBigCard(room, SingerListViewHolder.this.adapter, getAdapterPosition());
                }

                @Override
                public int getItemCount() {
                    return rooms.size();
                }
            };
            roomList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Every card, including the last, gets a 9dp gap on its right.
                    outRect.right = ScreenUtils.dpToPx(view.getContext(), 9);
                }
            });
            roomList.setAdapter(roomAdapter);
            roomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Any non-idle state (dragging or settling) clears the outer selection and
                    // schedules an exposure report.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        if (SingerListViewHolder.this.adapter != null) {
                            SingerListViewHolder.this.adapter.clearSelection();
                        }
                        scheduleReport();
                    }
                    // This unqualified adapter is the constructor argument captured by the
                    // listener, not the field set in bindData, so forwarding works even before the
                    // first bind.
                    if (adapter != null) {
                        adapter.notifyScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (content != null) {
                        // The row's first and last visible card positions are written onto Content
                        // on every scroll callback.
                        content.findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        content.findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    }
                    // RecyclerView also calls onScrolled with dx and dy both 0 when the visible
                    // range changes after a layout pass, so exposure is reported for the first
                    // layout too.
                    if (dx == 0 && dy == 0) {
                        scheduleReport();
                    }
                    if (adapter != null) {
                        adapter.notifyScrolled(recyclerView, dx, dy);
                    }
                }
            });
        }

        /**
         * Posted so the report runs after the current layout or scroll frame; the field adapter
         * and content are checked when the runnable runs, not when it is posted.
         */
        private void scheduleReport() {
            if (roomList != null) {
                roomList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && content != null) {
                            List<HomeRoom> visibleRooms = SingerExposureHelper.collectVisibleRoomsInContent(roomList, content);
                            if (visibleRooms != null) {
                                adapter.reportVisibleRooms(visibleRooms);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Stores the adapter and Content, copies starList into rooms and rebinds all cards.
         * resetFirst is a one-time flag: it is cleared here after scrolling the row back to its
         * first card. Cover, title, tag and playing state are then bound.
         */
        void bindData(Content singerData, SingerRecommendAdapter adapter) {
            if (singerData == null)
                return;
            this.adapter = adapter;
            this.content = singerData;
            if (singerData.starList != null) {
                rooms.clear();
                rooms.addAll(singerData.starList);
                if (roomList != null && singerData.resetFirst) {
                    singerData.resetFirst = false;
                    roomList.scrollToPosition(0);
                }
                roomAdapter.notifyDataSetChanged();
            }

            ImageLoader.with2(itemView.getContext())
                    .buildRequest(ImageUrlHelper.getImageUrl(singerData.cover))
                    .setPlaceholder(ResourceIds.TabIconRes.VIDEO_COVER)
                    .into(coverImage);
            titleView.setText(singerData.songName);
            if (singerData != null) {
                // Example: songName "Rain" and mixSongId 42 give "Rain_42"; a null songName
                // becomes the text "null" in string concatenation.
                playCardTag = singerData.songName + "_" + singerData.mixSongId;
            }
            setPlayingState(adapter.hasPlayingRoom(singerData, playCardTag));
        }

        /**
         * Playing shows the indicator; not playing runs createHideAnimator, which does nothing
         * unless the indicator is visible.
         */
        void setPlayingState(boolean playing) {
            if (playController != null) {
                if (playing) {
                    playController.show();
                } else {
                    playController.createHideAnimator();
                }
            }
        }

        /**
         * A negative index returns false so onSelectionChanged redraws the whole row instead;
         * otherwise only that card is redrawn.
         */
        @Override
        public boolean refreshItemAt(int index) {
            if (index < 0)
                return false;
            if (roomAdapter != null) {
                roomAdapter.notifyItemChanged(index);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int getSelectIndex() {
            return selectIndex;
        }

        @Override
        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        @Override
        public String getPlayCardTag() {
            return playCardTag;
        }
    }

    /**
     * Video variant of the list row: sized from the screen, built from SingerRoomViewHolder cards,
     * with an optional recommendation message. It uses the same tag and play-indicator logic as
     * the list row, and its onContentUpdated re-applies labels on the visible cards.
     */
    public static class SingerVideoListViewHolder extends RecyclerView.ViewHolder implements SingerContentBinder, PlayableViewHolder {
        private final ImageView coverImage;
        private final TextView titleView;
        private final TextView recMsgView;
        public final RecyclerView roomList;
        private final LinearLayoutManager roomLayoutManager;
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> roomAdapter;

        private final List<HomeRoom> rooms = new ArrayList<>();
        private SingerRecommendAdapter adapter;
        private Content content;
        private String playCardTag;
        private SingerPlayController playController;
        private int selectIndex = -1;

        public SingerVideoListViewHolder(ViewGroup parent, SingerRecommendAdapter adapter) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.SINGER_VIDEO_LIST_ITEM, parent, false));
            // Width is the value from getMinScreenSize minus 30dp, and height is width times
            // 0.8787879, truncated. Example: 330px at density 1 gives width 300 and height 263.
            int minScreenSize = CoverLayoutHelper.getMinScreenSize(parent.getContext());
            int widthInt = minScreenSize - ScreenUtils.dpToPx(parent.getContext(), 30);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = widthInt;
            layoutParams.height = (int) (widthInt * 0.8787879f);
            itemView.setLayoutParams(layoutParams);
            View container = itemView.findViewById(ResourceIds.ViewIds.CONTAINER);
            container.setBackground(DrawableBuilder2.create()
                    .setCornerRadius(ScreenUtils.dpToPx(parent.getContext(), 10))
                    .setSolidColor(ColorUtils2.parseColorOrDefault("#FFFFFF", Color.TRANSPARENT))
                    .setStrokeWidth(ScreenUtils.dpToPx(parent.getContext(), 0.5f))
                    .setStrokeColor(parent.getContext().getResources().getColor(ResourceIds.ResourceConfig.CELL_HEAD_COVER_STROKE))
                    .build());
            coverImage = itemView.findViewById(ResourceIds.ViewIds.SONG_COVER);
            titleView = itemView.findViewById(ResourceIds.ViewIds.SONG_NAME);
            recMsgView = itemView.findViewById(ResourceIds.ViewIds.REC_MSG);

            roomList = itemView.findViewById(ResourceIds.ViewIds.ROOM_LIST);
            roomLayoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            roomList.setLayoutManager(roomLayoutManager);
            roomList.setItemAnimator(null);
            roomList.setNestedScrollingEnabled(false);
            playController = new SingerPlayController(itemView);
            playController.setPlayListener(adapter.playbackCallback);
            roomAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    SingerRoomViewHolder cardViewHolder = new SingerRoomViewHolder(parent);
                    // Each card's video layout is linked to this row's play controller, or to the
                    // row view when there is no controller.
                    cardViewHolder.bindVideoView(playController, itemView);
                    return cardViewHolder;
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
                    if (baseHolder instanceof SingerRoomViewHolder) {
                        // position is the star index here, because rooms mirrors starList.
                        HomeRoom room = rooms.get(position);
                        ((SingerRoomViewHolder) baseHolder).bindRoom(room, SingerVideoListViewHolder.this.adapter, getAdapterPosition());
                    }
                }

                @Override
                public int getItemCount() {
                    return rooms.size();
                }
            };
            roomList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Every card except the last gets a 10dp right gap. Example: with 4 rooms,
                    // cards 0 to 2 get 10dp and card 3 gets 0.
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    if (childAdapterPosition < rooms.size() - 1) {
                        outRect.right = ScreenUtils.dpToPx(view.getContext(), 10);
                    } else {
                        outRect.right = 0;
                    }
                }
            });
            roomList.setAdapter(roomAdapter);
            // Same behaviour as the list row's scroll listener; the unqualified adapter here is
            // the constructor argument.
            roomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        if (SingerVideoListViewHolder.this.adapter != null) {
                            SingerVideoListViewHolder.this.adapter.clearSelection();
                        }
                        scheduleReport();
                    }
                    if (adapter != null) {
                        adapter.notifyScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (content != null) {
                        content.findFirstVisibleItemPosition = roomLayoutManager.findFirstVisibleItemPosition();
                        content.findLastVisibleItemPosition = roomLayoutManager.findLastVisibleItemPosition();
                    }
                    if (dx == 0 && dy == 0) {
                        scheduleReport();
                    }
                    if (adapter != null) {
                        adapter.notifyScrolled(recyclerView, dx, dy);
                    }
                }
            });
        }

        /**
         * Posts the exposure report after the current frame; it runs only once bindData has set
         * both the adapter and Content.
         */
        private void scheduleReport() {
            if (roomList != null) {
                roomList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && content != null) {
                            List<HomeRoom> visibleRooms = SingerExposureHelper.collectVisibleRoomsInContent(roomList, content);
                            if (visibleRooms != null) {
                                adapter.reportVisibleRooms(visibleRooms);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Same as the list row's bind, plus the recommendation message, which is hidden when
         * empty.
         */
        void bindData(Content singerData, SingerRecommendAdapter adapter) {
            if (singerData == null)
                return;
            this.adapter = adapter;
            this.content = singerData;
            if (singerData.starList != null) {
                rooms.clear();
                rooms.addAll(singerData.starList);
                if (roomList != null && singerData.resetFirst) {
                    singerData.resetFirst = false;
                    roomList.scrollToPosition(0);
                }
                roomAdapter.notifyDataSetChanged();
            }

            ImageLoader.with2(itemView.getContext())
                    .buildRequest(ImageUrlHelper.getImageUrl(singerData.cover))
                    .setPlaceholder(ResourceIds.TabIconRes.VIDEO_COVER)
                    .into(coverImage);
            titleView.setText(singerData.songName);
            if (TextUtils.isEmpty(singerData.recMsg)) {
                recMsgView.setVisibility(View.GONE);
            } else {
                recMsgView.setText(singerData.recMsg);
                recMsgView.setVisibility(View.VISIBLE);
            }
            // Example: songName "Rain" and mixSongId 42 give "Rain_42"; playing state is matched
            // on this tag.
            playCardTag = singerData.songName + "_" + singerData.mixSongId;
            setPlayingState(adapter.hasPlayingRoom(singerData, playCardTag));
        }

        void setPlayingState(boolean playing) {
            if (playController != null) {
                if (playing) {
                    playController.show();
                } else {
                    playController.createHideAnimator();
                }
            }
        }

        @Override
        public boolean refreshItemAt(int index) {
            if (index < 0)
                return false;
            if (roomAdapter != null) {
                roomAdapter.notifyItemChanged(index);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int getSelectIndex() {
            return selectIndex;
        }

        @Override
        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        @Override
        public String getPlayCardTag() {
            return playCardTag;
        }

        /**
         * Re-applies room labels on every card in the visible range, partly visible ones included,
         * that has a star and a SingerRoomViewHolder. An empty star list, a -1 position or an
         * inverted range returns without changes.
         */
        @Override
        public void onContentUpdated(SingerRecommendEntity.Content content) {
            if (roomList != null && content != null) {
                if (CollectionUtils.isEmpty(content.starList))
                    return;
                int firstVisible = roomLayoutManager.findFirstVisibleItemPosition();
                int lastVisible = roomLayoutManager.findLastVisibleItemPosition();

                if (firstVisible < 0 || lastVisible < 0) {
                    return;
                }

                if (firstVisible > lastVisible)
                    return;

                List<HomeRoom> starList = content.starList;
                for (int i = firstVisible; i <= lastVisible; i++) {
                    if (i >= starList.size())
                        continue;
                    RecyclerView.ViewHolder vh = roomList.findViewHolderForAdapterPosition(i);
                    if (vh instanceof SingerRoomViewHolder) {
                        ((SingerRoomViewHolder) vh).reportRoomExposure(starList.get(i));
                    }
                }

            }
        }
    }

    /**
     * Card used by the video-list row. Its cover is sized through CoverLayoutHelper.fitViews.
     * bindRoom wires click, long-click, report entry and negative view, then moves the report
     * entry to match whether negative reporting is enabled.
     */
    public static class SingerRoomViewHolder extends BaseSingerViewHolder {
        private final ImageView roomCover;
        private final TextView watchCountView;
        private final TextView nicknameView;
        private final View reportEntry;
        private final HomeNegativeView negativeView;

        public SingerRoomViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.SINGER_ROOM_ITEM, parent, false));
            roomCover = itemView.findViewById(ResourceIds.ViewIds.ROOM_COVER);
            watchCountView = itemView.findViewById(ResourceIds.ViewIds.WATCH_COUNT);
            nicknameView = itemView.findViewById(ResourceIds.ViewIds.NICKNAME);
            negativeView = itemView.findViewById(ResourceIds.ViewIds.NEGATIVE_VIEW);
            reportEntry = itemView.findViewById(ResourceIds.ViewIds.REPORT_ENTRY);

            watchCountView.setBackground(DrawableBuilder2.create().setCornerRadius(ScreenUtils.dpToPx(parent.getContext(), 9.5f))
                    .setSolidColor(ColorUtils2.parseColorOrDefault("#66000000", Color.TRANSPARENT)).build());
            int widthValue = ScreenUtils.dpToPx(itemView.getContext(), 30);
            int heightValue = ScreenUtils.dpToPx(itemView.getContext(), 10);
            // The cover and video layout are fitted once at construction, from a 30dp and a 10dp
            // value and the default scale.
            CoverLayoutHelper.fitViews(itemView, roomCover, getVideoLayout(), widthValue, heightValue, MainFrameSpacing.getDefaultScale());
        }

        /**
         * When negative reporting is enabled, the report entry is shown and coverImage is placed
         * before it with a 2dp end margin. When disabled, the entry is hidden and coverImage
         * aligns to the parent end with 6dp. Each branch removes the other branch's rule, so a
         * recycled card that switches mode carries no stale rule.
         */
        private void updateLayoutParams() {
            if (reportEntry == null)
                return;
            if (coverImage == null)
                return;
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            if (NegativeReportHelper.isNegativeReportEnabled()) {
                reportEntry.setVisibility(View.VISIBLE);
                int marginValue = ScreenUtils.dpToPx(itemView.getContext(), 2f);
                coverParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                coverParams.addRule(RelativeLayout.START_OF, ResourceIds.ViewIds.REPORT_ENTRY);
                coverParams.setMarginEnd(marginValue);
            } else {
                reportEntry.setVisibility(View.GONE);
                int marginValue = ScreenUtils.dpToPx(itemView.getContext(), 6);
                coverParams.removeRule(RelativeLayout.START_OF);
                coverParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                coverParams.setMarginEnd(marginValue);
            }
        }

        /**
         * A controller makes the card drive the row's play indicator through it; without one, the
         * row view becomes the card's cover view.
         */
        public void bindVideoView(SingerCdAnimHelper playController, View itemView) {
            if (videoLayout != null) {
                if (playController == null) {
                    videoLayout.setCoverView(itemView);
                } else {
                    videoLayout.setCdAnimHelper(playController);
                }
            }
        }

        /**
         * Sets the room label on the live-tag text from the room id, this card's adapter position,
         * the mp4 flag and the PK flag.
         */
        public void reportRoomExposure(HomeRoom room) {
            CoverLayoutHelper.setRoomLabel(getLiveTagText(), room.getRoomId(), getAdapterPosition(), room.hasSvMp4(), room.isNowPk());
        }

        /**
         * position is the outer row's position and becomes this card's view tag for click lookups.
         * The negative report may show only on the card whose room is the row's selected star, or
         * on every card when there is no Content. Example: selectIndex 1 lets only card 1 show it.
         * Layout params are updated last, after the report views.
         */
        public void bindRoom(HomeRoom room, SingerRecommendAdapter adapter, int position) {
            reportRoomExposure(room);
            watchCountView.setText(String.valueOf(room.watchCount));
            CategoryCoverHelper.loadRoomCover(room, roomCover);
            SingerNameBinder.setNameWithLevel(nicknameView, room.getNickName(), room.isOfficialSinger(), room.getSingerExt());
            if (adapter != null) {
                CategoryConfig categoryConfig = adapter.createCategoryConfig(position, room);
                itemView.setTag(position);
                adapter.bindNegativeView(itemView, negativeView, room, position);
                adapter.bindRoomClick(room, itemView, position);
                adapter.bindNegativeReport(room, reportEntry, position);
                Content content = adapter.getData(position, Content.class);
                // Identity comparison: the card must hold the exact HomeRoom object Content
                // reports as selected.
                boolean v = content == null || content.getSelectStar() == room;
                categoryConfig.setShowNegativeReport(categoryConfig.isShowNegativeReport() && v);
                NegativeReportHelper.updateNegativeViewVisibility(negativeView, getBadgeView(), room, categoryConfig);
            }
            updateLayoutParams();
        }

        @Override
        public ImageView getCoverView() {
            return roomCover;
        }

        @Override
        public void setDragProgress(float progress) {

        }
    }

    /**
     * Card used by the list row: watch count and hot count pills, a cover requested at 94 by 124
     * dp, compact negative view and a restyled label. Binding also repositions the cover and
     * nickname depending on whether negative reporting is enabled.
     */
    public static class BigCardViewHolder extends BaseSingerViewHolder {

        private final ImageView cardCover;
        private final TextView watchCountView;
        private final TextView nicknameView;
        private final View reportEntry;
        private final HomeNegativeView negativeView;
        private final TextView hotCountView;
        private final View hotLayout;
        private final TextView hotUnitView;

        public BigCardViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.SINGER_BIG_CARD_ITEM, parent, false));
            cardCover = itemView.findViewById(ResourceIds.ViewIds.ROOM_COVER);
            watchCountView = itemView.findViewById(ResourceIds.ViewIds.WATCH_COUNT);
            nicknameView = itemView.findViewById(ResourceIds.ViewIds.NICKNAME);
            negativeView = itemView.findViewById(ResourceIds.ViewIds.NEGATIVE_VIEW);
            reportEntry = itemView.findViewById(ResourceIds.ViewIds.REPORT_ENTRY);
            hotCountView = itemView.findViewById(ResourceIds.ViewIds.HOT_COUNT);
            hotLayout = itemView.findViewById(ResourceIds.ViewIds.HOT_LAYOUT);
            hotUnitView = itemView.findViewById(ResourceIds.ViewIds.HOT_UNIT);

            hotLayout.setBackground(DrawableBuilder2.create().setCornerRadius(ScreenUtils.dpToPx(parent.getContext(), 7.5f))
                    .setSolidColor(ColorUtils2.parseColorOrDefault("#3C070707", Color.TRANSPARENT)).build());
            watchCountView.setBackground(DrawableBuilder2.create().setCornerRadius(ScreenUtils.dpToPx(parent.getContext(), 7.5f))
                    .setSolidColor(ColorUtils2.parseColorOrDefault("#3C070707", Color.TRANSPARENT)).build());
        }

        /**
         * Enabled: shows the report entry, places coverImage before it with a 2dp end margin and
         * gives the nickname a right margin of 14 times that margin. Example: at density 2, 2dp is
         * 4px, so the nickname gets 56px. Disabled: hides the entry, aligns coverImage's right
         * edge to ROOM_COVER with a 6dp right margin and the same 6dp on the nickname. Both
         * branches clear the other's rules and margins.
         */
        private void updateLayoutParams() {
            if (reportEntry == null)
                return;
            if (coverImage == null)
                return;
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) nicknameView.getLayoutParams();
            if (NegativeReportHelper.isNegativeReportEnabled()) {
                reportEntry.setVisibility(View.VISIBLE);
                int marginValue = ScreenUtils.dpToPx(itemView.getContext(), 2f);
                coverParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                coverParams.removeRule(RelativeLayout.ALIGN_RIGHT);
                coverParams.addRule(RelativeLayout.START_OF, ResourceIds.ViewIds.REPORT_ENTRY);
                coverParams.rightMargin = 0;
                coverParams.setMarginEnd(marginValue);
                titleParams.rightMargin = 14 * marginValue;
            } else {
                reportEntry.setVisibility(View.GONE);
                int marginValue = ScreenUtils.dpToPx(itemView.getContext(), 6);
                coverParams.removeRule(RelativeLayout.START_OF);
                coverParams.addRule(RelativeLayout.ALIGN_RIGHT, ResourceIds.ViewIds.ROOM_COVER);
                coverParams.setMarginEnd(0);
                coverParams.rightMargin = marginValue;
                titleParams.rightMargin = marginValue;
            }
        }

        public void bindBigCard(HomeRoom room, SingerRecommendAdapter adapter, int position) {
            watchCountView.setText("" + room.watchCount);
            // Hot count views and watch count visibility are handled together by
            // CategoryHotViewHelper, right after the watch count text is set.
            CategoryHotViewHelper.updateHotVisibility(room, hotCountView, hotUnitView, hotLayout, watchCountView);
            String coverUrl = ImageUrlHelper.getImageUrl(room.getImgPath(),
                    ScreenUtils.dpToPx(itemView.getContext(), 94),
                    ScreenUtils.dpToPx(itemView.getContext(), 124));
            CoverLayoutHelper.loadImage(cardCover, coverUrl, ResourceIds.ResourceConfig.COVER_PLACEHOLDER);
            SingerNameBinder.setNameWithLevel(nicknameView, room.getNickName(), room.isOfficialSinger(), room.getSingerExt());
            if (adapter != null) {
                CategoryConfig categoryConfig = adapter.createCategoryConfig(position, room);
                View accessoryView = getAccessoryView();
                if (accessoryView != null) {
                    accessoryView.setVisibility(View.GONE);
                    accessoryView.setBackgroundResource(0);
                }
                // Card view tag is the outer row position, which onRoomClicked reads to fetch the
                // row Content.
                itemView.setTag(position);
                adapter.bindNegativeView(itemView, negativeView, room, position);
                adapter.bindRoomClick(room, itemView, position);
                adapter.bindNegativeReport(room, reportEntry, position);
                Content content = adapter.getData(position, Content.class);
                boolean v = content == null || content.getSelectStar() == room;
                // Compact negative mode and the category id as a string are set before the report
                // flag is narrowed to the selected star.
                categoryConfig.setMiniNegativeMode(true);
                categoryConfig.setCid(String.valueOf(adapter.getCategoryId()));
                categoryConfig.setShowNegativeReport(categoryConfig.isShowNegativeReport() && v);
                // When the negative view binds (returns true), the badge is hidden; otherwise the
                // badge is shown.
                if (negativeView.bind(room, categoryConfig)) {
                    getBadgeView().setVisibility(View.GONE);
                } else {
                    getBadgeView().setVisibility(View.VISIBLE);
                }
            }
            updateLayoutParams();
        }

        @Override
        public ImageView getCoverView() {
            return cardCover;
        }

        /**
         * Pads the label by 10dp horizontally and sets 11dp text each time it is fetched, after
         * the base class's lazy lookup.
         */
        @Override
        public View getLabelView() {
            View label = super.getLabelView();
            if (label instanceof TextView) {
                int paddingValue = ScreenUtils.dpToPx(itemView.getContext(), 10.0f);
                TextView labelView = (TextView) label;
                labelView.setPadding(paddingValue, 0, paddingValue, 0);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            }
            return label;
        }

        @Override
        public void setDragProgress(float progress) {

        }
    }

    /**
     * Read from FAConstant on every call; onCreateViewHolder may call it up to three times for one
     * holder.
     */
    private int getSingerListType() {
        return FAConstant.getHomeSingerListType();
    }

    /**
     * After the base refresh, each visible type-23 row with Content whose holder is a
     * SingerContentBinder updates in place through onContentUpdated.
     */
    @Override
    public void refreshVisibleItems(int firstPosition, int lastPosition) {
        super.refreshVisibleItems(firstPosition, lastPosition);
        RecyclerView rv = listHost.getRecyclerView();
        if (rv == null)
            return;
        for (int i = firstPosition; i <= lastPosition; i++) {
            int viewType = getItemViewType(i);
            if (viewType != 23) {
                continue;
            }
            Content content = getData(i, Content.class);
            if (content == null)
                continue;
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder instanceof SingerContentBinder) {
                ((SingerContentBinder) holder).onContentUpdated(content);
            }
        }
    }

    /**
     * onClose clears the selection. onUnlike reads the row position from the source view's tag and
     * does nothing if click-locked. It records the room's star index and calls onSingerNameClick
     * with the feedback label; without Content it falls back to onRoomItemClick with the bound
     * position.
     */
    protected void bindNegativeView(View negativeSource, HomeNegativeView negativeView, HomeRoom room, int position) {
        if (negativeView == null || negativeSource == null)
            return;
        negativeView.setListener(new HomeNegativeView.ReportListener() {
            @Override
            public void onClose() {
                clearSelection();
            }

            @Override
            public void onUnlike(CategoryBaseInfo category, String feedbackLabel) {
                Object adapterPositionObj = negativeSource.getTag();
                if (!(adapterPositionObj instanceof Integer))
                    return;
                if (isClickLocked())
                    return;
                int adapterPosition = (int) adapterPositionObj;
                Content content = getData(adapterPosition, Content.class);
                if (content != null) {
                    // indexOf gives -1 for a room no longer in starList, which stores -1 as the
                    // select index.
                    int star = content.starList.indexOf(room);
                    content.setSelectIndex(star);
                    if (listener != null) {
                        listener.onSingerNameClick(content, adapterPosition, feedbackLabel);
                    }
                } else {
                    if (listener != null) {
                        listener.onRoomItemClick(room, position);
                    }
                }
            }
        });
    }

    /**
     * A click goes to onRoomClicked. A long click first updates the selection: if this row is
     * already selected but with a different star, the old selection is cleared before this star is
     * recorded. Then NegativeReportHelper.reportNegative runs, and its result tells the system
     * whether the long click was consumed.
     */
    @Override
    protected void bindRoomClick(final HomeRoom room, View container, final int position) {
        if (room == null || container == null)
            return;
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRoomClicked(v, room);
            }
        });
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Content item = getData(position, Content.class);
                if (item != null) {
                    // Example: row 4 is selected with star 0 and star 2 is long-pressed; the
                    // selection is cleared, then row 4's select index becomes 2.
                    if (selectedPosition == position) {
                        if (item.getSelectStar() != room) {
                            clearSelection();
                        }
                    }
                    int starIndex = item.starList.indexOf(room);
                    item.setSelectIndex(starIndex);
                }
                NegativeReportConfig config = new NegativeReportConfig();
                config.setNegativeReport(SingerRecommendAdapter.this);
                config.setPosition(position);
                config.setUserId(room.getUserId());
                return NegativeReportHelper.reportNegative(config);
            }
        });
    }

    /**
     * Same selection update as the long click in bindRoomClick, but a tap on the report entry
     * calls reportNegativeSilently and returns nothing.
     */
    @Override
    protected void bindNegativeReport(final HomeRoom room, View reportEntry, final int position) {
        if (room == null || reportEntry == null)
            return;
        reportEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Content item = getData(position, Content.class);
                if (item != null) {
                    if (selectedPosition == position) {
                        if (item.getSelectStar() != room) {
                            clearSelection();
                        }
                    }
                    int starIndex = item.starList.indexOf(room);
                    item.setSelectIndex(starIndex);
                }
                NegativeReportConfig config = new NegativeReportConfig();
                config.setNegativeReport(SingerRecommendAdapter.this);
                config.setPosition(position);
                config.setUserId(room.getUserId());
                NegativeReportHelper.reportNegativeSilently(config);
            }
        });
    }

    /**
     * Used by the single-room layout. Follow state is read from HotRecommendCache once at bind and
     * captured, together with the report entities, by every listener set here. A long click
     * updates the selection, then defers to NegativeLongClickListener. The badge gets a
     * NegativeClickListener. A label click opens the singer through onSingerClick. A room click
     * goes to onRoomClicked unless ExposureGuardHelper blocks it.
     */
    @Override
    public void bindRoomActions(NegativeReport negativeReport, final HomeRoom room, int cid, final int position, final View roomView, final View label, View badgeView) {
        HotRecommendCache cache = HotRecommendCache.getInstance();
        boolean followed = cache.getFollowState(room.getUserId());
        NegativeReportBiEntity biEntity = new NegativeReportBiEntity(room.roomId, cid, followed);
        NegativeReportConfigEntity configEntity = new NegativeReportConfigEntity(negativeReport, label, position, room.roomId, room.kugouId, room.getUserId());
        // Follow checking is switched on for the config that both the long-click and badge
        // listeners share.
        configEntity.setCheckFollow(true);
        NegativeLongClickListener longClickListener = new NegativeLongClickListener(roomView.getContext(),
                configEntity, biEntity) {
            @Override
            public boolean onLongClick(View v) {
                Content item = getData(position, Content.class);
                if (item != null) {
                    if (selectedPosition == position) {
                        if (item.getSelectStar() != room) {
                            clearSelection();
                        }
                    }
                    int starIndex = item.starList.indexOf(room);
                    item.setSelectIndex(starIndex);
                }
                return super.onLongClick(v);
            }
        };
        NegativeClickListener clickListener = new NegativeClickListener(roomView.getContext(), configEntity, biEntity);
        roomView.setOnLongClickListener(longClickListener);
        if (badgeView != null) {
            badgeView.setOnClickListener(clickListener);
        }
        if (label != null) {
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object adapterPositionObj = roomView.getTag();
                    if (adapterPositionObj instanceof Integer && !isClickLocked()) {
                        int adapterPosition = (int) adapterPositionObj;
                        Content content = getData(adapterPosition, Content.class);
                        if (content != null) {
                            int star = content.starList.indexOf(room);
                            content.setSelectIndex(star);
                            if (listener != null) {
                                listener.onSingerClick(content, adapterPosition);
                            }
                        } else {
                            if (listener != null) {
                                listener.onRoomItemClick(room, position);
                            }
                        }
                    }
                    // The click report is sent even when the tag is missing or clicks are locked.
                    ExposureGuardHelper.reportClick(v.getContext(), biEntity);
                }
            });
        }
        roomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked click is dropped without any action.
                if (ExposureGuardHelper.shouldBlockClick(negativeReport, selectedPosition, position)) {

                } else {
                    onRoomClicked(v, room);
                }
            }
        });
    }

    /**
     * The adapter position comes from the view's tag; nothing happens without it or while clicks
     * are locked. For a singer row, a throttled click is ignored, the room's star index is stored,
     * and a positive playuuid goes to onSingerIdClick. Otherwise, with live title notice on and a
     * playback label, the playback id is sent and remembered on the room. Other rows use getRoom,
     * choosing onRoomClickWithTime for playback labels and onRoomClick otherwise.
     */
    private void onRoomClicked(View v, HomeRoom room) {
        Object adapterPositionObj = v.getTag();
        if (!(adapterPositionObj instanceof Integer))
            return;
        if (isClickLocked())
            return;
        int adapterPosition = (int) adapterPositionObj;
        Content item = getData(adapterPosition, Content.class);
        if (item != null) {
            // The throttle applies only to singer rows; the else branch for other rows does not
            // consult it.
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            if (item.starList == null || item.starList.isEmpty())
                return;
            int starIndex = item.starList.indexOf(room);
            item.setSelectIndex(starIndex);
            if (room != null) {
                if (room.playuuid > 0) {
                    if (listener != null) {
                        listener.onSingerIdClick(item, adapterPosition, room.playuuid);
                    }
                } else {
                    if (FAConstant.isLiveTitleNoticeEnabled()) {
                        LiveTitleEntity titleEntity = room.getLabelV2();
                        if (titleEntity != null && room.isPlayback(titleEntity.getPlaybackId())) {
                            if (listener != null) {
                                listener.onSingerIdClick(item, adapterPosition, titleEntity.getPlaybackId());
                            }
                            // The playback id is stored on the room after the listener has been
                            // called with it.
                            room.setLastPlaybackId(titleEntity.getPlaybackId());
                        }
                    }
                }
            }
        } else {
            HomeRoom room1 = getRoom(adapterPosition);
            if (room1 != null) {
                if (FAConstant.isLiveTitleNoticeEnabled()) {
                    LiveTitleEntity titleEntity = room1.getLabelV2();
                    if (titleEntity != null && room1.isPlayback(titleEntity.getPlaybackId())) {
                        onRoomClickWithTime(room1, adapterPosition, titleEntity.getPlaybackId());
                        room1.setLastPlaybackId(titleEntity.getPlaybackId());
                    } else {
                        onRoomClick(room1, adapterPosition);
                    }
                } else {
                    onRoomClick(room1, adapterPosition);
                }
            }
        }
    }

    /**
     * hide() is overridden so outside hide requests only reach playbackCallback.onHideRequested;
     * the row's own hide path is createHideAnimator, which calls the base hide only when the
     * indicator is visible and its view is not GONE. A null callback makes outside hide requests
     * do nothing.
     */
    private static class SingerPlayController extends SingerCdAnimHelper {

        private PlaybackCallback playbackCallback;

        SingerPlayController(View animView) {
            super(animView);
        }

        void setPlayListener(PlaybackCallback playbackCallback) {
            this.playbackCallback = playbackCallback;
        }

        @Override
        public void hide() {
            if (playbackCallback != null) {
                playbackCallback.onHideRequested();
            }
        }

        void createHideAnimator() {
            if (!visible)
                return;
            if (cdAnimView != null && cdAnimView.getVisibility() != View.GONE) {
                super.hide();
            }
        }
    }
}
