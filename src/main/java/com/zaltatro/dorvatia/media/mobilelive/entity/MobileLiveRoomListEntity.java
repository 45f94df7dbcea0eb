/*
 * Keeps the ordered list of live rooms a viewer slides through, the index of the current room, and
 * a separate next-page cache held by a LiveRoomShowQueue. requestNextPage asks a fixed chain of
 * RoomPager delegates for more rooms, and the delegates report back through the SlideRoomHost
 * methods such as addListToNextPageCache and onDataRequestFail. onDataChange is the central sync
 * point: it dedupes the list, pushes it into the show queue, recomputes the current index, reports
 * the neighbouring rooms to the pending callback and the event bus, and may ask for more cache
 * data. A SlideRoomStateManager built over an anonymous cache source asks for room ids near the
 * current position and removes rooms reported offline, then reports the removal count after a
 * delay. The object is Parcelable, and writeToParcel stores the page size, two flags, the enter
 * source, the pk flag and the current item.
 */
package com.zaltatro.dorvatia.media.mobilelive.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.playback.RoomPlayBackInfo;
import com.zaltatro.dorvatia.allinone.common.refresh.RefreshUtil;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.IntimacyBiEntity;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.RoomBaseInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomBaseInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SlideTipsManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveRoomShowQueue;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;
import com.zaltatro.dorvatia.entity.CategoryEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;
import com.zaltatro.dorvatia.event.RoomRelevanceEvent;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.config.ConfigExtra;
import com.zaltatro.dorvatia.media.mobilelive.HighLightRoomLog;
import com.zaltatro.dorvatia.media.mobilelive.ProtocolRoomPager;
import com.zaltatro.dorvatia.media.mobilelive.RoomPager;
import com.zaltatro.dorvatia.media.mobilelive.SlideRoomHighLightPageDelegate;
import com.zaltatro.dorvatia.media.mobilelive.SlideRoomHost;
import com.zaltatro.dorvatia.media.mobilelive.SlideRoomPager;
import com.zaltatro.dorvatia.media.mobilelive.SlideRoomPersonalRecommendPageDelegate;
import com.zaltatro.dorvatia.media.mobilelive.SlideRoomRecommendPageDelegate;
import com.zaltatro.dorvatia.media.mobilelive.SlideRoomStateManager;
import com.zaltatro.dorvatia.media.mobilelive.helper.LiveRoomHistory;
import com.zaltatro.dorvatia.media.mobilelive.helper.LiveRoomIdCollector;
import com.zaltatro.dorvatia.media.mobilelive.slideroom.SlideRoomCacheSource;
import com.zaltatro.dorvatia.media.mobilelive.slideroom.SlideRoomStateQueryManager;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements SlideRoomHost so that the pager delegates created in init, which all receive this
 * object, can call back into it with results and failures.
 */
public class MobileLiveRoomListEntity implements BaseEntity, ILiveRoomListEntity, SlideRoomHost {
    /**
     * Same value as the initial mEnterRoomPosition, meaning no entry position has been set.
     */
    public static final int DEFAULT_ENTER_ROOM_POSITION = -1;
    /**
     * Matches the initial value of mPageSize; setPageSize later replaces the size and passes it to
     * the protocol pager.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_RECOMMEND_POSITION = -1;
    public static final String TAG = "MobileLiveRoomListEntity";
    /**
     * One shared default so that configExtra is not null until setConfigExtra is called; getCid
     * reads its extra level.
     */
    private static final ConfigExtra EMPTY_CONFIG_EXTRA = new ConfigExtra();
    private String biCategoryId;
    private String biSubCategoryId;
    private ChorusInfoEntity chorusInfoEntity;
    private int enterRoomId;
    private SlideRoomPager hotDelegate;
    private int insertStatus;
    private IntimacyInfoEntity intimacySurge;
    private int isEnterGuide;
    @Deprecated
    private boolean isFeatureItem;
    private boolean isRelease;
    private boolean isTimeMach;
    private List<String> leftTagNameList;
    private String listPageType;
    private boolean mIsGameTimeMachine;
    private boolean mIsSingerTimeMachine;
    private boolean mIsTitleTimeMachine;
    private SlideRoomRecommendPageDelegate recommendDelegate;
    private String recommendSongName;
    private List<String> rightIconList;
    public int roomCast;
    private int roomRightTopType;
    private int roomShortVideoShow;
    private String singerName;
    private String songHash;
    private String songName;
    private boolean useHighLightRec;
    public int liveCast;
    /**
     * Size of the list right after setLiveRoomLists, setLiveRoomListsForRepeat or parcel restore;
     * later page loads do not change it.
     */
    private int enterRoomListSize = 0;
    /**
     * Stays null until the first requestNextPage resolves it from the static enter-room cache,
     * falling back to an empty string, so it is looked up once per object.
     */
    private String enterRoomSource;
    private int mEnterRoomPosition = -1;
    /**
     * Kept in step with the protocol pager's request size by setPageSize and written to the
     * parcel.
     */
    private int mPageSize = 20;
    private int mRecommendIdx = -1;
    /**
     * Either 0 or 1, chosen by the constructor; init passes it to every pager in dataDelegates as
     * its page index, and the parcel carries it so a restored object builds the same pagers.
     */
    private int mExcludePk = 0;
    /**
     * The list the viewer slides through. onDataChange and removeDuplicate assign the result of
     * dedupeKeepingPosition back to this field, so a reference obtained earlier from
     * getLiveRoomLists may no longer be the list this object edits.
     */
    private ArrayList<MobileLiveRoomListItemEntity> mLiveRoomLists = new ArrayList<>();
    private MobileLiveRoomListItemEntity mFirstEnterRoomEntity = null;
    private MobileLiveRoomListItemEntity mEntranceLiveRoom = null;
    /**
     * Holds the current item, its previous and next neighbours and the next-page cache list; it
     * has to receive updateDataList after each structural change to mLiveRoomLists, or navigation
     * keeps using the old order.
     */
    private LiveRoomShowQueue mLiveRoomShowQueue = new LiveRoomShowQueue();
    /**
     * The order set in init matters: requestNextPage tries the personal recommend, recommend,
     * protocol and hot pagers in that order. The highlight delegate is kept outside this list.
     */
    private List<RoomPager> dataDelegates = new ArrayList();
    private SlideRoomPersonalRecommendPageDelegate personalRecomPageDelegate;
    private ProtocolRoomPager nextPageDelegate;
    private SlideRoomHighLightPageDelegate slideHighLightDelegate = null;
    /**
     * Direction of the last swipe; getRelevanceInfo turns a backward swipe into a prepend request.
     */
    private boolean lastIsSwitchNext = true;
    /**
     * Index of the current room in mLiveRoomLists. It can become -1 when switchPosition cannot
     * find the queue's current item in the list.
     */
    private int mCurrentPosition = 0;
    private String notifyType = "";
    /**
     * One-shot listener: returnRelevanceInfo calls it once with the neighbouring rooms and then
     * clears it.
     */
    private ILiveRoomListEntity.RoomChangeCallback mLiveRoomListCallback = null;
    /**
     * One-shot listener for a pending next-page request; onDataChange completes it with success,
     * and a newer request or an exhausted chain completes it with failure.
     */
    private ILiveRoomListEntity.RoomListCallback mNextPageCallBack = null;
    private boolean isOfficialRecommend = false;
    private boolean isHomeRightFollowToRoom = false;
    private boolean isRightTabShowing = false;
    private boolean isLoadNextPageEnable = true;
    /**
     * Set once getRelevanceInfo has run; from then on every returnRelevanceInfo also posts a
     * RoomRelevanceEvent.
     */
    private boolean hasGetReference = false;
    private int recommendType = 0;
    private boolean supportVirtualAdvertisingRoom = false;
    private String leftBottomTag = "";
    private int slideSourceId = 1;
    private ConfigExtra configExtra = EMPTY_CONFIG_EXTRA;
    private int liveStatus;
    public int signType = -1;
    private int isAuto;
    private String gameCode = "";
    private int shortvideo = 0;
    private String flpgShowType = "";
    private String coverShortVideoId = "";
    public String mFromCid = "";
    public String mFromSubCid = "";
    public String mFromPageListType = "";
    private int entryType = -1;
    private int entryIndex = -1;
    private int entry_list_type = -1;
    private long mStarKugouId = 0;
    public CategoryEntity mCategoryEntity = new CategoryEntity();
    private IntimacyBiEntity mIntimacyBiEntity = new IntimacyBiEntity();
    private CategoryBaseInfo.Achievement achievement = new CategoryBaseInfo.Achievement();
    private String mSwitchEntrySource = "";
    private int mGameTimeType = 0;
    private String mGameVideoId;
    private long mRoomHot = 0;
    /**
     * Set by setLiveRoomListsForRepeat. While true, requestNextPage returns at once and
     * onDataChange and removeDuplicate skip dedupe and index recalculation, as do the offline
     * removal callbacks and the online-check scheduling.
     */
    private boolean isFromGameHistoryVideo = false;
    public RoomPlayBackInfo enterRoomPlayInfo = null;
    /**
     * String "-1" is the initial value; the parcel constructor resets it to the same value.
     */
    private String nearbyIsblank = "-1";
    private int showProduct = -1;
    private boolean canLoadMore = false;
    private String tagName = "";
    /**
     * Returned by the cache source's isCacheEnabled, and it makes clear() skip destroying the
     * state manager.
     */
    private boolean isForceOldRoomState = false;
    private String recomJson;

    /**
     * Created in a field initializer, so every constructor, including the parcel one, gets a
     * manager; restInit replaces it when it has been stopped.
     */
    private SlideRoomStateManager mRoomStateManager = createSlideRoomStateManager();

    /**
     * The anonymous source reads this entity's list, position and cache through the outer
     * instance, and removes rooms from it when the manager reports them offline.
     */
    private SlideRoomStateManager createSlideRoomStateManager() {
        return new SlideRoomStateQueryManager(new SlideRoomCacheSource() {
            // One Runnable is created lazily and reused for every report; removeSize holds the
            // count it sends.
            private Runnable removeTask;
            private int removeSize;

            @Override
            public List<Integer> getRoomIds() {
                try {
                    return MobileLiveRoomListEntity.this.getNoSeenRoomIdsByConfig();
                } catch (Exception e) {
                    AppLog.warn("MobileLiveRoomListEntity", "getCheckRoomIds\u5f02\u5e38\uff1a", e);
                    return null;
                }
            }

            @Override
            public void onOfflineRooms(final Set<Long> offlines) {
                if (MobileLiveRoomListEntity.this.isFromGameHistoryVideo) {
                    return;
                }
                int remove = MobileLiveRoomListEntity.this.removeRooms(offlines, FAConstant.getLiveRoomStatusRefreshMaxCount());
                if (remove == 0) {
                    return;
                }
                scheduleRemoveReport(remove);
                if (MobileLiveRoomListEntity.this.isNeedNextPageCache() && MobileLiveRoomListEntity.this.mLiveRoomShowQueue.getNextPageCacheList().isEmpty()) {
                    MobileLiveRoomListEntity.this.onDataChange(5, false);
                } else {
                    MobileLiveRoomListEntity.this.onDataChange(4, false);
                }
            }

            // removeSize is overwritten on every call, so when the delayed task runs it sends the
            // count from the most recent call made before it ran.
            private void scheduleRemoveReport(final int size) {
                if (this.removeTask == null) {
                    this.removeTask = new Runnable() {
                        @Override
                        public void run() {
                            // The report carries the removed count in p1 plus the current room and
                            // user ids from the static cache.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("p1", String.valueOf(removeSize));
                            map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
                            map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
                            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_scroll_room_offline_remove", map);
                        }
                    };
                }
                this.removeSize = size;
                ThreadUtils.runDelayed(this.removeTask, 1000L);
            }

            @Override
            public List<Integer> getCachedRoomIds(int forward) {
                try {
                    return LiveRoomIdCollector.collectRoomIds(MobileLiveRoomListEntity.this.mLiveRoomLists, forward, MobileLiveRoomListEntity.this.mCurrentPosition, MobileLiveRoomListEntity.this.isNeedNextPageCache(), MobileLiveRoomListEntity.this.mLiveRoomShowQueue);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public boolean isCacheEnabled() {
                return MobileLiveRoomListEntity.this.isForceOldRoomState;
            }

            @Override
            public void queryRoomStatus(final Set<Long> offlines, int refreshMaxCount) {
                if (MobileLiveRoomListEntity.this.isFromGameHistoryVideo) {
                    return;
                }
                int remove = MobileLiveRoomListEntity.this.removeOfflineRooms(offlines, refreshMaxCount);
                if (remove == 0) {
                    return;
                }
                scheduleRemoveReport(remove);
                // The same type 5 or type 4 choice as in onOfflineRooms, with extra null checks on
                // the queue and its cache list.
                if (MobileLiveRoomListEntity.this.mLiveRoomShowQueue != null) {
                    if (MobileLiveRoomListEntity.this.isNeedNextPageCache() && MobileLiveRoomListEntity.this.mLiveRoomShowQueue.getNextPageCacheList() != null && MobileLiveRoomListEntity.this.mLiveRoomShowQueue.getNextPageCacheList().isEmpty()) {
                        MobileLiveRoomListEntity.this.onDataChange(5, false);
                    } else {
                        MobileLiveRoomListEntity.this.onDataChange(4, false);
                    }
                }
                if (MobileLiveRoomListEntity.this.mRoomStateManager != null) {
                    MobileLiveRoomListEntity.this.mRoomStateManager.scheduleCheckOnline(true);
                }
            }
        });
    }

    /**
     * init has to run before the show queue gets the list, because init builds the pagers that
     * later fill it; the list is still empty here.
     */
    public MobileLiveRoomListEntity() {
        init(0);
        this.mLiveRoomShowQueue.updateDataList(this.mLiveRoomLists, false);
    }

    public MobileLiveRoomListEntity(boolean excludePk) {
        // true becomes page index 1 for every pager, false becomes 0.
        init(excludePk ? 1 : 0);
        this.mLiveRoomShowQueue.updateDataList(this.mLiveRoomLists, false);
    }

    /**
     * Creates five delegates, all wired to this object, and puts four of them in dataDelegates;
     * the highlight delegate is used only by the highlight branch of requestNextPage. Called from
     * the public constructors and from the parcel constructor.
     */
    private void init(int excludePk) {
        this.isRelease = false;
        this.mExcludePk = excludePk;
        this.personalRecomPageDelegate = new SlideRoomPersonalRecommendPageDelegate(this);
        this.recommendDelegate = new SlideRoomRecommendPageDelegate(this);
        this.nextPageDelegate = new ProtocolRoomPager(this);
        this.hotDelegate = new SlideRoomPager(this);
        this.slideHighLightDelegate = new SlideRoomHighLightPageDelegate(this);
        this.dataDelegates.add(this.personalRecomPageDelegate);
        this.dataDelegates.add(this.recommendDelegate);
        this.dataDelegates.add(this.nextPageDelegate);
        this.dataDelegates.add(this.hotDelegate);
        // Each pager in dataDelegates receives the same mExcludePk as its page index.
        Iterator<RoomPager> pagerIterator = this.dataDelegates.iterator();
        while (pagerIterator.hasNext()) {
            pagerIterator.next().setPageIndex(this.mExcludePk);
        }
    }

    @Override
    public int getEnterRoomPosition() {
        return this.mEnterRoomPosition;
    }

    @Override
    public void clear() {
        if (FAConstant.isLiveRoomStatusQueryEnabled() && !this.isForceOldRoomState && this.mRoomStateManager != null) {
            this.mRoomStateManager.destroy();
        }
    }

    @Override
    public void release() {
        this.mLiveRoomListCallback = null;
        this.mNextPageCallBack = null;
        this.isRelease = true;
        this.mRoomStateManager.destroy();
    }

    @Override
    public void clearNextPageCacheList() {
        if (this.mLiveRoomShowQueue != null) {
            this.mLiveRoomShowQueue.clearNextPageCacheList();
            onDataChange(6, false);
        }
    }

    @Override
    public void registerHasPlayBack() {
        int currentPos = this.mLiveRoomLists.indexOf(getCurrent());
        if (currentPos >= 0) {
            MobileLiveRoomListItemEntity currentItemEntity = this.mLiveRoomLists.get(currentPos);
            if (currentItemEntity != null) {
                currentItemEntity.setMusicType(0);
                currentItemEntity.setTimeMachineType(0);
            }
            onDataChange(8, false);
        }
    }

    public void setEnterRoomPosition(int enterRoomPosition) {
        this.mEnterRoomPosition = enterRoomPosition;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        // Paging state lives in the protocol pager; this object forwards page number and has-more
        // flags to it without storing them.
        if (this.nextPageDelegate != null) {
            this.nextPageDelegate.setPageNumber(currentPage);
        }
    }

    @Override
    public void setHasNextPage(boolean hasNextPage) {
        if (this.nextPageDelegate != null) {
            this.nextPageDelegate.setHasMore(hasNextPage);
        }
    }

    @Override
    public boolean hasNextPage() {
        if (this.nextPageDelegate != null) {
            return this.nextPageDelegate.isHasMore();
        }
        return false;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
        if (this.nextPageDelegate != null) {
            this.nextPageDelegate.setRequestPageSize(pageSize);
        }
    }

    @Override
    public void setLiveRoomLists(ArrayList<MobileLiveRoomListItemEntity> liveRoomLists) {
        this.mLiveRoomLists.clear();
        this.mLiveRoomLists.addAll(ListUtils.dedupe(liveRoomLists));
        this.enterRoomListSize = this.mLiveRoomLists.size();
        onDataChange(0, true);
    }

    @Override
    public void moveHeaderToFooter() {
        if (!FAConstant.isLiveBottomSlideEnabled() || SlideTipsManager.INSTANCE.isEnabled()) {
            deleteUselessHeader();
            onDataChange(0, false);
        }
    }

    private void deleteUselessHeader() {
        // Moves the rooms before the current one to the end, so the current room becomes index 0.
        // Example: [A,B,C,D] with current 2 gives temp [A,B], list [C,D], then [C,D,A,B] with
        // current 0. Does nothing when current is 0 or out of range.
        if (this.mLiveRoomLists != null && this.mLiveRoomLists.size() != 0 && this.mCurrentPosition > 0 && this.mCurrentPosition < this.mLiveRoomLists.size()) {
            List<MobileLiveRoomListItemEntity> temp = new ArrayList<>(this.mLiveRoomLists.subList(0, this.mCurrentPosition));
            this.mLiveRoomLists.removeAll(temp);
            this.mCurrentPosition = 0;
            this.mLiveRoomLists.addAll(temp);
        }
    }

    @Override
    public void insertHistoryToHeader(boolean isInitIn) {
        if (!FAConstant.isLiveRoomHistoryRollUpShown() || this.mLiveRoomLists == null || this.mLiveRoomLists.size() == 0) {
            return;
        }
        // History is wiped before being read unless this is the initial entry, so later calls
        // insert only what was recorded after that.
        if (LiveRoomHistory.INSTANCE.isEnabled() && !isInitIn) {
            LiveRoomHistory.INSTANCE.clearHistory();
        }
        MobileLiveRoomListItemEntity headerEntity = this.mLiveRoomLists.get(0);
        // A first item already marked as from history means history was inserted before; skipping
        // avoids a second copy.
        if (headerEntity != null && !headerEntity.isFromHistory) {
            // Clamps the current index into 0..size-1 so deleteUselessHeader and the later shift
            // work from a valid position.
            if (this.mCurrentPosition < 0) {
                this.mCurrentPosition = 0;
            }
            if (this.mCurrentPosition >= this.mLiveRoomLists.size()) {
                this.mCurrentPosition = this.mLiveRoomLists.size() - 1;
            }
            deleteUselessHeader();
            List<MobileLiveRoomListItemEntity> temp = new ArrayList<>();
            Set<FxRoomHistoryEntity> map = LiveRoomHistory.INSTANCE.getHistoryMap().keySet();
            if (!map.isEmpty()) {
                long firstRoomId = 0;
                if (this.mLiveRoomLists.size() > 0) {
                    firstRoomId = this.mLiveRoomLists.get(0).getRoomId();
                }
                // Skips the room equal to the first room, which after the rotation is the current
                // one. Example: list [C,D,A,B], history {X,C} gives temp [X], list [X,C,D,A,B] and
                // current 1.
                for (FxRoomHistoryEntity historyEntity : map) {
                    if (historyEntity != null && historyEntity.roomId != firstRoomId) {
                        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
                        item.setRoomId(historyEntity.roomId);
                        item.setKugouId(historyEntity.starKugouId);
                        item.setHaveSeenFlag(true);
                        item.setFromHistory(true);
                        temp.add(item);
                    }
                }
                // Inserting at 0 shifts every existing index, so the current index moves by the
                // number of inserted rooms.
                this.mLiveRoomLists.addAll(0, temp);
                this.mCurrentPosition += temp.size();
            }
            // The show queue and the entrance room are both set to the room now at the current
            // index.
            if (this.mCurrentPosition >= 0 && this.mCurrentPosition < this.mLiveRoomLists.size()) {
                this.mLiveRoomShowQueue.switchCurrentItem(this.mLiveRoomLists.get(this.mCurrentPosition));
                this.mEntranceLiveRoom = this.mLiveRoomLists.get(this.mCurrentPosition);
            }
            onDataChange(0, false);
        }
    }

    @Override
    public void setSupportVirtualAdvertisingRoom(boolean supportVirtualAdvertisingRoom) {
        this.supportVirtualAdvertisingRoom = supportVirtualAdvertisingRoom;
    }

    @Override
    public boolean isSupportVirtualAdvertisingRoom() {
        return this.supportVirtualAdvertisingRoom;
    }

    @Override
    public void insertVirtualAdvertisingRoom(boolean isFromHistory, long kugouId) {
        if (kugouId == 0) {
            return;
        }
        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
        item.setVirtualAdRoom(true);
        item.setRoomId(kugouId);
        item.setFromHistory(isFromHistory);
        int position = isFromHistory ? this.mCurrentPosition : this.mCurrentPosition + 1;
        // position may equal the list size, which appends at the end.
        if (position < 0 || position > this.mLiveRoomLists.size()) {
            return;
        }
        this.mLiveRoomLists.add(position, item);
        if (isFromHistory) {
            this.mCurrentPosition++;
        }
        // Only the show queue is synced; listeners are not notified and no dedupe runs.
        this.mLiveRoomShowQueue.updateDataList(this.mLiveRoomLists, false);
    }

    @Override
    public void clearVirtualAdvertisingRoom() {
        if (this.mLiveRoomLists.size() > 0) {
            int preSize = this.mLiveRoomLists.size();
            Iterator<MobileLiveRoomListItemEntity> iter = this.mLiveRoomLists.iterator();
            while (iter.hasNext()) {
                MobileLiveRoomListItemEntity entity = iter.next();
                if (entity.isVirtualAdRoom()) {
                    iter.remove();
                }
            }
            if (this.mLiveRoomLists.size() != preSize) {
                this.mLiveRoomShowQueue.updateDataList(this.mLiveRoomLists, false);
                MobileLiveRoomListItemEntity entity2 = getCurrent();
                if (entity2 != null) {
                    this.mCurrentPosition = LiveRoomEntityFactory.findIndexOfEntity(this.mLiveRoomLists, entity2);
                }
            }
        }
    }

    public void setLiveRoomListsForRepeat(ArrayList<MobileLiveRoomListItemEntity> liveRoomLists) {
        // Unlike setLiveRoomLists, the input is not deduped, and further paging and offline
        // removal are switched off for this object.
        this.mLiveRoomLists.clear();
        this.mLiveRoomLists.addAll(liveRoomLists);
        this.enterRoomListSize = this.mLiveRoomLists.size();
        this.isLoadNextPageEnable = false;
        this.isFromGameHistoryVideo = true;
        onDataChange(0, true);
    }

    @Override
    public List<MobileLiveRoomListItemEntity> getLiveRoomLists() {
        return this.mLiveRoomLists;
    }

    @Override
    public void requestNextPage(RequestParam param) {
        if (param == null || this.isRelease || this.isFromGameHistoryVideo) {
            return;
        }
        // Resolved once per object; an empty string afterwards means no source was available.
        if (this.enterRoomSource == null) {
            if (LiveRoomInOneStaticCache.getEnterRoomSourceInfo() != null) {
                this.enterRoomSource = LiveRoomInOneStaticCache.getEnterRoomSourceInfo().getSource();
            }
            if (this.enterRoomSource == null) {
                this.enterRoomSource = "";
            }
        }
        ILiveRoomListEntity.RoomListCallback callback = param.getCallback();
        // A different pending callback gets onFail before being replaced, so each caller hears
        // back once; passing the same callback again keeps it.
        if (callback != null) {
            if (this.mNextPageCallBack != null && this.mNextPageCallBack != callback) {
                this.mNextPageCallBack.onFail(null, null);
            }
            this.mNextPageCallBack = callback;
        }
        // When the next-page cache can serve this request, its rooms are merged into the list and
        // the pending callback is completed right away, without any network request.
        if (checkNeedToAddCacheData(param)) {
            if (addCacheDataToList(param.isPrepend())) {
                if (this.mNextPageCallBack != null) {
                    this.mNextPageCallBack.onSuccess(true, this.mLiveRoomLists);
                    this.mNextPageCallBack = null;
                    return;
                }
                return;
            }
            if (this.mNextPageCallBack != null) {
                this.mNextPageCallBack.onFail(null, null);
                this.mNextPageCallBack = null;
                return;
            }
            return;
        }
        // Only one delegate in dataDelegates may load at a time; a second request while one is
        // loading is dropped.
        if (isRequesting()) {
            return;
        }
        AppLog.info("MobileLiveRoomListEntity", "requestNextPage: useHighLightRec is " + this.useHighLightRec + " roomPlayBackInfo is " + this.enterRoomPlayInfo);
        // Highlight mode uses only the highlight delegate; the normal chain is not tried even when
        // that delegate cannot load.
        if (this.useHighLightRec) {
            if (this.slideHighLightDelegate.canLoadNextPage(param)) {
                this.slideHighLightDelegate.loadNextPage(param);
                return;
            }
            return;
        }
        // The first delegate that can load handles the request. A delegate that cannot load now
        // but still allows loading more ends the search, so later delegates are tried only after
        // earlier ones are exhausted.
        for (RoomPager delegate : this.dataDelegates) {
            if (delegate.canLoadNextPage(param)) {
                delegate.loadNextPage(param);
                return;
            } else {
                if (delegate.isLoadMoreAllowed()) {
                    return;
                }
            }
        }
        // No delegate took the request, so the pending callback fails and a cache request may fall
        // back to recommend data.
        onNoDataToLoad(param);
    }

    public boolean isRequesting() {
        // Checks only the pagers in dataDelegates; the highlight delegate's loading state is not
        // counted.
        Iterator<RoomPager> it = this.dataDelegates.iterator();
        while (it.hasNext()) {
            if (it.next().isLoading()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLoadNextPageEnable() {
        return this.isLoadNextPageEnable || !this.mLiveRoomShowQueue.getNextPageCacheList().isEmpty();
    }

    private boolean checkNeedToAddCacheData(RequestParam param) {
        // Cache requests never merge the cache into the list. Otherwise a non-empty cache is
        // merged when the refresh strategy says the current index is close enough to the end of
        // getCount() rooms, or when a caller is waiting with a callback.
        return !param.isCache() && !this.mLiveRoomShowQueue.getNextPageCacheList().isEmpty() && (RefreshUtil.INSTANCE.getRefreshStratey().canRefreshToNextPage(this.mCurrentPosition, getCount(), true) || param.getCallback() != null);
    }

    /**
     * Returns false and clears the cache when every cached room is already listed. After a
     * merge the whole cache is cleared as well.
     */
    private boolean addCacheDataToList(boolean isPrepend) {
        List<MobileLiveRoomListItemEntity> exclude = ListUtils.excludeExisting(this.mLiveRoomShowQueue.getNextPageCacheList(), this.mLiveRoomLists);
        if (exclude.isEmpty()) {
            this.mLiveRoomShowQueue.getNextPageCacheList().clear();
            return false;
        }
        // Reversing before inserting at 0 puts the first cached room next to the old head.
        // Example: cache [X,Y] and list [A,B] give [Y,X,A,B], so sliding back from A reaches X
        // first.
        if (isPrepend) {
            Collections.reverse(exclude);
            this.mLiveRoomLists.addAll(0, exclude);
        } else {
            // Appended rooms go through insertRecommendData, which can interleave recommend rooms
            // into the combined list before it replaces the contents.
            List<MobileLiveRoomListItemEntity> temp = new ArrayList<>(this.mLiveRoomLists);
            temp.addAll(exclude);
            this.mLiveRoomLists.clear();
            this.mLiveRoomLists.addAll(insertRecommendData(temp));
        }
        this.mLiveRoomShowQueue.getNextPageCacheList().clear();
        onDataChange(5, false);
        return true;
    }

    @Override
    public void setCurrentPositionRoom(int roomId) {
        checkLiveRoomListNotEmpty();
        int position = LiveRoomEntityFactory.findIndexByRoomId(this.mLiveRoomLists, roomId);
        this.mCurrentPosition = position;
        // With status queries enabled every position change schedules an online check; with them
        // disabled, onDataChange does it on type 0 instead.
        if (FAConstant.isLiveRoomStatusQueryEnabled() && !this.isFromGameHistoryVideo) {
            this.mRoomStateManager.scheduleCheckOnline(true);
        }
        // The show queue is moved only for an index below the list size.
        if (position < this.mLiveRoomLists.size()) {
            this.mLiveRoomShowQueue.switchCurrentItem(this.mLiveRoomLists.get(position));
            if (AppLog.printLog) {
                AppLog.error("MobileLiveRoomListEntity", "setCurrentPositionRoom: " + roomId + '-' + this.mLiveRoomShowQueue.getCurrent().isHaveSeenFlag());
            }
        }
    }

    @Override
    public void setCurrentPosition(int position) {
        checkLiveRoomListNotEmpty();
        this.mCurrentPosition = position;
        if (FAConstant.isLiveRoomStatusQueryEnabled() && !this.isFromGameHistoryVideo) {
            this.mRoomStateManager.scheduleCheckOnline(true);
        }
        if (position < this.mLiveRoomLists.size()) {
            this.mLiveRoomShowQueue.switchCurrentItem(this.mLiveRoomLists.get(position));
        }
    }

    @Override
    public String getNearbyIsblank() {
        return this.nearbyIsblank;
    }

    @Override
    public void setNearbyIsblank(String nearbyIsblank) {
        this.nearbyIsblank = nearbyIsblank;
    }

    @Override
    public int getShowProduct() {
        return this.showProduct;
    }

    @Override
    public void setShowProduct(int showProduct) {
        this.showProduct = showProduct;
    }

    @Override
    public MobileLiveRoomListItemEntity getRealFirst() {
        return this.mLiveRoomShowQueue.getRealFist();
    }

    @Override
    public boolean isTheFirstLiveRoom() {
        return this.mLiveRoomShowQueue != null && this.mLiveRoomShowQueue.isTheFirstLiveRoom();
    }

    @Override
    public boolean isTheLastLiveRoom() {
        return this.mLiveRoomShowQueue != null && this.mLiveRoomShowQueue.isTheLastLiveRoom();
    }

    @Override
    public boolean canLiveLoadMore() {
        return this.canLoadMore;
    }

    @Override
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String getTagName() {
        return this.tagName;
    }

    @Override
    public void setForceOldRoomState(boolean isForceOldRoomState) {
        this.isForceOldRoomState = isForceOldRoomState;
    }

    @Override
    public void setEnterRoomPlayBackInfo(RoomPlayBackInfo playBackInfo) {
        this.enterRoomPlayInfo = playBackInfo;
    }

    @Override
    public void setUseHighLightRec(boolean useHighLightRec) {
        this.useHighLightRec = useHighLightRec;
        HighLightRoomLog.logInfo("setUseHighLightRec useHighLightRec is " + useHighLightRec);
    }

    @Override
    public void clearHighLightData(boolean isClearPlayBack, boolean isNeedRequestMore) {
        List<MobileLiveRoomListItemEntity> currentList = getCurrentList();
        MobileLiveRoomListItemEntity currentEntity = getCurrent();
        if (currentEntity == null) {
            HighLightRoomLog.logError("notice clearHighLightData current is  empty");
            return;
        }
        List<MobileLiveRoomListItemEntity> tempList = new ArrayList<>();
        if (isClearPlayBack) {
            currentEntity.setRoomPlayBackInfo(null);
        }
        tempList.add(currentEntity);
        currentList.clear();
        currentList.addAll(tempList);
        onDataChange(10, true);
        if (isNeedRequestMore) {
            RequestParam requestParam = new RequestParam.RequestParamBuilder().setPrepend(false).build();
            requestNextPage(requestParam);
        }
    }

    @Override
    public boolean isUseHighLightRec() {
        return this.useHighLightRec;
    }

    @Override
    public boolean isForceOldRoomState() {
        return this.isForceOldRoomState;
    }

    @Override
    public void restInit() {
        this.isRelease = false;
        if (this.mRoomStateManager == null || this.mRoomStateManager.isStopped()) {
            this.mRoomStateManager = createSlideRoomStateManager();
        }
    }

    private boolean removeDuplicate() {
        // Returns whether dedupe removed anything. When it did, onDataChange has already reported
        // the neighbours, which is why getRelevanceInfo reports only on false.
        int preSize = this.mLiveRoomLists.size();
        if (!this.isFromGameHistoryVideo) {
            this.mLiveRoomLists = ListUtils.dedupeKeepingPosition(this.mLiveRoomLists, this.mCurrentPosition);
        }
        boolean isListChanged = this.mLiveRoomLists.size() != preSize;
        if (isListChanged) {
            onDataChange(4, false);
        }
        return isListChanged;
    }

    @Override
    public void switchPosition(boolean isSwitchNext) {
        this.lastIsSwitchNext = isSwitchNext;
        if (isSwitchNext) {
            this.mLiveRoomShowQueue.next();
            if (this.mLiveRoomShowQueue.isNeedAddCacheDataAfterSwitchNext()) {
                addCacheDataToList(false);
            }
        } else {
            this.mLiveRoomShowQueue.previous();
            if (this.mLiveRoomShowQueue.isNeedAddCacheDataAfterSwitchPrevious()) {
                addCacheDataToList(true);
            }
        }
        MobileLiveRoomListItemEntity currentEntity = this.mLiveRoomShowQueue.getCurrent();
        this.mCurrentPosition = this.mLiveRoomLists.indexOf(currentEntity);
        if (AppLog.printLog) {
            AppLog.error("switchPosition=" + this.mCurrentPosition + ", size=" + this.mLiveRoomLists.size() + currentEntity.getNickName() + currentEntity.getRoomId());
            for (MobileLiveRoomListItemEntity entity : this.mLiveRoomLists) {
                AppLog.error("switchPosition = mLiveRoomLists getNickName =" + entity.getNickName() + entity.getRoomId());
            }
        }
        // The state manager learns the scroll direction, and its cache flag is turned off after
        // each swipe.
        this.mRoomStateManager.onScrollChanged(isSwitchNext);
        this.mRoomStateManager.setNeedCache(false);
    }

    @Override
    public String getRecommendSongName() {
        return this.recommendSongName;
    }

    @Override
    public void setRecommendSongName(String recommendSongName) {
        this.recommendSongName = recommendSongName;
    }

    @Override
    public MobileLiveRoomListItemEntity getCurrent() {
        return this.mLiveRoomShowQueue.getCurrent();
    }

    @Override
    public void setRequestProtocol(MediaRequest mediaRequest) {
        if (this.nextPageDelegate != null) {
            this.nextPageDelegate.setRequestProtocol(mediaRequest);
        }
    }

    @Override
    public MediaRequest getRequestProtocol() {
        if (this.nextPageDelegate != null) {
            return this.nextPageDelegate.getRequestProtocol();
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.mLiveRoomLists != null ? this.mLiveRoomLists.size() : 0;
    }

    @Override
    public MobileLiveRoomListItemEntity retrieveCurrent() {
        return this.mLiveRoomShowQueue.getCurrent();
    }

    @Override
    public void getRelevanceInfo(ILiveRoomListEntity.RoomChangeCallback callback) {
        if (callback == null) {
            return;
        }
        this.mLiveRoomListCallback = callback;
        if (this.mLiveRoomLists == null) {
            this.mLiveRoomLists = new ArrayList<>();
        }
        this.hasGetReference = true;
        if (this.isOfficialRecommend || this.roomRightTopType > 0 || this.isHomeRightFollowToRoom) {
            this.mLiveRoomShowQueue.setRequeueEnable(true);
        } else {
            // A backward last swipe asks for prepended data, unless rolling to previous rooms or
            // history roll-up is enabled, which always append.
            boolean isPrepend = !this.lastIsSwitchNext;
            if (FAConstant.isLiveRollPrevious() || FAConstant.isLiveRoomHistoryRollUpShown()) {
                isPrepend = false;
            }
            RequestParam param = new RequestParam.RequestParamBuilder().setPrepend(isPrepend).build();
            requestNextPage(param);
        }
        if (!removeDuplicate()) {
            returnRelevanceInfo(0);
        }
    }

    private void returnRelevanceInfo(int type) {
        // With an empty list nothing is reported and the callback stays pending for a later data
        // change.
        if (this.mLiveRoomLists.isEmpty()) {
            return;
        }
        MobileLiveRoomListItemEntity before = this.mLiveRoomShowQueue.getPrevious();
        MobileLiveRoomListItemEntity after = this.mLiveRoomShowQueue.getNext();
        if (before != null) {
            this.mLiveRoomLists.indexOf(before);
        }
        if (after != null) {
            this.mLiveRoomLists.indexOf(after);
        }
        // The callback hears once; later changes reach only the event bus.
        if (this.mLiveRoomListCallback != null) {
            this.mLiveRoomListCallback.onRoomChanged(before, after);
            this.mLiveRoomListCallback = null;
        }
        // Every report after the first getRelevanceInfo call is also broadcast with its change
        // type.
        if (this.hasGetReference) {
            EventBus2.getInstance().post(new RoomRelevanceEvent(before, after, type));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mPageSize);
        dest.writeByte(this.isLoadNextPageEnable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.supportVirtualAdvertisingRoom ? (byte) 1 : (byte) 0);
        dest.writeString(this.enterRoomSource);
        dest.writeInt(this.mExcludePk);
        // writeParcelable first writes the class name string, or a null string for a null item,
        // which the constructor reads back before creating the item.
        dest.writeParcelable(this.mLiveRoomShowQueue.getCurrent(), flags);
    }

    public static final Parcelable.Creator<MobileLiveRoomListEntity> CREATOR = new Parcelable.Creator<MobileLiveRoomListEntity>() {
        @Override
        public MobileLiveRoomListEntity createFromParcel(Parcel source) {
            return new MobileLiveRoomListEntity(source);
        }

        @Override
        public MobileLiveRoomListEntity[] newArray(int size) {
            return new MobileLiveRoomListEntity[size];
        }
    };

    /**
     * Field initializers already ran before this body, so these assignments repeat the same
     * initial values. The state that matters is read from the parcel in the order writeToParcel
     * wrote it.
     */
    private MobileLiveRoomListEntity(Parcel in) {
        this.enterRoomListSize = 0;
        this.mLiveRoomLists = new ArrayList<>();
        this.mFirstEnterRoomEntity = null;
        this.mEntranceLiveRoom = null;
        this.mLiveRoomShowQueue = new LiveRoomShowQueue();
        this.dataDelegates = new ArrayList();
        this.slideHighLightDelegate = null;
        this.lastIsSwitchNext = true;
        this.mCurrentPosition = 0;
        this.notifyType = "";
        this.mLiveRoomListCallback = null;
        this.mNextPageCallBack = null;
        this.isOfficialRecommend = false;
        this.isHomeRightFollowToRoom = false;
        this.isRightTabShowing = false;
        this.isLoadNextPageEnable = true;
        this.hasGetReference = false;
        this.recommendType = 0;
        this.supportVirtualAdvertisingRoom = false;
        this.leftBottomTag = "";
        this.slideSourceId = 1;
        this.configExtra = EMPTY_CONFIG_EXTRA;
        this.signType = -1;
        this.isAuto = 0;
        this.gameCode = "";
        this.shortvideo = 0;
        this.flpgShowType = "";
        this.coverShortVideoId = "";
        this.mFromCid = "";
        this.mFromSubCid = "";
        this.mFromPageListType = "";
        this.entryType = -1;
        this.entryIndex = -1;
        this.entry_list_type = -1;
        this.mCategoryEntity = new CategoryEntity();
        this.mIntimacyBiEntity = new IntimacyBiEntity();
        this.achievement = new CategoryBaseInfo.Achievement();
        this.mSwitchEntrySource = "";
        this.mRoomHot = 0L;
        this.isFromGameHistoryVideo = false;
        this.enterRoomPlayInfo = null;
        this.nearbyIsblank = "-1";
        this.showProduct = -1;
        this.canLoadMore = false;
        this.tagName = "";
        this.isForceOldRoomState = false;
        this.mPageSize = in.readInt();
        this.isLoadNextPageEnable = in.readByte() != 0;
        this.supportVirtualAdvertisingRoom = in.readByte() != 0;
        this.enterRoomSource = in.readString();
        int excludePk = in.readInt();
        // init rebuilds the pagers with the restored page index before the restored page size is
        // pushed into the protocol pager below.
        init(excludePk);
        MobileLiveRoomListItemEntity currentItem = null;
        try {
            // This string is the class name that writeParcelable put in front of the item; null
            // means no current item was written. A failure while reading is logged, and the object
            // is built without an item.
            if (in.readString() != null) {
                currentItem = MobileLiveRoomListItemEntity.CREATOR.createFromParcel(in);
            }
        } catch (Exception e) {
            AppLog.warn("MobileLiveRoomListEntity", "MobileLiveRoomListEntity(Parcel) fail : ", e);
        }
        // The list is empty at this point, so the restored item becomes the only room and
        // enterRoomListSize becomes 1.
        if (currentItem != null) {
            this.mLiveRoomLists.remove(currentItem);
            this.mLiveRoomLists.add(currentItem);
            this.enterRoomListSize = this.mLiveRoomLists.size();
        }
        // Reset mode makes the queue start from the restored list, and setPageSize then passes the
        // restored size to the new protocol pager.
        this.mLiveRoomShowQueue.updateDataList(this.mLiveRoomLists, true);
        setPageSize(this.mPageSize);
    }

    @Override
    public String getNotifyType() {
        return this.notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    @Override
    public void insertLiveRoom(MobileLiveRoomListItemEntity item) {
        MobileLiveRoomListItemEntity oldEntity;
        if (this.mCurrentPosition >= 0 && this.mCurrentPosition < this.mLiveRoomLists.size() && (oldEntity = this.mLiveRoomLists.get(this.mCurrentPosition)) != null) {
            int oldPos = this.mLiveRoomLists.indexOf(item);
            int currentPos = this.mCurrentPosition;
            if (oldPos >= 0) {
                // The room already is the current one, so nothing moves.
                if (oldPos == currentPos) {
                    return;
                }
                this.mLiveRoomLists.remove(item);
                currentPos = this.mLiveRoomLists.indexOf(oldEntity);
            }
            // The current room could not be found again after the removal, so the insert is
            // abandoned.
            if (currentPos < 0) {
                return;
            }
            int endPos = currentPos + 1;
            if (endPos <= this.mLiveRoomLists.size()) {
                this.mLiveRoomLists.add(endPos, item);
                if (this.mLiveRoomShowQueue != null) {
                    // Type 7 with reset true resyncs the queue before the new room is made current
                    // by id.
                    onDataChange(7, true);
                    setCurrentPositionRoom((int) item.getRoomId());
                }
            }
        }
    }

    @Override
    public void findOrInsertLiveRoom(MobileLiveRoomListItemEntity item) {
        long itemroomId = 0;
        int size = this.mLiveRoomLists.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            if (item == null || item.getRoomId() != this.mLiveRoomLists.get(i).getRoomId() || item.isFromHistory != this.mLiveRoomLists.get(i).isFromHistory) {
                i++;
            } else {
                itemroomId = item.getRoomId();
                break;
            }
        }
        // A match on room id 0 leaves itemroomId at 0, so such an item goes through
        // insertLiveRoom.
        if (itemroomId > 0) {
            setCurrentPositionRoom((int) itemroomId);
        } else {
            insertLiveRoom(item);
        }
    }

    @Override
    public void setFirstEnterRoomEntity(MobileLiveRoomListItemEntity firstEnterRoomEntity) {
        this.mFirstEnterRoomEntity = firstEnterRoomEntity;
    }

    @Override
    public MobileLiveRoomListItemEntity getFirstEnterRoomEntity() {
        return this.mFirstEnterRoomEntity;
    }

    @Override
    public MobileLiveRoomListItemEntity getEntranceLiveRoomEntity() {
        return this.mEntranceLiveRoom;
    }

    @Override
    public ArrayList<MobileLiveRoomListItemEntity> getmLiveRoomLists() {
        return this.mLiveRoomLists;
    }

    @Override
    public int getCurrentIndex() {
        return getmLiveRoomLists().indexOf(this.mLiveRoomShowQueue.getCurrent());
    }

    @Override
    public boolean isOfficialRecommend() {
        return this.isOfficialRecommend;
    }

    @Override
    public boolean isHomeRightFollowToRoom() {
        return this.isHomeRightFollowToRoom;
    }

    @Override
    public void setRightTabShowing(boolean rightTabShowing) {
        this.isRightTabShowing = rightTabShowing;
    }

    @Override
    public void setOfficialRecommend(boolean isOfficialRecommend) {
        this.isOfficialRecommend = isOfficialRecommend;
    }

    @Override
    public int getRoomRightTopType() {
        return this.roomRightTopType;
    }

    @Override
    public boolean isRoomRightTopType() {
        return this.roomRightTopType > 0;
    }

    @Override
    public void setRoomRightTopType(int roomRightTopType) {
        this.roomRightTopType = roomRightTopType;
    }

    @Override
    public void onDataChange(int type, boolean isGoBackToInit) {
        if (!isGoBackToInit) {
            // Only types 1 to 3 are logged, and only when the queue is not being reset.
            if (type == 1) {
                AppLog.error("MobileLiveRoomListEntity", "onDataChange type = 头部");
            } else if (type == 2) {
                AppLog.error("MobileLiveRoomListEntity", "onDataChange type = 列表");
            } else if (type == 3) {
                AppLog.error("MobileLiveRoomListEntity", "onDataChange type = 尾部");
            }
        }
        // Dedupe keeps the room at the current index in place, so the current room is not dropped
        // as a duplicate.
        if (!this.isFromGameHistoryVideo) {
            this.mLiveRoomLists = ListUtils.dedupeKeepingPosition(this.mLiveRoomLists, this.mCurrentPosition);
        }
        this.mLiveRoomShowQueue.updateDataList(this.mLiveRoomLists, isGoBackToInit);
        if (!this.isFromGameHistoryVideo) {
            MobileLiveRoomListItemEntity currentItem = getCurrent();
            if (currentItem != null) {
                // Highlight mode uses its own lookup to find the current room in the list.
                if (this.useHighLightRec) {
                    this.mCurrentPosition = LiveRoomEntityFactory.findIndexOfHighLight(this.mLiveRoomLists, currentItem);
                } else {
                    this.mCurrentPosition = LiveRoomEntityFactory.findIndexOfEntity(this.mLiveRoomLists, currentItem);
                }
            }
        }
        returnRelevanceInfo(type);
        // Any data change completes the pending next-page request successfully with the whole
        // list.
        if (this.mNextPageCallBack != null) {
            this.mNextPageCallBack.onSuccess(true, this.mLiveRoomLists);
            this.mNextPageCallBack = null;
        }
        if (!FAConstant.isLiveRoomStatusQueryEnabled() && type == 0 && !this.isFromGameHistoryVideo) {
            this.mRoomStateManager.scheduleCheckOnline(true);
        }
        // Type 4 is excluded because checkInvalidRoom ends with onDataChange(4); without the
        // exclusion each check would start another one.
        if (FAConstant.isLiveroomRightTabEnabled() && type != 4) {
            checkInvalidRoom();
        }
        if (!isNeedNextPageCache()) {
            return;
        }
        // Types 0, 4, 6 and 10 never start a cache request here; any other type does when the
        // cache is empty. Example: type 5 after a merge left the cache empty sends a cache
        // request, which checkNeedToAddCacheData ignores because it is a cache request.
        if (type != 0 && type != 4 && type != 10 && type != 6 && this.mLiveRoomShowQueue.getNextPageCacheList().isEmpty()) {
            if (AppLog.printLog) {
                AppLog.info("MobileLiveRoomListEntity", "requestNextPage : type = " + type);
            }
            RequestParam param = new RequestParam.RequestParamBuilder().setCache(true).build();
            requestNextPage(param);
        }
    }

    private boolean isNeedNextPageCache() {
        // Official recommend, home-follow and right-top entries do not use a next-page cache.
        return !this.isHomeRightFollowToRoom && !this.isOfficialRecommend && !isRoomRightTopType();
    }

    private void checkInvalidRoom() {
        // Rooms missing a nickname or poster are looked up in one query. Rooms still missing after
        // the answer, or all of them on failure, are removed, seen or not, except the current room
        // and rooms with liveCast 100.
        if (this.isRelease) {
            return;
        }
        final Set<Long> invalidRoomIds = new HashSet<>();
        StringBuilder builder = new StringBuilder();
        for (MobileLiveRoomListItemEntity entity : this.mLiveRoomLists) {
            if (TextUtils.isEmpty(entity.getNickName()) || TextUtils.isEmpty(entity.getPosterUrl())) {
                builder.append(entity.getRoomId());
                builder.append(",");
                invalidRoomIds.add(entity.getRoomId());
            }
        }
        // Drops the trailing comma. Example: "12,34," becomes "12,34"; when no room is invalid the
        // string stays empty and no query is sent.
        StringBuilder stringBuilderLast = builder.lastIndexOf(",") >= 0 ? new StringBuilder(builder.substring(0, builder.lastIndexOf(","))) : builder;
        String roomIds = stringBuilderLast.toString();
        if (!roomIds.isEmpty()) {
            new RoomBaseInfoProtocol(AppFacade.getApplication()).queryRoomBaseInfo(roomIds, new ListCallback<RoomBaseInfoEntity>() {
                @Override
                public void onDataParsed(List<RoomBaseInfoEntity> infos) {
                    if (infos != null) {
                        // Only the first list item with the matching room id is filled in; its id
                        // then leaves invalidRoomIds so it is not removed.
                        for (RoomBaseInfoEntity info : infos) {
                            Iterator<MobileLiveRoomListItemEntity> it = MobileLiveRoomListEntity.this.mLiveRoomLists.iterator();
                            while (true) {
                                if (it.hasNext()) {
                                    MobileLiveRoomListItemEntity entity = it.next();
                                    if (entity.getRoomId() != info.roomId) {
                                        continue;
                                    } else {
                                        entity.setNickName(info.nickName);
                                        entity.setPosterUrl(info.imgPath);
                                        invalidRoomIds.remove(info.roomId);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                    MobileLiveRoomListEntity.this.removeRooms(invalidRoomIds, true);
                    MobileLiveRoomListEntity.this.onDataChange(4, false);
                }

                @Override
                public void onNetworkError() {
                    // A network error is handled like any other failure, so the collected rooms
                    // are still removed.
                    onFail(100000, "\u5f53\u524d\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    MobileLiveRoomListEntity.this.removeRooms(invalidRoomIds, true);
                    MobileLiveRoomListEntity.this.onDataChange(4, false);
                }
            });
        }
    }

    @Override
    public int removeRoom(MobileLiveRoomListItemEntity entity) {
        int count = 0;
        if (entity != null && entity.getRoomId() > 0) {
            Set<Long> roomIds = new HashSet<>();
            roomIds.add(Long.valueOf(entity.getRoomId()));
            count = removeRooms(roomIds, true);
            onDataChange(4, false);
        }
        return count;
    }

    /**
     * Never removes the current room or a room with liveCast 100. With removeHaveSeen false, rooms
     * the viewer has already seen are kept. Only mLiveRoomLists is scanned, not the cache.
     */
    private int removeRooms(Collection<Long> ids, boolean removeHaveSeen) {
        int count = 0;
        if (ids == null) {
            return 0;
        }
        if (ids.isEmpty()) {
            return 0;
        }
        MobileLiveRoomListItemEntity current = getCurrent();
        Iterator<MobileLiveRoomListItemEntity> iter = this.mLiveRoomLists.iterator();
        while (iter.hasNext()) {
            MobileLiveRoomListItemEntity entity = iter.next();
            if (ids.contains(Long.valueOf(entity.getRoomId())) && ((removeHaveSeen || !entity.isHaveSeenFlag()) && !entity.equals(current) && entity.getLiveCast() != 100)) {
                if (AppLog.printLog) {
                    AppLog.debug("MobileLiveRoomListEntity", "remove from Live: " + entity.getRoomId());
                }
                iter.remove();
                count++;
            }
        }
        return count;
    }

    /**
     * List rooms matching the ids are removed first, then cache rooms, but only as many cache
     * rooms as the check window reaches. Example: max 10, half 5, size 8, current 6: 0 before and
     * 5-1=4 after, so the first 4 cache rooms are checked.
     */
    private int removeRooms(Set<Long> ids, int refreshMaxCount) {
        if (ids == null) {
            return 0;
        }
        if (ids.isEmpty()) {
            return 0;
        }
        int removedCount = removeRooms((Collection<Long>) ids, false);
        int remain = refreshMaxCount / 2;
        if (this.mCurrentPosition > -1 && this.mCurrentPosition < this.mLiveRoomLists.size()) {
            // the part of the check window that runs past either end of the list reaches into the next page cache
            int remain2 = Math.max(0, remain - this.mCurrentPosition) + Math.max(0, remain - ((this.mLiveRoomLists.size() - this.mCurrentPosition) - 1));
            if (remain2 == 0) {
                return removedCount;
            }
            List<MobileLiveRoomListItemEntity> cacheList = this.mLiveRoomShowQueue.getNextPageCacheList();
            Iterator<MobileLiveRoomListItemEntity> iter = cacheList.iterator();
            while (iter.hasNext()) {
                // Each cache room checked uses one unit of the remaining window, whether it is
                // removed or not.
                int remain3 = remain2;
                remain2 = remain3 - 1;
                if (remain3 <= 0) {
                    break;
                }
                MobileLiveRoomListItemEntity entity = iter.next();
                if (ids.contains(Long.valueOf(entity.getRoomId()))) {
                    if (AppLog.printLog) {
                        AppLog.debug("MobileLiveRoomListEntity", "remove from Cache: " + entity.getRoomId());
                    }
                    iter.remove();
                    removedCount++;
                }
            }
        }
        return removedCount;
    }

    /**
     * Builds the ids the state manager should check: unseen, non-placeholder rooms around the
     * current one, then cache rooms for any unused budget. Example: max 6, size 4, current 1, with
     * cache: index 0 backward, 2 and 3 forward, leftover 2+1=3, so the first 3 cache rooms are
     * added.
     */
    private List<Integer> getNoSeenRoomIdsByConfig() {
        List<Integer> list = new ArrayList<>();
        int refreshMaxCount = FAConstant.getLiveRoomStatusRefreshMaxCount();
        boolean isNeedNextPageCache = isNeedNextPageCache();
        int remain = 0;
        if (!this.mLiveRoomLists.isEmpty()) {
            // half of the budget covers rooms before the current one, the other half rooms after it;
            // without a next page cache both halves wrap around the list ends
            int afterHalf = refreshMaxCount / 2;
            int half = afterHalf;
            int startIndexCurrent = this.mCurrentPosition;
            int i = startIndexCurrent - 1;
            // A visited room uses budget even when checkAddRoom skips it as seen or placeholder.
            for (; i >= 0; i--) {
                int left = half - 1;
                if (half <= 0) {
                    half = left;
                    break;
                }
                checkAddRoom(list, this.mLiveRoomLists.get(i));
                half = left;
            }
            if (!isNeedNextPageCache && half > 0) {
                // Wraps backwards from the list end toward the current room; if it completes, i
                // ends at the current index and every room after the current one has been covered.
                for (i = this.mLiveRoomLists.size() - 1; i > startIndexCurrent; i--) {
                    int left = half - 1;
                    if (half <= 0) {
                        half = left;
                        break;
                    }
                    checkAddRoom(list, this.mLiveRoomLists.get(i));
                    half = left;
                }
            }
            // startIndex marks where the backward wrap stopped. The forward pass runs from
            // current+1 only up to it, and when the wrap covered everything the forward pass
            // visits nothing.
            int startIndex = i + 1;
            int endIndex = startIndex > this.mCurrentPosition ? startIndex : this.mLiveRoomLists.size();
            for (int j = startIndexCurrent + 1; j < endIndex; j++) {
                int left = afterHalf - 1;
                if (afterHalf <= 0) {
                    afterHalf = left;
                    break;
                }
                checkAddRoom(list, this.mLiveRoomLists.get(j));
                afterHalf = left;
            }
            // Without a cache, leftover forward budget wraps to the list start, up to the rooms
            // the backward pass already visited.
            if (!isNeedNextPageCache && afterHalf > 0 && startIndex < this.mCurrentPosition) {
                for (int j = 0; j < startIndex; j++) {
                    int left = afterHalf - 1;
                    if (afterHalf <= 0) {
                        afterHalf = left;
                        break;
                    }
                    checkAddRoom(list, this.mLiveRoomLists.get(j));
                    afterHalf = left;
                }
            }
            // Unused budget from both directions, never negative, decides how many cache rooms are
            // checked.
            remain = Math.max(half, 0) + Math.max(afterHalf, 0);
        }
        if (isNeedNextPageCache && remain > 0) {
            List<MobileLiveRoomListItemEntity> nextPageCache = this.mLiveRoomShowQueue.getNextPageCacheList();
            if (nextPageCache != null && !nextPageCache.isEmpty()) {
                int endIndex = Math.min(remain, nextPageCache.size());
                // The first remain cache rooms are added from the last of them back to the first.
                for (int i5 = endIndex - 1; i5 > -1; i5--) {
                    MobileLiveRoomListItemEntity cacheItem = nextPageCache.get(i5);
                    if (!cacheItem.isVirtualAdRoom()) {
                        // Room ids are cast from long to int for the manager's list.
                        list.add(Integer.valueOf((int) cacheItem.getRoomId()));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Seen rooms and ad placeholders are never sent for a status check.
     */
    private void checkAddRoom(List<Integer> list, MobileLiveRoomListItemEntity item) {
        if (!item.isHaveSeenFlag() && !item.isVirtualAdRoom()) {
            list.add(Integer.valueOf((int) item.getRoomId()));
        }
    }

    /**
     * Scans forward from the room after the current one for up to refreshMaxCount rooms, then the
     * cache for the part of that window past the list end. Seen rooms are removed too. Example:
     * current 2, max 5, size 6: indexes 3 to 5, then the first 2 cache rooms.
     */
    private int removeOfflineRooms(Set<Long> offlines, int refreshMaxCount) {
        int listTotal;
        if (offlines == null || offlines.isEmpty() || this.mLiveRoomShowQueue == null) {
            return 0;
        }
        MobileLiveRoomListItemEntity current = getCurrent();
        int count = 0;
        int remain = 0;
        if (this.mLiveRoomLists != null) {
            List<MobileLiveRoomListItemEntity> elements = new ArrayList<>(0);
            // An index of -1 is treated as 0, so the scan then starts at index 1.
            int listStart = this.mCurrentPosition == -1 ? 0 : this.mCurrentPosition;
            int listEnd = refreshMaxCount + listStart + 1;
            if (listEnd > this.mLiveRoomLists.size()) {
                remain = listEnd - this.mLiveRoomLists.size();
                listTotal = this.mLiveRoomLists.size();
            } else {
                listTotal = listEnd;
                remain = 0;
            }
            for (int i = listStart + 1; i < listTotal; i++) {
                MobileLiveRoomListItemEntity item = this.mLiveRoomLists.get(i);
                // The current room and rooms with liveCast 100 are kept even when reported
                // offline.
                if (item != null && offlines.contains(Long.valueOf(item.getRoomId())) && !item.equals(current) && item.getLiveCast() != 100) {
                    elements.add(item);
                    count++;
                }
            }
            if (elements.size() > 0) {
                // Items are gathered first and removed after the loop, so the indexes used during
                // the scan stay valid.
                this.mLiveRoomLists.removeAll(elements);
            }
        }
        List<MobileLiveRoomListItemEntity> nextPageCache = this.mLiveRoomShowQueue.getNextPageCacheList();
        if (nextPageCache != null && remain > 0) {
            int cacheTotal = remain;
            Iterator<MobileLiveRoomListItemEntity> iter = nextPageCache.iterator();
            while (iter.hasNext()) {
                int remain2 = cacheTotal;
                cacheTotal = remain2 - 1;
                if (remain2 <= 0) {
                    break;
                }
                // The id is boxed to Long so contains matches the Long values in the set.
                Long roomId = iter.next().getRoomId();
                if (offlines.contains(roomId)) {
                    iter.remove();
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void onDataRequestFail(int pagerIndex, RequestParam param) {
        switch (pagerIndex) {
            case 1:
                if (this.nextPageDelegate != null) {
                    this.nextPageDelegate.loadNextPage(param);
                    break;
                }
                break;
            case 2:
                if (this.hotDelegate != null) {
                    this.hotDelegate.loadNextPage(param);
                    break;
                }
                break;
            case 3:
                // A failed normal request with an empty cache starts one cache request before the
                // failure is reported.
                if (!param.isCache() && this.mLiveRoomShowQueue.getNextPageCacheList().isEmpty()) {
                    RequestParam cacheParam = new RequestParam.RequestParamBuilder().setCache(true).build();
                    requestNextPage(cacheParam);
                }
                onNoDataToLoad(param);
                break;
            case 9:
                if (this.recommendDelegate != null) {
                    this.recommendDelegate.loadNextPage(param);
                    break;
                }
                break;
        }
        AppLog.error("MobileLiveRoomListEntity", "onDataRequestFail type=" + pagerIndex + "isCache=" + param.isCache());
    }

    /**
     * The pending caller always hears a failure. For a cache request this happens once per object:
     * the flag is turned off, then either recommend data from the cache reports type 3 neighbours,
     * or type 1 refreshes the list.
     */
    private void onNoDataToLoad(RequestParam param) {
        if (this.mNextPageCallBack != null) {
            this.mNextPageCallBack.onFail(null, null);
            this.mNextPageCallBack = null;
        }
        if (param != null && param.isCache() && this.isLoadNextPageEnable) {
            this.isLoadNextPageEnable = false;
            if (!this.recommendDelegate.fillFromCache()) {
                onDataChange(1, false);
            } else {
                returnRelevanceInfo(3);
            }
        }
    }

    @Override
    public List<MobileLiveRoomListItemEntity> getCurrentList() {
        return this.mLiveRoomLists;
    }

    @Override
    public int getCurrentPosition() {
        return this.mCurrentPosition;
    }

    @Override
    public boolean isRightTabShowing() {
        return this.isRightTabShowing;
    }

    @Override
    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    @Override
    public int getRecommendType() {
        return this.recommendType;
    }

    @Override
    public String getEnterRoomSource() {
        return this.enterRoomSource;
    }

    @Override
    public List<MobileLiveRoomListItemEntity> insertRecommendData(List<MobileLiveRoomListItemEntity> lists) {
        return this.recommendDelegate != null ? this.recommendDelegate.interleaveRecommendRooms(lists) : lists;
    }

    @Override
    public void setRealSingParam(String songName, String singerName, String songHash) {
        this.songHash = songHash;
        this.songName = songName;
        this.singerName = singerName;
    }

    @Override
    public String getSongHash() {
        return this.songHash;
    }

    @Override
    public String getSongName() {
        return this.songName;
    }

    @Override
    public String getSingerName() {
        return this.singerName;
    }

    @Override
    public String getCid() {
        return this.configExtra != null ? String.valueOf(this.configExtra.getExtraLevel()) : "";
    }

    @Override
    public int getEnterRoomListSize() {
        return this.enterRoomListSize;
    }

    @Override
    public boolean canLoadMoreRoom() {
        return this.canLoadMore;
    }

    @Override
    public void setCurrentRoomInfo(String nickName, String posterUrl) {
        this.mLiveRoomLists.get(this.mCurrentPosition).setPosterUrl(posterUrl);
        this.mLiveRoomLists.get(this.mCurrentPosition).setNickName(nickName);
        onDataChange(4, false);
    }

    @Override
    public void addListToNextPageCache(List<MobileLiveRoomListItemEntity> lists) {
        this.mLiveRoomShowQueue.setNextPageCacheList(ListUtils.excludeExisting(lists, this.mLiveRoomLists));
        if (this.mLiveRoomLists.size() < 7) {
            addCacheDataToList(false);
        } else {
            onDataChange(5, false);
        }
    }

    @Override
    public void onlyAddListToNextPageCache(List<MobileLiveRoomListItemEntity> lists) {
        this.mLiveRoomShowQueue.setNextPageCacheList(ListUtils.excludeExisting(lists, this.mLiveRoomLists));
    }

    @Override
    public String getBiCategoryId() {
        return this.biCategoryId;
    }

    public void setBiCategoryId(String biCategoryId) {
        this.biCategoryId = biCategoryId;
    }

    @Override
    public String getBiSubCategoryId() {
        return this.biSubCategoryId;
    }

    public void setBiSubCategoryId(String biSubCategoryId) {
        this.biSubCategoryId = biSubCategoryId;
    }

    @Override
    public List<String> getLeftTagNameList() {
        return this.leftTagNameList;
    }

    public void setLeftTagNameList(List<String> leftTagNameList) {
        this.leftTagNameList = leftTagNameList;
    }

    @Override
    public String getLeftBottomTag() {
        return this.leftBottomTag;
    }

    public void setLeftBottomTag(String leftBottomTag) {
        this.leftBottomTag = leftBottomTag;
    }

    @Override
    public int getRecommendIdx() {
        return this.mRecommendIdx;
    }

    @Override
    public void setRecommendIdx(int idx) {
        this.mRecommendIdx = idx;
    }

    @Override
    public List<String> getRightIconList() {
        return this.rightIconList;
    }

    public void setRightIconList(List<String> rightIconList) {
        this.rightIconList = rightIconList;
    }

    private List<String> newRightIconList;

    @Override
    public List<String> getNewRightIconList() {
        return this.newRightIconList;
    }

    public void setNewRightIconList(List<String> newRightIconList) {
        this.newRightIconList = newRightIconList;
    }

    @Override
    public String getListPageType() {
        return this.listPageType;
    }

    public void setListPageType(String listPageType) {
        this.listPageType = listPageType;
    }

    /**
     * Reads the deprecated feature flag, which only its setter changes.
     */
    public boolean getIsFeatureItem() {
        return this.isFeatureItem;
    }

    public void setIsFeatureItem(boolean isFeatureItem) {
        this.isFeatureItem = isFeatureItem;
    }

    @Override
    public String getRecomJson() {
        return this.recomJson;
    }

    @Override
    public void setRecomJson(String recomJson) {
        this.recomJson = recomJson;
    }

    @Override
    public int getLiveCast() {
        return this.liveCast;
    }

    @Override
    public void setLiveCast(int liveCast) {
        this.liveCast = liveCast;
    }

    @Override
    public int getLiveStatus() {
        return this.liveStatus;
    }

    @Override
    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    @Override
    public int getRoomCast() {
        return this.roomCast;
    }

    @Override
    public void setRoomCast(int roomCast) {
        this.roomCast = roomCast;
    }

    @Override
    public void setIsEnterGuide(int isEnterGuide) {
        this.isEnterGuide = isEnterGuide;
    }

    @Override
    public int getIsEnterGuide() {
        return this.isEnterGuide;
    }

    @Override
    public int getSlideSourceId() {
        return this.slideSourceId;
    }

    @Override
    public void setSlideSourceId(int slideSourceId) {
        this.slideSourceId = slideSourceId;
    }

    @Override
    public void setIsHomeRightTopFollowToRoom(boolean isHomeRightFollowToRoom) {
        this.isHomeRightFollowToRoom = isHomeRightFollowToRoom;
    }

    @Override
    public boolean isTimeMach() {
        return this.isTimeMach;
    }

    @Override
    public void setTimeMach(boolean isTimeMach) {
        this.isTimeMach = isTimeMach;
    }

    @Override
    public void setConfigExtra(ConfigExtra configExtra) {
        this.configExtra = configExtra;
    }

    @Override
    public ConfigExtra getConfigExtra() {
        return this.configExtra;
    }

    @Override
    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    @Override
    public int getIsAuto() {
        return this.isAuto;
    }

    @Override
    public long getRoomHot() {
        return this.mRoomHot;
    }

    @Override
    public void setRoomHot(long roomHot) {
        this.mRoomHot = roomHot;
    }

    @Override
    public void setInsertStatus(int insertStatus) {
        this.insertStatus = insertStatus;
    }

    @Override
    public int getInsertStatus() {
        return this.insertStatus;
    }

    @Override
    public String getFromCid() {
        return this.mFromCid;
    }

    @Override
    public String getFromSubCid() {
        return this.mFromSubCid;
    }

    @Override
    public String getFromPageListType() {
        return this.mFromPageListType;
    }

    @Override
    public CategoryEntity getCategory() {
        return this.mCategoryEntity;
    }

    public void setFromCid(String fromCid) {
        this.mFromCid = fromCid;
    }

    public void setCategoryEntity(CategoryEntity categoryEntity) {
        this.mCategoryEntity = categoryEntity;
    }

    public void setFromSubCid(String fromSubCid) {
        this.mFromSubCid = fromSubCid;
    }

    public void setFromPageListType(String fromPageListType) {
        this.mFromPageListType = fromPageListType;
    }

    public int getSignType() {
        return this.signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    private String livingTitle;

    public void setLivingTitle(String name) {
        this.livingTitle = name;
    }

    @Override
    public String getLivingTitle() {
        return this.livingTitle;
    }

    private int livingTitleType;

    public void setLivingTitleType(int type) {
        this.livingTitleType = type;
    }

    @Override
    public int getLivingTitleType() {
        return this.livingTitleType;
    }

    private String livingTitleId;

    public void setLivingTitleId(String id) {
        this.livingTitleId = id;
    }

    @Override
    public String getLivingTitleId() {
        return this.livingTitleId;
    }

    private String livingTitleII;

    @Override
    public String getLivingTitleII() {
        return this.livingTitleII;
    }

    public void setLivingTitleII(String livingTitleII) {
        this.livingTitleII = livingTitleII;
    }

    private int livingTitleTypeII;

    @Override
    public int getLivingTitleTypeII() {
        return this.livingTitleTypeII;
    }

    public void setLivingTitleTypeII(int livingTitleTypeII) {
        this.livingTitleTypeII = livingTitleTypeII;
    }

    private String livingTitleIdII;

    @Override
    public String getLivingTitleIdII() {
        return this.livingTitleIdII;
    }

    public void setLivingTitleIdII(String livingTitleIdII) {
        this.livingTitleIdII = livingTitleIdII;
    }

    @Override
    public int getEnterRoomId() {
        return this.enterRoomId;
    }

    public void setEnterRoomId(int enterRoomId) {
        this.enterRoomId = enterRoomId;
    }

    @Override
    public int getShortvideo() {
        return this.shortvideo;
    }

    @Override
    public void setShortvideo(int shortvideo) {
        this.shortvideo = shortvideo;
    }

    @Override
    public String getFlpgShowType() {
        return this.flpgShowType;
    }

    @Override
    public void setFlpgShowType(String flpgShowType) {
        this.flpgShowType = flpgShowType;
    }

    public void setChorusInfoEntity(ChorusInfoEntity chorusInfoEntity) {
        this.chorusInfoEntity = chorusInfoEntity;
    }

    @Override
    public IntimacyBiEntity getIntimacyVo() {
        return this.mIntimacyBiEntity;
    }

    @Override
    public void setIntimacyVo(IntimacyBiEntity mIntimacyBiEntity) {
        this.mIntimacyBiEntity = mIntimacyBiEntity;
    }

    @Override
    public IntimacyInfoEntity getIntimacyInfo() {
        return this.intimacySurge;
    }

    @Override
    public int getAchieveType() {
        // A missing achievement reads as type 0.
        if (this.achievement != null) {
            return this.achievement.type;
        }
        return 0;
    }

    public void setAchievement(CategoryBaseInfo.Achievement achievement) {
        this.achievement = achievement;
    }

    @Override
    public void setIntimacyInfo(IntimacyInfoEntity intimacyInfo) {
        this.intimacySurge = intimacyInfo;
    }

    @Override
    public void setSwitchEntrySource(String switchEntrySource) {
        this.mSwitchEntrySource = switchEntrySource;
    }

    @Override
    public String getSwitchEntrySource() {
        return this.mSwitchEntrySource;
    }

    @Override
    public boolean isTitleTimeMachine() {
        return this.mIsTitleTimeMachine;
    }

    @Override
    public void setTitleTimeMachine(boolean titleTimeMachine) {
        this.mIsTitleTimeMachine = titleTimeMachine;
    }

    @Override
    public boolean isSingerTimeMachine() {
        return this.mIsSingerTimeMachine;
    }

    @Override
    public void setSingerTimeMachine(boolean singerTimeMachine) {
        this.mIsSingerTimeMachine = singerTimeMachine;
    }

    @Override
    public boolean isGameTimeMachine() {
        return this.mIsGameTimeMachine;
    }

    @Override
    public void setGameTimeMachine(boolean gameTimeMachine, int timeType, String videoId) {
        this.mIsGameTimeMachine = gameTimeMachine;
        this.mGameTimeType = timeType;
        this.mGameVideoId = videoId;
    }

    @Override
    public int getGameTimeType() {
        return this.mGameTimeType;
    }

    @Override
    public String getGameVideoId() {
        return this.mGameVideoId;
    }

    public void setCoverShortVideoId(String coverShortVideoId) {
        this.coverShortVideoId = coverShortVideoId;
    }

    @Override
    public String getCoverShortVideoId() {
        return this.coverShortVideoId;
    }

    @Override
    public int getRoomShortVideoShow() {
        return this.roomShortVideoShow;
    }

    public void setRoomShortVideoShow(int roomShortVideoShow) {
        this.roomShortVideoShow = roomShortVideoShow;
    }

    @Override
    public int getEntryType() {
        return this.entryType;
    }

    @Override
    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    @Override
    public int getEntryIndex() {
        return this.entryIndex;
    }

    public void setEntryIndex(int entryIndex) {
        this.entryIndex = entryIndex;
    }

    public void setEntry_list_type(int entry_list_type) {
        this.entry_list_type = entry_list_type;
    }

    @Override
    public int getEntry_list_type() {
        return this.entry_list_type;
    }

    public void setStarKugouId(long starKugouId) {
        this.mStarKugouId = starKugouId;
    }

    public long getStarKugouId() {
        return this.mStarKugouId;
    }

    private void checkLiveRoomListNotEmpty() {
    }
}
