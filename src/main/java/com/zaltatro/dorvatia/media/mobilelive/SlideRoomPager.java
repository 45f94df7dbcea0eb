/*
 * Pages rooms from SlideRoomListProtocol, twenty per request around the host's current room,
 * converting each response into room entities before adding them to the host. Loading is allowed
 * only when the base checks and the host's tail-data conditions both pass. A failed or empty
 * response clears hasMore, except for network errors.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.ProtocolConfig;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.SlideRoomListProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.promote.entity.SlideRoomListEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlideRoomPager extends BaseRoomPager {
    private boolean loading;
    /**
     * Starts at 0, so the first request asks for page 1.
     */
    private int pageNumber;

    public SlideRoomPager(SlideRoomHost host) {
        super(host);
        requestType = 3;
    }

    @Override
    public void loadNextPage(RequestParam requestParam) {
        if (canLoadNextPage(requestParam)) {
            requestSlideRooms(requestParam);
        } else {
            host.onDataRequestFail(requestType, requestParam);
        }
    }

    private void requestSlideRooms(final RequestParam requestParam) {
        // A second call while loading returns without notifying the host.
        if (loading) {
            return;
        }
        loading = true;
        SlideRoomListProtocol slideRoomProtocol = new SlideRoomListProtocol(AppFacade.getContext());
        // Sends the host's current room id, kugouId, recommend type, entry source, song, singer
        // and cid; host.getCurrent() must not be null here.
        SlideRoomListProtocol.Params params = SlideRoomListProtocol.Params.create().setRefresh(false).setPage(pageNumber + 1).setPageSize(20)
                .setPageIndex(pageIndex)
                // 当前房间id
                .setRoomId(host.getCurrent().getRoomId())
                // 当前房间主播kugouId
                .setKugouId(host.getCurrent().getKugouId())
                //recommend_type
                .setRecommendType(host.getRecommendType()).setEnterRoomSource(host.getEnterRoomSource()).setSongName(host.getSongName()).setSongHash(host.getSongHash())
                .setSingerName(host.getSingerName()).setCid(host.getCid());
        // With expoMode 0, a request for page index 1 first clears the rooms held in
        // RecommendRoomExpoCache.
        if (ProtocolConfig.expoMode == 0 && params.getPageIndex() == 1) {
            RecommendRoomExpoCache.getInstance().clearExpoRooms();
        }
        slideRoomProtocol.request(params, new NetworkCallbacks.CountHasNextListCallback<SlideRoomListEntity>() {

            @Override
            public void onPageLoaded(boolean hasMore, List<SlideRoomListEntity> result) {
                // Stored first so onFail below can override it: 200002 sets it to false.
                SlideRoomPager.this.hasMore = hasMore;
                if (result == null || result.isEmpty()) {
                    onFail(200002, "数据异常");
                    return;
                }
                List<MobileLiveRoomListItemEntity> rooms = LiveRoomEntityFactory.convertSlideRoomList(result, false);
                // Checked again after conversion: a batch that ends empty or adds no room not
                // already in the host list also fails with 200002.
                if (rooms == null || rooms.isEmpty() || !containsNewRooms(rooms)) {
                    onFail(200002, "数据异常");
                    return;
                }

                if (requestParam.isPrepend()) {
                    Collections.reverse(rooms);
                }
                // Page count and loading change here only on success; failures leave pageNumber
                // unchanged, so the same page is asked for again.
                pageNumber++;
                SlideRoomPager.this.hasMore = hasMore;
                loading = false;
                appendRooms(rooms, requestParam);
            }

            @Override
            public void onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                // Network errors (100000) keep hasMore so a later attempt can retry.
                if (errorCode.intValue() != 100000) {
                    SlideRoomPager.this.hasMore = false;
                }
                loading = false;
                host.onDataRequestFail(requestType, requestParam);
            }
        });
    }

    @Override
    public boolean canLoadNextPage(RequestParam requestParam) {
        // Tail loading is allowed when the host's entered-room list holds exactly one room, the
        // FAConstant tail-data switch is on, or the host says it can load more.
        boolean enableSktTail = (host.getEnterRoomListSize() == 1) || FAConstant.isSlideRoomTailDataEnabled() || host
                .canLoadMoreRoom();
        // Unlike ProtocolRoomPager, this narrows the base check with AND instead of widening it.
        return super.canLoadNextPage(requestParam) && enableSktTail;
    }

    /**
     * 加载新数据。
     *
     * @param mobileLiveRoomListItemList 数据列表
     * @param requestParam               请求参数
     */
    private void appendRooms(List<MobileLiveRoomListItemEntity> mobileLiveRoomListItemList, RequestParam requestParam) {
        // Same delivery as ProtocolRoomPager: cache requests fill the next-page cache, prepends go
        // in front, appends pass through insertRecommendData.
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

    @Override
    public boolean isLoading() {
        return loading;
    }

}
