/*
 * Serves one positive energy column's list view. The constructor registers this object as the
 * view's item callback, the view calls load with each page request, and the answer comes back to
 * the view. Raw JSON elements of an answer are parsed into list rows one by one, and anything that
 * is not an object or does not parse is skipped. Answers are not checked against newer requests,
 * so each one reaches the view as it arrives.
 */
package com.zaltatro.dorvatia.modul.mainframe.presenter;

import com.google.gson.JsonElement;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.api.PositiveEnergyApi;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.PositiveEnergyMoreEntity;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pages of one positive energy column (PositiveEnergyApi) for its list page: an
 * offline-content column gives MV videos ("mv_video" items), any other column live rooms
 * ("star" items). The view gets each page, an empty first page or the failure.
 */
public class PositiveListPresenterImpl implements PositiveListContract.PositiveListItemCallback {

    private final PositiveListContract.PositiveListView view;
    /**
     * Compared with TitleMoreEntity.TYPE_OFFLINE_CONTENT to choose how the answer's items are
     * parsed.
     */
    private final int type;
    private final String columnId;
    private final PositiveEnergyApi api = new PositiveEnergyApi();

    public PositiveListPresenterImpl(PositiveListContract.PositiveListView view, int type, String columnId) {
        this.view = view;
        this.type = type;
        this.columnId = columnId;
        // A null view is allowed. Every callback then returns without doing anything.
        if (view != null) {
            view.setItemCallback(this);
        }
    }

    @Override
    public void load(ListPageBase.PageRequest request) {
        // Read before the call, so each answer is handled with the refresh flag of its own
        // request.
        final boolean refresh = request.isRefresh();
        api.loadMoreContent(columnId, request.getPage(), request.getPageSize(),
                new NetworkCallbacks.ResponseCallback<PositiveEnergyMoreEntity>() {
                    @Override
                    public void onSuccess(PositiveEnergyMoreEntity entity) {
                        if (view == null) {
                            return;
                        }
                        List<HomeListUiEntity> items = toItems(entity);
                        // Only an empty refresh shows the empty state. An empty later page still
                        // goes to onLoadSuccess with no rows.
                        if (items.isEmpty() && refresh) {
                            view.onLoadEmpty();
                            return;
                        }
                        // hasMore is true only when hasNextPage is exactly 1. A null answer gives
                        // false.
                        boolean hasMore = entity != null && entity.hasNextPage == 1;
                        // The local cursor is the current wall-clock time when the answer arrives.
                        view.onLoadSuccess(refresh, items, System.currentTimeMillis(), hasMore, lastUpdateTime);
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (view != null) {
                            view.onLoadFailed(code, message);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (view != null) {
                            // A network error reaches the view as a failure with no code and a
                            // fixed message.
                            view.onLoadFailed(null, "网络异常");
                        }
                    }
                });
    }

    /**
     * A null answer or list gives an empty list. The result can be shorter than the page: for
     * example, three elements where one is a JSON primitive give two rows.
     */
    private List<HomeListUiEntity> toItems(PositiveEnergyMoreEntity entity) {
        List<HomeListUiEntity> items = new ArrayList<>();
        if (entity == null || entity.list == null) {
            return items;
        }
        // Decided once per page, so every row of a page is of the same kind.
        boolean videos = type == TitleMoreEntity.TYPE_OFFLINE_CONTENT;
        for (JsonElement element : entity.list) {
            if (element == null || !element.isJsonObject()) {
                continue;
            }
            if (videos) {
                MvVideoEntity mv = JsonUtils.fromJson(element.toString(), MvVideoEntity.class);
                if (mv != null) {
                    items.add(new HomeListUiEntity("mv_video", 0, mv));
                }
            } else {
                HomeRoom room = JsonUtils.fromJson(element.toString(), HomeRoom.class);
                if (room != null) {
                    items.add(new HomeListUiEntity("star", 0, room));
                }
            }
        }
        return items;
    }
}
