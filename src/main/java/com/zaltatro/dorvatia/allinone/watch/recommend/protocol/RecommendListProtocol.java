/*
 * Adapts the category room request to the recommend list. request() turns a page entity into a
 * LoadCategoryBO and runs a CategoryRequest. It keeps only the items that carry room data, as
 * RecommendListUiEntity rows, and passes the server's next-page flag along. requestRoomList serves
 * the MediaRequest side: it pages the category of the page entity given to the constructor, not
 * the one passed to request(). Failures and network errors pass through unchanged, and a null
 * callback drops the outcome.
 */
package com.zaltatro.dorvatia.allinone.watch.recommend.protocol;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListProtocolEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendPageEntity;
import com.zaltatro.dorvatia.core.protocol.request.CategoryRequest;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListProtocolEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.LoadCategoryBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a page of the recommended rooms of a category (a star tag's cid). The rooms come from the
 * category room list (CategoryRequest); only room cards become rows. Built with a page entity it
 * also pages the same category for the room slider, as a MediaRequest.
 */
public class RecommendListProtocol implements MediaRequest {

    public interface Callback {
        void onSuccess(RecommendListProtocolEntity result);

        void onFail(Integer errorCode, String errorMessage);

        void onNetworkError();
    }

    /**
     * Read only by requestRoomList; it is null after the no-argument constructor, and that request
     * then gets a default LoadCategoryBO.
     */
    private final RecommendPageEntity pageEntity;

    public RecommendListProtocol() {
        this(null);
    }

    public RecommendListProtocol(RecommendPageEntity pageEntity) {
        this.pageEntity = pageEntity;
    }

    /**
     * @param requestType the caller's kind of load (-1: none); it is not sent.
     */
    public void request(RecommendPageEntity entity, int requestType, final Callback callback) {
        new CategoryRequest(toCategoryBO(entity)).execute(new CategoryRequest.ProtocolRequestCallback() {
            @Override
            public void onSuccess(HomeListProtocolEntity entity) {
                RecommendListProtocolEntity result = new RecommendListProtocolEntity();
                result.setHasNextPage(entity.hasNextPage());
                // Null items and items without room data are skipped, so a page can yield fewer
                // rows than the server sent. For example, room, an item with no room, room gives
                // two rows, while hasNextPage still follows the server.
                List<RecommendListUiEntity> rows = new ArrayList<>();
                if (entity.getList() != null) {
                    for (HomeListUiEntity item : entity.getList()) {
                        HomeRoom room = item != null ? item.getRoomData() : null;
                        if (room != null) {
                            rows.add(new RecommendListUiEntity(room));
                        }
                    }
                }
                // The rows list is never null here; an all-skipped page yields an empty list.
                result.setList(rows);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    @Override
    public void requestRoomList(int page, int pageSize, ILiveRoomListEntity.RoomListCallback callback) {
        // A new CategoryRequest is built per call; page and pageSize come from the caller and are
        // passed alongside the BO built from pageEntity.
        new CategoryRequest(toCategoryBO(pageEntity)).requestRoomList(page, pageSize, callback);
    }

    /**
     * A null entity leaves the BO at its defaults. The long cid is cast to int; since it comes
     * from the tab's int id, the value is unchanged. Pull-to-refresh is set only when a page item
     * exists and reports isPullRefresh.
     */
    private static LoadCategoryBO toCategoryBO(RecommendPageEntity entity) {
        LoadCategoryBO bo = new LoadCategoryBO();
        if (entity != null) {
            bo.setcId((int) entity.getcId());
            bo.setRoomRow(entity.getRoomRow());
            bo.setUiMode(entity.getUiMode());
            bo.setAutoRefresh(entity.isAutoRefresh());
            ListPageBase.PageRequest pageItem = entity.getPageItem();
            bo.setPageItem(pageItem);
            bo.setIsPullToRefresh(pageItem != null && pageItem.isPullRefresh());
        }
        return bo;
    }
}
