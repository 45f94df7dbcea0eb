/*
 * Keeps a circular list of live rooms for swiping up and down between rooms. The list is seeded
 * from a gift list, a slide-bar list, a child list or a given list, then topped up page by page
 * from ClassifyListLoader, and pruned when socket auth events report rooms going offline.
 * realInitData filters the seed list, rotates it so the current group sits at index 0, and copies
 * it into unreadList. setCurrentGroupId moves currentIndex and marks entries read. Whenever three
 * or fewer unread entries remain and the list holds fewer than 200 entries, loadNextPage runs. The
 * response handler inserts the new live entries next to the unread region, moves on to the next
 * tab when the pages run out, and reports growth or pruning to PageLoadListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.event.AuthStateHolder;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.entity.KuqunSlideBarEntity;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.FocusEntity;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyListEntity;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.protocol.ClassifyListLoader;
import com.zaltatro.android.kuqun.roomexpo.RoomExpoRecommender;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.socket.live.entity.AuthCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;

public class SlideNextManager {

    /**
     * volatile so the unsynchronized first check in getInstance never sees a partly built
     * instance.
     */
    private static volatile SlideNextManager instance;
    /**
     * Page number sent to the loader. resetFields and initRequestInfo set it to 1, each accepted
     * response increments it, and it drops back to 1 when a response reports no next page.
     */
    private int currentListPage;

    /**
     * Default ids used by initRequestInfo; the navId is only applied outside the host app, and the
     * tab id is chosen per app flavor.
     */
    private int defaultNavId = 2;
    private int tabIdSpecial = 28;
    private int tabIdAlt = 1028;
    private int defaultTabId = 2;
    private ClassifyTabRequestInfo requestInfo;
    /**
     * Static, so it is shared across instances. release and resetFields clear it, and switchTab
     * and handleAbnormalData do nothing unless it holds more than one item.
     */
    private static ArrayList<RequestTabItem> requestTabItems = new ArrayList<>();
    /**
     * Grows without wrapping; switchTab always reads it modulo the list size.
     */
    private int currentTabItemIndex;
    /**
     * -1 before any init and after release. The response handler ignores results while it is -1,
     * so a callback from a released instance merges nothing.
     */
    private int currentIndex = -1;



    /**
     * Only unsubscribed in release.
     */
    Subscription subscription;
    /**
     * Group id skipped both when the list is built and when pages are merged. initDataWithPage
     * sets it to 0; updateExcludedGroup sets it to the group being left.
     */
    private int excludeGroupId;
    /**
     * Offline group ids queued while pruning is throttled, loading or sliding. They are handed to
     * updateListLiveStatus on the next allowed update, and resetFields clears them.
     */
    private LinkedList<String> pendingGroupIds = new LinkedList<>();

    /**
     * Pruning is postponed while true, so entries do not vanish mid-swipe.
     */
    private boolean isSliding = false;

    /**
     * True when the list came from a recommendation tab. It makes requests continue from that
     * tab's page, clears exposure records on page 1, and sets needSelectWhenBack on merged
     * entries.
     */
    private boolean isFromRec;

    private int currentGroupId = -1;

    private SlideTabPage slideTabPage;

    /**
     * Circular order of rooms; currentIndex points into it. Compound operations in updateGroupInfo
     * and updateListLiveStatus lock on this list, because single calls on a synchronized list are
     * only atomic one by one.
     */
    private final List<MiniChildBean> groupList = Collections.synchronizedList(new ArrayList<MiniChildBean>());
    /**
     * Entries not yet swiped to. Its size drives paging, and getAddedIndex uses its positions in
     * groupList to place new pages.
     */
    private List<MiniChildBean> unreadList = Collections.synchronizedList(new ArrayList<MiniChildBean>());

    /**
     * Its online entries are prepended once to the first page response when showFocusList is set.
     */
    private FocusEntity focusEntity = new FocusEntity();

    /**
     * Copied onto each merged entry; realInitData only turns it on for non-recommendation lists
     * with more than one entry.
     */
    private boolean notifyNewData = true;

    /**
     * Tab that handleAbnormalData falls back to after a failed request; it is found in
     * requestTabItems by identity, since equals is not overridden.
     */
    private RequestTabItem fallbackTabItem = new RequestTabItem();
    private RequestTabItem primaryTabItem = new RequestTabItem();

    /**
     * Receives the live groupList, not a copy, after each growth or pruning.
     */
    PageLoadListener listener;
    
    private boolean showFocusList = false;
    private boolean focusMerged = false;

    /**
     * hasGetLatestItem marks a tab whose pages were read to the end; switchTab stops once the next
     * tab is already marked, so a full cycle ends the rotation.
     */
    private static class RequestTabItem { //记录当前正在请求的 tab实例，主要用于记录当前正在请求的是哪个tab的哪一页
        int navId;
        int tabId;
        boolean hasGetLatestItem;
        int currentPage;

        public void reset() {
            navId = 0;
            tabId = 0;
            hasGetLatestItem = false;
            currentPage = 0;
        }

        @Override
        public String toString() {
            return "\nRequestTabItem{" +
                    "navId=" + navId +
                    ", tabId=" + tabId +
                    ", hasGetLastestItem=" + hasGetLatestItem +
                    ", currentPage=" + currentPage +
                    '}';
        }
    }

    private SlideNextManager() {
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
    }

    /**
     * Double-checked locking; the constructor also registers the new instance with BusRegistry.
     */
    public static SlideNextManager getInstance() {
        if (instance == null) {
            synchronized (SlideNextManager.class) {
                if (instance == null) {
                    instance = new SlideNextManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the lists, sets currentIndex to -1, drops the listener and the subscription, then
     * discards the singleton, so the next getInstance builds a fresh one. The static
     * requestTabItems is cleared here as well.
     */
    public static void release() {
        if (instance != null) {
            instance.groupList.clear();
            instance.unreadList.clear();
            instance.currentIndex = -1;
            instance.setListener(null);


            if (instance.subscription != null && !instance.subscription.isUnsubscribed()) {
                instance.subscription.unsubscribe();
            }
        }
        instance = null;
        if (requestTabItems != null) {
            requestTabItems.clear();
        }
    }

    /**
     * Collects the group ids reported offline and throttles pruning. The first event only records
     * the time and queues its ids; a later event prunes only if more than 5000 ms passed since the
     * last prune and nothing is loading or sliding. Example: an event at t=0 queues its ids, one
     * at t=3000 queues more, and one at t=6000 prunes with everything queued.
     */
    public void onEventMainThread(AuthStateHolder event) {
        if (AppRuntime.isDorvatiaApp()) {
            return;
        }

        // A missing key falls back to 1, so the live update is on by default.
        boolean enable = AppConfig.loadCacheFile().getIntOrDefault(KuqunConfigKeys.slideNextLiveUpdateSwitch, 1) == 1;
        if(!enable){
            return;
        }
        if(KuQunGroupMembersManager.getInstance().shouldIgnoreLiveStatusUpdate()){
            return;
        }
        if (event != null && event.authCallback != null && event.authCallback.items != null && event.authCallback.items.length != 0) {
            LinkedList<String> downLiveChannelIds = new LinkedList<>();
            for (AuthCallback.LiveItem item : event.authCallback.items) {
                if (item != null) {
                    // Only liveStatus 0 counts as going offline; other statuses are ignored here.
                    if (item.liveStatus == 0) { //如果是下线
                        downLiveChannelIds.add(String.valueOf(item.groupId));
                    }
                }
            }
            if (downLiveChannelIds.size() == 0) {
                return;
            }
            try {
                long currentTime = System.currentTimeMillis();
                boolean canUpdate = false;
                // lastUpdateTime of 0 means no event has been seen yet, so this event cannot prune
                // and only starts the clock.
                if (lastUpdateTime > 0) {
                    canUpdate = (currentTime - lastUpdateTime) > 5000;
                } else {
                    lastUpdateTime = System.currentTimeMillis();
                }

                if (LogUtil.isLogEnabled()) {
                    LogUtil.logDebugWithTag("SlideNextManager", "currentTime - lastTime = " + (currentTime - lastUpdateTime) + ""
                            + ", canUpdate = " + canUpdate + ", isSliding =  " + isSliding);
                }
                if (!isLoading && canUpdate && !isSliding) {
                    // The queue is passed itself, not a copy; updateListLiveStatus edits and may
                    // clear it, and any ids it leaves stay queued for the next run.
                    pendingGroupIds.addAll(downLiveChannelIds);
                    updateListLiveStatus(pendingGroupIds);
                    lastUpdateTime = System.currentTimeMillis();
                } else {
                    pendingGroupIds.addAll(downLiveChannelIds);
                }
            } catch (Exception ignored) {
            }
        }
    }

    //是否正在滑动
    public void setSliding(boolean isSliding) {
        this.isSliding = isSliding;
        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("SlideNextManager", "isSliding = " + this.isSliding);
        }
    }

    /**
     * Clears lists, paging, focus data and tab items. currentIndex, currentGroupId,
     * excludeGroupId, the listener and isLoading are left as they are, so callers must re-add the
     * current entry themselves.
     */
    public void resetFields() {
        slideTabPage = null;
        unreadList.clear();
        groupList.clear();
        currentListPage = 1;
        notifyNewData = true;
        isFromRec = false;
        // Setting requestInfo to null makes the next loadNextPage rebuild it through
        // initRequestInfo.
        requestInfo = null;
        isSliding = false;
        currentTabItemIndex = 0;
        showFocusList = false;
        focusMerged = false;
        pendingGroupIds.clear();
        if (focusEntity != null) {
            focusEntity.onlineCount = 0;
            if (focusEntity.online != null) {
                focusEntity.online.clear();
            }
        }
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("connect-page", "resetFields");
        }
        if (primaryTabItem != null) {
            primaryTabItem.reset();
        }
        if (fallbackTabItem != null) {
            fallbackTabItem.reset();
        }

        if (requestTabItems != null) {
            requestTabItems.clear();
        }
    }

    //用礼物列表初始化上下滑列表
    public void initWithGiftList(int init_groupId, List<GiftInfo> list) {
        // Any non-zero liveStatus maps to 1.
        List<MiniChildBean> mList = new ArrayList<>();
        for (GiftInfo gi : list) {
            MiniChildBean mbc = new MiniChildBean();
            mbc.groupId = gi.groupId;
            mbc.imgUrl = gi.getCoverUrl();
            mbc.live_status = gi.liveStatus == 0 ? 0 : 1;
            mbc.setName(gi.name);
            mList.add(mbc);
        }
        initData(false, mList, init_groupId);
    }

    //通过导航栏的列表，初始化上下滑列表
    public void initWithSlideBarList(int init_groupId, List<KuqunSlideBarEntity> slideBarEntityList) {
        // An empty or null list returns without touching the current list.
        if (slideBarEntityList == null || slideBarEntityList.size() == 0) {
            return;
        }
        List<MiniChildBean> mList = new ArrayList<>();
        List<String> channleIdList = new ArrayList<>();
        for (KuqunSlideBarEntity kbe : slideBarEntityList) {
            // Keeps only entries with a positive group id and a positive live status, skipping ids
            // already taken. The string id list removes duplicates, so the first occurrence wins.
            if (kbe != null && kbe.recMore != null && kbe.recMore.group_id > 0
                    && !channleIdList.contains(String.valueOf(kbe.recMore.group_id))
                    && kbe.recMore.live_status > 0) {
                MiniChildBean mbc = new MiniChildBean();
                mbc.groupId = kbe.recMore.group_id;
                mbc.imgUrl = kbe.recMore.img;
                mbc.live_status = kbe.recMore.live_status == 0 ? 0 : 1;
                mbc.setName(kbe.recMore.name);
                mList.add(mbc);
                channleIdList.add(String.valueOf(mbc.groupId));
            }
        }
        initData(false, mList, init_groupId);
    }

    /**
     * Copies the room, owner and mode fields that the filter in realInitData and the UI read.
     */
    public void initWithChildList(List<ChildBean> childBeansList, int init_groupId) {
        List<MiniChildBean> mList = new ArrayList<>();
        for (ChildBean cb : childBeansList) {
            MiniChildBean mbc = new MiniChildBean();
            mbc.groupId = cb.groupId;
            mbc.imgUrl = cb.getImgUrl();
            mbc.live_status = cb.liveStatus == 0 ? 0 : 1;
            mbc.live_mode = cb.liveMode;
            mbc.setName(cb.getGroupName());
            mbc.setNickName(cb.getNickName());
            mbc.setGroupName(cb.getGroupName());
            mbc.fxRoomId = cb.fxRoomId;
            mbc.captain = cb.ownerId;
            mbc.room_type = cb.room_type;
            mList.add(mbc);
        }
        initData(false, mList, init_groupId);
    }

    //初始化数据
    public void initData(boolean isFromRecTabs, List<MiniChildBean> list, int init_group_id) {
        initDataWithPage(isFromRecTabs, null, list, init_group_id);
    }

    public void initDataWithPage(boolean isFromRecTabs, SlideTabPage page, List<MiniChildBean> list, int init_group_id) {
        // Clears the exclusion before the rebuild; updateExcludedGroup calls realInitData
        // directly, so it keeps its exclusion.
        excludeGroupId = 0;
        realInitData(isFromRecTabs, page, list, init_group_id, false);
    }

    /**
     * Rebuilds the list around init_group_id. It filters the input, inserts the group if it is
     * missing, rotates it to index 0, marks everything unread, and loads more if the list is
     * short.
     */
    public void realInitData(boolean isFromRecTabs, SlideTabPage page, List<MiniChildBean> list, int init_group_id, boolean isFocusTabFirst) {
        if (list != null && LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("SlideNextManager", "带列表进来数量 = " + list.size());
        }
        List<MiniChildBean> mNewList = list == null ? new ArrayList<>() : list;
        // Reset runs before showFocusList and slideTabPage are set, because it would clear them.
        resetFields();
        showFocusList = isFocusTabFirst;
        currentGroupId = init_group_id;
        this.slideTabPage = page;
        for (MiniChildBean mbc : mNewList) { //增加切换频道数据源筛选
            if (mbc == null) {
                continue;
            }
            // Entries flagged as taken offline by the socket are dropped even if they are the
            // initial group; that group is then re-added as a bare entry below.
            if (mbc.isNoOnLiveUpdateBySocket) {
                if (LogUtil.debugEnabled) {
                    LogUtil.logDebugWithTag("SlideNextManager", "realInitSlideMangerData 过滤 下线主播 = " + mbc);
                }
                continue;
            }
            // Keeps entries that are live or have a non-zero live mode, and always keeps the
            // initial group. The exclusion still applies to every entry, including the initial
            // group.
            if (!(mbc.live_status == 0 && mbc.live_mode == 0) || mbc.groupId == init_group_id) { //帅选
                if(excludeGroupId == mbc.groupId) {
                    continue;
                }
                groupList.add(mbc);
            }
        }
        notifyNewData = !isFromRecTabs && groupList.size() > 1;
        isFromRec = isFromRecTabs;

        MiniChildBean newMBC = new MiniChildBean();
        newMBC.groupId = init_group_id;
        // The probe bean carries only groupId, so the lookup finds the real entry only if
        // MiniChildBean equality compares group ids.
        int index = groupList.indexOf(newMBC);
        if (index < 0) {
            LogUtil.logDefault("torahlog 初始化列表没有包含当前群！");
            groupList.add(0, newMBC);
            index = groupList.indexOf(newMBC);
        }

        // Each pass moves the head to the tail. Example: [A,B,C,D] with C at index 2 becomes
        // [B,C,D,A], then [C,D,A,B].
        if (groupList.size() > 1 && index != 0) { //旋转列表
            for (int i = 0; i < index; i++) {
                groupList.add(groupList.remove(0));
            }
        }

        currentIndex = groupList.indexOf(newMBC);
        // The current entry counts as unread until setCurrentGroupId removes it.
        unreadList.addAll(groupList);

        // Loads more once three or fewer unread entries remain; the 200 limit caps total growth.
        if (unreadList.size() <= 3 && groupList.size() < 200) {
            loadNextPage();
        }
    }

    private void initRequestInfo() {
        requestInfo = new ClassifyTabRequestInfo();
        if (!AppRuntime.isHostApp()) {
            requestInfo.navId = defaultNavId;
        }
        if (isFromRec && slideTabPage != null) {
            // Continues after the page the recommendation tab already showed. Example: if that tab
            // is on page 2, the request asks for page 3.
            currentListPage = slideTabPage.getCurrentPage() + 1;
            requestInfo.tabId = slideTabPage.getTabType();
            if (LogUtil.debugEnabled) {
                LogUtil.logDebugWithTag("connect-page", "initRequestInfo 复用推荐tab的currentPage=" + currentListPage + ",tabId=" + requestInfo.tabId);
            }
        } else {
            currentListPage = 1;
            if (AppRuntime.isYushengApp()) {
                requestInfo.tabId = tabIdSpecial;
            } else if (AppRuntime.isHostApp()) {
                requestInfo.tabId = tabIdAlt;
            } else {
                requestInfo.tabId = defaultTabId;
            }
            if (LogUtil.debugEnabled) {
                LogUtil.logDebugWithTag("connect-page", "initRequestInfo currentPage=1,tabId=" + requestInfo.tabId);
            }
        }
    }

    //更新当前群
    public void setCurrentGroupId(int groupId, boolean faShao) {
        MiniChildBean tmpMBC = new MiniChildBean();
        tmpMBC.groupId = groupId;
        int tmpCurrentIndex = groupList.indexOf(tmpMBC);
        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("torahlogslide", "setCurrentGroupId -- currentIndex:" + currentIndex + " " + (currentGroupId == groupId) + " isOnNewBundle:" + faShao);
        }

        boolean originRecInitInvalid = currentIndex == 0 && currentGroupId == groupId;

        if (tmpCurrentIndex > -1) {
            currentIndex = tmpCurrentIndex;
            tmpMBC = groupList.get(tmpCurrentIndex);
        } else {
            groupList.add(tmpMBC);//加进去，保证当前列表中一定有当前群
            currentIndex = groupList.indexOf(tmpMBC);
        }

        if (faShao && !originRecInitInvalid) { //没设置列表数据时，清理旧的
            if (LogUtil.isLogEnabled()) {
                LogUtil.logWarn("torahlogslide", "没设置列表数据，清理旧的");
            }
            resetFields();
            groupList.add(tmpMBC);//加进去，保证当前列表中一定有当前群
            currentIndex = groupList.indexOf(tmpMBC);
        }

        currentGroupId = groupId;
        // Removing the entry marks it read. After a faShao reset, unreadList is already empty and
        // this removes nothing.
        unreadList.remove(tmpMBC);
        // A single-entry list has nothing to announce, so later merged pages carry notifyNewData
        // false.
        if (groupList.size() == 1) {
            notifyNewData = false;
        }

        //加载下一页
        if (unreadList.size() <= 3 && groupList.size() < 200) {
            loadNextPage();
        }
    }

    /**
     * Returns a snapshot copy of the list; the entries inside are shared, not copied.
     */
    public List<MiniChildBean> getGroupList() {
        return new ArrayList<>(groupList);
    }

    /**
     * Allows only one request at a time. The success, failure and network-error callbacks clear
     * it.
     */
    private volatile boolean isLoading = false;

    private void loadNextPage() {
        if (isLoading) {
            return;
        }
        isLoading = true;

        if (requestInfo == null) {
            initRequestInfo();
        }

        // A recommendation list restarting at page 1 clears the rooms already marked as shown.
        if (isFromRec && currentListPage == 1) { //第一页请求，清空当前已过曝过的房间列表
            RoomExpoRecommender.INSTANCE.clearExpoRecommendRooms();
        }
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("connect-page", String.format("请求上下滑接口，isFromRec=%b currentPage=%d", isFromRec, currentListPage));
        }
        requestSlideList();
    }

    private void requestSlideList() {
        if (requestInfo == null) {
            return;
        }
        // Each call builds a new loader; the callback reads the manager's fields when the response
        // arrives, not when the request is sent.
        new ClassifyListLoader().loadClassifyList(requestInfo, currentListPage, new ResponseCallback<KuQunClassifyListEntity>() {
            @Override
            public void onSuccess(KuQunClassifyListEntity o) {
                KuQunClassifyListEntity entity = o;
                handleEntity(entity);
            }

            public void handleEntity(KuQunClassifyListEntity entity) {
                boolean needLoadNextTabData = false;
                if (entity != null) {
                    if (currentIndex == -1) {
                        return;
                    }

                    // Keeps the page number that was actually requested, to report it to the
                    // listener after currentListPage moves on.
                    int page = currentListPage;

                    currentListPage++;

                    int listSize = groupList.size();

                    if (LogUtil.isDebugEnabled()) {
                        LogUtil.logDebugWithTag("SlideNextManager", "currentListPage = " + page +
                                "\ntabid 列表数" + requestTabItems +
                                ((requestInfo != null) ? ("\nrequestInfo.navId = " + requestInfo.navId + ", requestInfo.tabId = " + requestInfo.tabId) : "") +
                                "\ncall - 增加之前,总列表:" + groupList + "\n未读列表:" + unreadList);
                    }
                    try {
                        // The focus list is merged only into the first response after a reset;
                        // focusMerged blocks repeats.
                        if (showFocusList && !focusMerged && focusEntity != null && focusEntity.online != null && focusEntity.online.size() > 0) {
                            if (entity.mChildBeanArrayList == null) {
                                entity.mChildBeanArrayList = new ArrayList<>();
                            }

                            if (LogUtil.isLogEnabled()) {
                                LogUtil.logDebugWithTag("SlideNextManager", "关注列表：" + focusEntity.online + "\n首页首个列表:" + entity.mChildBeanArrayList);
                            }

                            // Prepending puts the followed rooms first, so they win the duplicate
                            // check below.
                            entity.mChildBeanArrayList.addAll(0, focusEntity.online);

                            if (LogUtil.isLogEnabled()) {
                                LogUtil.logDebugWithTag("SlideNextManager", "添加关注列表后 - 总个数" + entity.mChildBeanArrayList.size() + "\n添加后内容:" + entity.mChildBeanArrayList);
                            }

                            focusMerged = true;
                        }
                    } catch (Exception e) {
                        if (LogUtil.isLogEnabled()) {
                            LogUtil.logDebugWithTag("SlideNextManager", "添加关注列表后 - e = " + e);
                        }
                    }

                    if (entity.mChildBeanArrayList != null && entity.mChildBeanArrayList.size() > 0) { //筛去已有的列表
                        List<MiniChildBean> newSlideList = new ArrayList<>();
                        for (MiniChildBean childBean : entity.mChildBeanArrayList) {
                            // Only entries with live status 1 that are not already present and not
                            // excluded are added. The duplicate check looks at groupList only, not
                            // at earlier entries of the same response.
                            if (childBean.live_status == 1
                                    && !groupList.contains(childBean)
                                    && childBean.groupId != excludeGroupId) {
                                childBean.setNotifyNewData(notifyNewData);
                                childBean.setNeedSelectWhenBack(isFromRec); //如果是推荐tab页，则需要附带选中状态
                                newSlideList.add(childBean);
                            }
                        }

                        if (newSlideList.size() > 0) {

                            int addedIndex;

                            // With nothing unread, the new page goes opposite the current
                            // position. Example: size 6 with currentIndex 4 gives (4+3)%6=1. A
                            // one-entry list uses index 0.
                            if (unreadList.size() == 0) { //当前页面没有未滑动的数据列表：插在中间的位置
                                int middleIndex = 0;
                                if (groupList.size() > 1) {
                                    middleIndex = (currentIndex + (groupList.size() / 2)) % groupList.size();
                                }
                                addedIndex = middleIndex;
                            } else { //当前页面有未滑动的数据列表：根据未读数据计算插入位置
                                addedIndex = getAddedIndex();
                            }
                            groupList.addAll(addedIndex, newSlideList);
                            // Inserting at or before the current entry shifts it, so the list is
                            // rotated once per new entry, which brings the current entry back to
                            // currentIndex. Example: [A,B,C] with C at 2, inserting X,Y at 1,
                            // gives [A,X,Y,B,C], then [Y,B,C,A,X], and C is at 2 again.
                            if (addedIndex <= currentIndex) {
                                for (int i = 0; i < newSlideList.size(); i++) {
                                    groupList.add(groupList.remove(0));
                                }
                            }
                            unreadList.addAll(newSlideList);

                            if (LogUtil.isDebugEnabled()) {
                                LogUtil.logDebugWithTag("SlideNextManager",
                                        "添加之前:" + listSize + " 拉取最新数据+" + entity.mChildBeanArrayList.size() +
                                                " 添加之后:" + groupList.size() + " 添加位置:" + addedIndex + "\n添加后:" + groupList);
                            }
                        }
                    }

                    // nextPage 1 means the server has more pages for this tab.
                    boolean isCanLoadNextPage = entity.nextPage == 1;
                    if (!isCanLoadNextPage) {
                        //没有下一页时切换到下一个tab
                        needLoadNextTabData = switchTab();
                        // Resetting after switchTab means the next request starts at page 1, even
                        // for a newly switched tab.
                        currentListPage = 1; //重置为第一页
                        LogUtil.logDebugWithTag("connect-page", "上下滑拉完所有数据，重新回到currentPage=1");
                    }

                    //回调
                    int listSize2 = groupList.size();
                    // Notifies only if the list grew, so an all-duplicate page stays silent.
                    if (listSize2 > 0 && listSize != listSize2) {
                        if (listener != null) {
                            listener.onPageLoaded(true, page, isCanLoadNextPage, groupList);
                        }
                    }
                }
                isLoading = false;
                // Runs after isLoading is cleared; before that, loadNextPage would return at once.
                if (needLoadNextTabData) { //需要触发加载新的tab数据
                    loadNextPage();
                }
            }

            @Override
            public void onFail(Integer errorCode, String statusMessage) {
                // A failed response tries the fallback tab; a network error only clears the flag
                // and waits for the next trigger.
                isLoading = false;
                handleAbnormalData();
            }

            @Override
            public void onNetworkError() {
                isLoading = false;
            }
        });
    }


    //请求失败时，切换到默认通道重新拉取数据
    private void handleAbnormalData() {
        // Does nothing when there is only one tab or when the fallback tab is already the one
        // being requested, which prevents an endless retry loop.
        if (requestTabItems == null || requestTabItems.size() <= 1) { //没有多个通道时不处理
            return;
        }
        if (requestInfo != null && fallbackTabItem != null && requestInfo.tabId == fallbackTabItem.tabId) { //如果正在请求默认通道，就不再重复请求
            return;
        }
        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("SlideNextManager", "处理异常数据-前"
                    + ", currentListPage = " + currentListPage + "\ntabid 列表数" + requestTabItems +
                    ((requestInfo != null) ? ("\nrequestInfo.navId = " + requestInfo.navId + ", requestInfo.tabId = " + requestInfo.tabId) : ""));
        }
        //切换到默认通道

        currentTabItemIndex = requestTabItems.indexOf(fallbackTabItem);
        requestInfo.tabId = fallbackTabItem.tabId;
        requestInfo.navId = fallbackTabItem.navId;
        currentListPage = 1;


        if (LogUtil.isLogEnabled()) {
            LogUtil.logDebugWithTag("SlideNextManager", "处理异常数据-后"
                    + ", currentListPage = " + currentListPage + "\ntabid 列表数" + requestTabItems +
                    ((requestInfo != null) ? ("\nrequestInfo.navId = " + requestInfo.navId + ", requestInfo.tabId = " + requestInfo.tabId) : ""));
        }
        // isLoading was cleared by onFail before this call, so the request goes out.
        loadNextPage();
    }

    /**
     * 如果切换成功，就return true，否则返回false
     */
    public boolean switchTab() {
        // With one tab or none there is nothing to switch to, and the caller then simply restarts
        // at page 1.
        if (requestTabItems.size() <= 1) {
            return false;
        }
        try {
            RequestTabItem currentItem = requestTabItems.get(currentTabItemIndex % requestTabItems.size());
            currentItem.hasGetLatestItem = true;
            if (LogUtil.isLogEnabled()) {
                LogUtil.logDebugWithTag("SlideNextManager", "currentTabItemIndex = " + currentTabItemIndex + ", requestTabItems.size() = " + requestTabItems.size());
            }
            // Example: with 3 tabs and index 2, tab 2 is marked as finished and the index becomes
            // 3, which selects tab 0.
            RequestTabItem nextItem = requestTabItems.get(++currentTabItemIndex % requestTabItems.size()); //设置切换到下一个tab

            // Returns false once every tab has been marked, which ends the automatic chaining of
            // requests.
            if (nextItem.hasGetLatestItem) { //如果又回到了原地，就算了，说明有问题
                return false;
            }

            requestInfo.tabId = nextItem.tabId;
            requestInfo.navId = nextItem.navId;
            currentListPage = nextItem.currentPage;

            if (LogUtil.isLogEnabled()) {
                LogUtil.logDebugWithTag("SlideNextManager", "item.tabId = " + nextItem.tabId + ", item.navId = " + nextItem.navId + ", currentPage = " + currentListPage);
            }
            return true;

        } catch (Exception e) {
            if (LogUtil.isLogEnabled()) {
                LogUtil.logException(e);
            }
            return false;
        }
    }

    /**
     * Picks where a new page goes while unread entries remain. If the unread entries are adjacent
     * in groupList, it inserts just beyond whichever end is farther from the current entry.
     * Example: unread at 3, 4, 5 with currentIndex 0: since |3| is not greater than |5|, the index
     * is 6. Otherwise it takes the first unread position that is not directly next to the current
     * entry.
     */
    private int getAddedIndex() { //获取新数据的插入位置
        int index = 0;
        int size = unreadList.size();
        if (size > 1) {
            boolean hasSameJudge = true;
            for (int i = 0; i < unreadList.size() - 1; i++) {
                MiniChildBean childBean = unreadList.get(i);
                int thisIndex = groupList.indexOf(childBean);
                int nextIndex = groupList.indexOf(unreadList.get(i + 1));
                int number = thisIndex - nextIndex;
                // Adjacency is checked by index difference only, so a run that wraps from the last
                // index to 0 counts as not adjacent.
                if (number != 1 && number != -1) {
                    hasSameJudge = false;
                    break;
                }
            }
            if (hasSameJudge) { //相邻未读
                int firstIndex = groupList.indexOf(unreadList.get(0));
                int lastIndex = groupList.indexOf(unreadList.get(unreadList.size() - 1));

                if (Math.abs(firstIndex - currentIndex) > Math.abs(lastIndex - currentIndex)) {
                    index = firstIndex;
                } else {
                    index = lastIndex + 1;
                }

                if (LogUtil.isDebugEnabled()) {
                    LogUtil.logDebugWithTag("torahlog SlideNextManager", "getAddedIndex -连续 " + " firstIndex:" + firstIndex + " lastIndex:" + lastIndex + " currentIndex:" + currentIndex + " addedIndex:" + index);
                }
            } else {//多个不相邻未读
                for (MiniChildBean childBean : unreadList) {
                    index = groupList.indexOf(childBean);
                    //1、新加进来的在刚滑出去的后一个
                    //2、新加进来的在即将滑出去的前一个
                    if ((index + 1) % groupList.size() == currentIndex
                            || (currentIndex + 1) % groupList.size() == index) {
                        // Skips positions touching currentIndex on either side, modulo the size,
                        // so new rooms do not appear right beside the one on screen.
                        continue;
                    } else {
                        return index;
                    }
                }
            }
        } else if (unreadList.size() == 1) {
            // A single unread entry gives its own position, so new entries go just before it.
            index = groupList.indexOf(unreadList.get(0));
        }

        return index;
    }


    //更新信息
    public void updateGroupInfo(KunQunChatGroupInfo info) {
        MiniChildBean mbc = new MiniChildBean();
        mbc.groupId = info.getGroupId();
        // The lock keeps the lookup and the write together against concurrent pruning or merging.
        synchronized (groupList) {
            int index = groupList.indexOf(mbc);
            if (index > -1 && index < groupList.size()) {
                MiniChildBean item = groupList.get(index);
                item.imgUrl = info.getGroupImg();
                item.setName(info.getName());
            } else {
                if (LogUtil.isDebugEnabled()) {
                    LogUtil.logWarn("torahlog SlideNextManager", "updateGroupInfo -不正常现象 kuqunInfo:" + info);
                }
                mbc.imgUrl = info.getGroupImg();
                mbc.setName(info.getName());
                // A group that is not found is appended with the new info, so the list always
                // holds it.
                groupList.add(mbc);
            }
        }
    }

    public void updateExcludedGroup(int oldGroupId, int newGroupId) {
        // The old id is stored even on the early return, so it stays excluded from later merges.
        this.excludeGroupId = oldGroupId;
        if (oldGroupId == newGroupId || oldGroupId == 0 || newGroupId == 0) {
            return;
        }
        // Rebuilds around the new group from a copy of the current list; the copy is needed
        // because realInitData clears groupList before reading its input.
        realInitData(isFromRec, slideTabPage, new ArrayList<>(groupList), newGroupId, false);
    }

    /**
     * Time of the last prune in milliseconds; 0 means no auth event has been handled yet.
     */
    public long lastUpdateTime = 0;

    /**
     * Removes offline groups from both lists. Entries within two places of the current one, and
     * the current entry itself, are never removed.
     */
    private void updateListLiveStatus(LinkedList<String> ids) { //删掉列表中已经下线群
        synchronized (groupList) {
            long oldSize = groupList.size();
            // Lists of five or fewer entries are never pruned.
            if (oldSize <= 5) {
                return;
            }
            int oldcurrentIndex = currentIndex;
            List<MiniChildBean> removeList = new ArrayList<>();
            MiniChildBean currentItem = null;
            try {
                //排除当前位置前后共5个
                int index;
                for (int i = 0; i < 5; i++) {
                    // The window spans currentIndex-2 to +2 modulo the size. Example: size 10 with
                    // currentIndex 0 gives 8, 9, 0, 1, 2. Their ids are dropped from the queue for
                    // good, not deferred.
                    index = (currentIndex - 2 + groupList.size() + i) % groupList.size();
                    MiniChildBean temp = groupList.get(index);
                    ids.removeAll(Collections.singleton(String.valueOf(temp.groupId)));
                    if (LogUtil.isLogEnabled()) {
                        LogUtil.logDebugWithTag("SlideNextManager", "当前上下5个， " +
                                "第" + i + ", 内容 = " + temp + ", currentIndex = " + currentIndex);
                    }
                }
            } catch (Exception e) {
                if (LogUtil.isLogEnabled()) {
                    LogUtil.logDebugWithTag("SlideNextManager", "updateListLiveStatus, e = " + e);
                }
            }

            if (ids.isEmpty()) {
                return;
            }
            if ((currentIndex < groupList.size()) && (currentIndex >= 0)) {
                currentItem = groupList.get(currentIndex);
                if (currentItem != null && currentItem.groupId > 0) {
                    ids.removeAll(Collections.singleton(String.valueOf(currentItem.groupId)));
                }
            }

            for (MiniChildBean childBean : groupList) { //过滤掉已经下线的所有群
                if (ids.contains(String.valueOf(childBean.groupId)) && !removeList.contains(childBean)) {
                    removeList.add(childBean);
                }
            }
            if (removeList.size() == 0) {
                return;
            }
            if (LogUtil.isLogEnabled()) {
                LogUtil.logDebugWithTag("SlideNextManager", "list = " + groupList +
                        "\n, unreadList = " + unreadList);
            }
            groupList.removeAll(removeList);
            unreadList.removeAll(removeList);
            // currentItem may still be null here, in which case the lookup gives -1 and
            // currentIndex is left unchanged.
            int newCurrentIndex = groupList.indexOf(currentItem);

            if(currentItem != null && newCurrentIndex >= 0){ //检测当前index是不是还有值
                currentIndex = groupList.indexOf(currentItem);
            }

            int newSize = groupList.size();

            if (LogUtil.isLogEnabled()) {
                LogUtil.logDebugWithTag("SlideNextManager", "authorDownIds = " + ids +
                        ", removeList = " + removeList +
                        ", currentIndex = " + currentIndex + ", oldcurrentIndex = " + oldcurrentIndex + ", newCurrentIndex = " + newCurrentIndex);

                LogUtil.logDebugWithTag("SlideNextManager", "oldSize = " + oldSize + ",newSize = " + newSize + "\n删除后结果，" +
                        "list = " + groupList +
                        "\n, unreadList = " + unreadList);
            }

            if (newSize > 0 && oldSize != newSize) {
                if (listener != null) {
                    // isLoadMore false tells the listener this change is a prune, not a new page.
                    listener.onPageLoaded(false, currentListPage, true, groupList);
                }
            }

            // Clears the caller's list, which is pendingGroupIds, so handled ids are not applied
            // again.
            ids.clear();
            removeList.clear();
        }
    }

    public void setListener(PageLoadListener listener) {
        this.listener = listener;
    }

    /**
     * isLoadMore is true for merged pages and false for prunes; newList is the live groupList
     * itself.
     */
    interface PageLoadListener {
        void onPageLoaded(boolean isLoadMore, int currentPage, boolean isCanLoadNextPage, List<MiniChildBean> newList);
    }
}
