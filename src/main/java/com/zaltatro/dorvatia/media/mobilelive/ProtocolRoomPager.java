/*
 * Pages rooms through an injected MediaRequest, buffering results in cachedRooms and handing them
 * to the host at most twenty at a time. loadNextPage drains the buffer when it is non-empty and
 * otherwise asks the network for page pageNumber + 1; a successful batch is reported, checked for
 * new rooms, buffered and drained. setRequestProtocol must be called first, or every load fails at
 * once.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;
import com.zaltatro.dorvatia.event.KumaoLiveCountEvent;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProtocolRoomPager extends BaseRoomPager {
    /**
     * Set before a network request and cleared on both the success and failure paths, so only one
     * request is in flight.
     */
    private boolean loading;
    /**
     * Last page fetched; starts at 1, so the first network request asks for page 2 unless
     * setPageNumber changes it.
     */
    private int pageNumber = 1;
    private MediaRequest requestProtocol;
    private int requestPageSize;
    private List<MobileLiveRoomListItemEntity> cachedRooms = new ArrayList<MobileLiveRoomListItemEntity>();

    public ProtocolRoomPager(SlideRoomHost host) {
        super(host);
        requestType = 2;
    }

    @Override
    public void loadNextPage(RequestParam requestParam) {
        if (!canLoadNextPage(requestParam) || requestProtocol == null) {
            host.onDataRequestFail(requestType, requestParam);
        } else {
            if (cachedRooms.isEmpty()) {
                requestFromNetwork(requestParam);
            } else {
                loadFromCache(requestParam);
            }
        }
    }

    private void loadFromCache(RequestParam requestParam) {
        List<MobileLiveRoomListItemEntity> rooms = new ArrayList<MobileLiveRoomListItemEntity>();
        // With 45 cached rooms, the first call takes rooms 0-19 and keeps 25, the next keeps 5,
        // the third empties the buffer.
        if (cachedRooms.size() > 20) {
            // load 20 rooms
            List<MobileLiveRoomListItemEntity> tmp = new ArrayList<MobileLiveRoomListItemEntity>(cachedRooms);
            rooms.addAll(tmp.subList(0, 20));
            cachedRooms.clear();
            cachedRooms.addAll(tmp.subList(20, tmp.size()));
        } else {
            rooms.addAll(cachedRooms);
            cachedRooms.clear();
        }

        // Prepended batches are reversed before they are put at the front of the host list.
        if (requestParam.isPrepend()) {
            Collections.reverse(rooms);
        }
        appendRooms(rooms, requestParam);
    }

    private void requestFromNetwork(final RequestParam requestParam) {
        // A call made while loading returns without any host callback.
        if (loading) {
            return;
        }

        // 0 (unset) or anything above 20 becomes 20; 10 stays 10.
        if (requestPageSize > 20 || requestPageSize == 0) {
            requestPageSize = 20;
        }
        loading = true;
        requestProtocol.requestRoomList(pageNumber + 1, requestPageSize,
                new ILiveRoomListEntity.RoomListCallback() {
                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // A null code counts as 200000; any code except 100000, the one
                        // onNetworkError uses, clears hasMore and stops further paging.
                        int code = errorCode == null ? 200000 : errorCode.intValue();
                        if (code != 100000) {
                            hasMore = false;
                        }
                        loading = false;
                        host.onDataRequestFail(requestType, requestParam);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(100000, "当前没有网络,请检查网络设置");
                    }

                    @Override
                    public void onSuccess(boolean hasMore, List<MobileLiveRoomListItemEntity> result) {
                        loading = false;
                        // The parameter shadows the field, hence the qualified name; pageNumber
                        // advances even if the batch is rejected below.
                        ProtocolRoomPager.this.hasMore = hasMore;
                        pageNumber++;

                        reportRoomBatch(result);

                        // An empty batch, or one whose rooms are all already in the host list,
                        // fails with 200002, which also clears hasMore.
                        if (result == null || result.isEmpty()
                                || !containsNewRooms(result)) {
                            onFail(200002, "数据异常");
                            return;
                        }
                        cachedRooms.addAll(result);
                        loadFromCache(requestParam);
                    }
                });
    }

    /**
     * 酷猫直播间数量超过配置的阈值时发送事件
     */
    private void reportRoomBatch(List<MobileLiveRoomListItemEntity> rooms) {
        int kumaoLiveCount = 0;
        if (rooms != null) {
            if (rooms.size() > 0) {
                MobileLiveRoomListItemEntity firstKumaoRoom = rooms.get(0);

                // Only the first room's type is checked; when it matches, the whole batch size is
                // counted.
                if (firstKumaoRoom != null && "kumao".equalsIgnoreCase(firstKumaoRoom.getUiType())) {
                    kumaoLiveCount = rooms.size();
                }
            }
        }

        // With threshold 10, twelve such rooms post an event carrying 12.
        if (FAConstant.getKugouMobileLiveChannel() == 0) {
            // 阈值为0时不上报
            return;
        }

        if (kumaoLiveCount > FAConstant.getKugouMobileLiveChannel()) {
            EventBus2.getDefault().post(new KumaoLiveCountEvent(kumaoLiveCount));
        }
    }

    /**
     * 还有缓存房间时也可以加载下一页
     */
    @Override
    public boolean canLoadNextPage(RequestParam requestParam) {
        // Lets a non-empty buffer keep serving pages while hasMore holds, even when the base
        // refresh check refuses.
        return super.canLoadNextPage(requestParam) || (hasMore && !cachedRooms.isEmpty());
    }

    /**
     * 加载新数据。
     *
     * @param mobileLiveRoomListItemList 数据列表
     * @param requestParam               请求参数
     */
    private void appendRooms(List<MobileLiveRoomListItemEntity> mobileLiveRoomListItemList, RequestParam requestParam) {
        // Cache requests fill the host's next-page cache and trigger no onDataChange.
        if (requestParam.isCache()) {
            host.addListToNextPageCache(mobileLiveRoomListItemList);
        } else {
            if (requestParam.isPrepend()) {
                // load prev page
                host.getCurrentList().addAll(0, mobileLiveRoomListItemList);
            } else {
                // load next page
                List<MobileLiveRoomListItemEntity> list = new ArrayList<>(host.getCurrentList());
                list.addAll(mobileLiveRoomListItemList);
                host.getCurrentList().clear();
                host.getCurrentList().addAll(host.insertRecommendData(list));
            }
            host.onDataChange(requestType, false);
        }
    }

    public void setRequestProtocol(MediaRequest requestProtocol) {
        this.requestProtocol = requestProtocol;
    }

    public MediaRequest getRequestProtocol() {
        return requestProtocol;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRequestPageSize(int requestPageSize) {
        this.requestPageSize = requestPageSize;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

}
