/*
 * Loads pages of the general recommend room list (request type 1) for the slide viewer. Each
 * accepted page goes into the cachedRooms queue. appendRoomList then rebuilds the host list,
 * interleaving queued rooms after the current position by each room's interval. fillFromCache
 * appends queued rooms not yet in the list. Failures post RoomListRefreshEvent while no page has
 * been accepted.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.network.CountHasNextListCallback;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.ProtocolConfig;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.RecommendRoomListProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.promote.entity.SlideRoomListEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;
import com.zaltatro.dorvatia.event.RoomListRefreshEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 快速上下滑动，推荐页面    requestType == 1
 */
public class SlideRoomRecommendPageDelegate extends BaseRoomPager {
    private boolean requesting;

    /**
     * Number of accepted pages; the next request asks for page pageIndex2 + 1.
     */
    private int pageIndex2 = 0;

    public SlideRoomRecommendPageDelegate(SlideRoomHost host) {
        super(host);
        this.requestType = 1;
    }

    @Override
    public boolean canLoadNextPage(RequestParam requestParam) {
        return hasMore;
    }

    /**
     * Queue of fetched rooms waiting to be inserted. interleaveRecommendRooms removes rooms from
     * its head, while fillFromCache leaves it unchanged.
     */
    private LinkedList<MobileLiveRoomListItemEntity> cachedRooms = new LinkedList<>();

    @Override
    public void loadNextPage(final RequestParam requestParam) {
        if (!canLoadNextPage(requestParam)) {
            host.onDataRequestFail(requestType, requestParam);
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        final RecommendRoomListProtocol protocol = new RecommendRoomListProtocol(AppFacade.getApplication());
        RecommendRoomListProtocol.Builder params = RecommendRoomListProtocol.Builder.create()
                .setSlideMode(true)
                .setPage(pageIndex2 + 1)
                .setPageSize(20)
                .setPageIndex(pageIndex)
                .setRoomId(host.getCurrent().getRoomId())
                .setKugouId(host.getCurrent().getKugouId())
                .setRecommendType(host.getRecommendType())
                .setEnterRoomSource(host.getEnterRoomSource())
                .setSongName(host.getSongName())
                .setSongHash(host.getSongHash())
                .setSingerName(host.getSingerName())
                .setCid(host.getCid());

        if (ProtocolConfig.mode == 0 && params.getPage() == 1) {
            RecommendRoomExpoCache.getInstance().removeType3Rooms();
        }
        protocol.request(params, new CountHasNextListCallback<SlideRoomListEntity>() {
            @Override
            public void onPageLoaded(boolean hasNextPage, List<SlideRoomListEntity> list) {
                requesting = false;
                // hasMore follows hasNextPage from each response.
                hasMore = hasNextPage;
                // An empty page, or one that converts to no rooms, fails with 200002, which also
                // clears hasMore.
                if (list == null || list.isEmpty()) {
                    onFail(200002, "数据异常");
                    return;
                }
                List<MobileLiveRoomListItemEntity> datas = LiveRoomEntityFactory.toRoomListItems(list, true);
                if (datas == null || datas.size() == 0) {
                    onFail(200002, "数据异常");
                    return;
                }
                // A page counts only when containsNewRooms accepts it; otherwise it fails like an
                // empty page.
                if (containsNewRooms(datas)) {
                    pageIndex2 += 1;
                    appendRoomList(datas, requestParam);
                    if (pageIndex2 == 1) {//初次加载才去刷新房间列表中的房间id
                        EventBus2.getDefault().post(new RoomListRefreshEvent());
                    }
                } else {
                    onFail(200002, "数据异常");
                }
            }

            @Override
            public void onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer errorCode, String msg) {
                requesting = false;
                // A network error (100000) keeps hasMore so that a later call can retry; any other
                // failure stops paging.
                if (errorCode != 100000) {
                    hasMore = false;
                }
                // Together with the success branch, listeners get a refresh event after the first
                // accepted page, or on any failure before one.
                if (pageIndex2 == 0) {
                    EventBus2.getDefault().post(new RoomListRefreshEvent());
                }
                host.onDataRequestFail(requestType, requestParam);
            }
        });
    }

    private void appendRoomList(List<MobileLiveRoomListItemEntity> data, RequestParam requestParam) {
        cachedRooms.addAll(data);
        // Copied because the host list is cleared before the interleaved result is added back.
        List<MobileLiveRoomListItemEntity> sourceList = new ArrayList<>(host.getCurrentList());
        host.getCurrentList().clear();
        host.getCurrentList().addAll(interleaveRecommendRooms(sourceList));
        host.onDataChange(requestType, false);
    }

    /**
     * Returns true only when at least one queued room not already in the host list was appended.
     */
    public boolean fillFromCache() {
        if (cachedRooms.isEmpty()) {
            return false;
        }
        List<MobileLiveRoomListItemEntity> list = ListUtils.filterDuplicates(cachedRooms, host.getCurrentList());
        if (list == null || list.isEmpty()) {
            return false;
        } else {
            host.getCurrentList().addAll(list);
            host.onDataChange(requestType, false);
            return true;
        }
    }

    /**
     * Returns srcData with queued rooms inserted after an anchor, where a room with interval n
     * lands after n more source rooms. The anchor starts at the current position and moves one
     * further for each seen room after it. It then moves to the last source room with a
     * non-negative interval, and past a run of followed rooms when follow priority applies.
     */
    public List<MobileLiveRoomListItemEntity> interleaveRecommendRooms(List<MobileLiveRoomListItemEntity> srcData) {
        if (cachedRooms.isEmpty() || srcData.isEmpty()) {
            return srcData;
        }
        List<MobileLiveRoomListItemEntity> result = new ArrayList<>();
        // 待插入的推荐房间索引
        int lastInsertIndex = host.getCurrentPosition();
        int currentIndex = lastInsertIndex + 1;
        int traverseStartIndex = lastInsertIndex; // 起始遍历位置

        for (int j = currentIndex; j < srcData.size(); j++) {
            if (srcData.get(j).isHaveSeenFlag()) { // 若用户端标记为以看过，则跳过
                traverseStartIndex = traverseStartIndex + 1;
            }
        }

        // Follow priority needs the config flag, a recommend type other than 2, and a followed
        // room right after the current one.
        boolean followPriorityFlag = FAConstant.isSlideTopDataBehindFollow();
        if (followPriorityFlag && host.getRecommendType() != 2 && currentIndex < srcData.size()) {
            followPriorityFlag = srcData.get(currentIndex).isFollow();
        } else {
            followPriorityFlag = false;
        }

        // lastInsertIndex grows only across followed rooms that directly follow it.
        // traverseStartIndex ends at the last room with a non-negative interval.
        for (int j = traverseStartIndex + 1; j < srcData.size(); j++) {
            MobileLiveRoomListItemEntity item = srcData.get(j);
            if (item.isFollow() && lastInsertIndex == j - 1) {
                lastInsertIndex = j;
            }
            if (item.getInterval() >= 0) {
                traverseStartIndex = j; // 这代表计算最新推荐列表中下一次插入具体位置的开始坐标
            }
        }
        if (followPriorityFlag && lastInsertIndex > traverseStartIndex) {
            traverseStartIndex = lastInsertIndex;
        }

        // Example: current position 0, rooms A to E unseen, unfollowed and with negative
        // intervals, and queue [R1 interval 1, R2 interval 1]. R1 goes in at i = 2 since 1 + 0 <
        // 2, which moves the anchor to 1. R2 goes in at i = 3 since 1 + 1 < 3. Result: A, B, R1,
        // C, R2, D, E.
        for (int i = 0; i < srcData.size(); i++) {
            MobileLiveRoomListItemEntity nextCache = cachedRooms.peek();
            // A head room with a negative interval stops draining, and rooms whose turn comes
            // after the end of the list stay queued.
            while (!cachedRooms.isEmpty() && nextCache != null && nextCache.getInterval() >= 0 && (nextCache.getInterval() + traverseStartIndex < i)) {
                cachedRooms.poll();
                // A polled room already in the result is dropped without moving the anchor.
                if (!result.contains(nextCache)) {
                    traverseStartIndex = i - 1;
                    result.add(nextCache);
                }
                nextCache = cachedRooms.peek();
            }
            result.add(srcData.get(i));
        }
        return result;
    }

    @Override
    public boolean isLoading() {
        return requesting;
    }
}
