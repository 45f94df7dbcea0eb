/*
 * Loads the hot recommendation list page by page through HotRecommendProtocol, using location
 * values from LiveHallLocation, and keeps the merged anchors in anchorList for the caller to read.
 * loadData marks the source busy and sends the request. The callback caches the raw page and then
 * updates anchorList. A first page rebuilds it; a later page is filtered, de-duplicated by room id
 * and merged in. Then it reports through HomeListCallback and clears the busy flag. release
 * detaches context and listener, after which a late response is ignored.
 */
package com.zaltatro.dorvatia.modul.mainframe.data;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.mainframe.entity.HotRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper;
import com.zaltatro.dorvatia.modul.mainframe.protocol.HotRecommendProtocol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 热门推荐DataSource
 */
public class HotRecommendDataSource implements HomeDataSource {

    private static final String TAG = HotRecommendDataSource.class.getSimpleName();

    /**
     * State bits: a later page sets state to 1 | 256 = 257, which isLoading still reads as
     * loading. setState(STATE_LOADED) then writes 2, clearing both bits.
     */
    private final int STATE_LOADING = 1;

    private final int STATE_LOADED = 2;

    private final int FLAG_HAS_MORE = 1 << 8;

    private int state;

    /**
     * getAnchorList hands out this reference itself. A pull-down trim replaces it with a view of
     * the first 1000 items, so a reference taken before the trim still sees the full list.
     */
    private List<CategoryAnchorItem> anchorList = new ArrayList<>();

    /**
     * Items of the latest response only; publishPage filters it in place before merging.
     */
    private List<CategoryAnchorItem> newPage = new ArrayList<>();

    /**
     * Cleared only by replaceList, so ids survive clear() and pull-down trims.
     */
    private HashSet<Integer> roomIds = new HashSet<>(); // 房间id的缓存

    /**
     * Starts true and is overwritten from each successful response.
     */
    private boolean hasNextPage = true;

    private HomeListCallback listener;

    private Context context;

    public HotRecommendDataSource(Context context, HomeListCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * upDown is passed on as the pull-down flag. With no context, or while a request is in flight,
     * the call returns without telling the listener, so a request made during loading is dropped,
     * not queued.
     */
    @Override
    public void loadData(ListPageBase.PageRequest pageRequest, boolean upDown) {
        if (context == null) {
            return;
        }
        if (isLoading()) {
            AppLog.debug(TAG, "request is doing");
            return;
        }
        state = STATE_LOADING;
        if (!pageRequest.isFirstPage()) { // 后续页
            state |= FLAG_HAS_MORE;
        }
        requestHotPage(pageRequest.getPage(), pageRequest.getPageSize(), pageRequest.isFirstPage(), upDown);
    }

    /**
     * Carries the same location values requestHotPage sends, but no page fields, and uses the
     * application context rather than the stored one.
     */
    @Override
    public MediaRequest getRequestParams() {
        String cityCode = LiveHallLocation.getInstance(context).getGaodeCode();
        double longitude = LiveHallLocation.getInstance(context).getLongitude();
        double latitude = LiveHallLocation.getInstance(context).getLatitude();
        String province = LiveHallLocation.getInstance(context).getProvince();
        String areaName = LiveHallLocation.getAreaName(province);
        HotRecommendProtocol protocol = new HotRecommendProtocol(ApplicationController.getContext());
        protocol.setGaodeCode(cityCode);
        protocol.setLatitude(latitude);
        protocol.setLongitude(longitude);
        protocol.setAreaName(areaName);
        return protocol;
    }

    /**
     * Nulling both fields makes later loads and any pending response return early.
     */
    @Override
    public void release() {
        context = null;
        listener = null;
    }

    /**
     * Empties both lists but keeps roomIds and hasNextPage, so rooms seen before a clear are still
     * filtered from later pages until a first page arrives.
     */
    @Override
    public void clear() {
        if (anchorList != null) {
            anchorList.clear();
        }
        if (newPage != null) {
            newPage.clear();
        }
    }

    @Override
    public List<CategoryAnchorItem> getAnchorList() {
        return anchorList;
    }


    public boolean isLoading() {
        return (state & STATE_LOADING) == STATE_LOADING;
    }

    private void requestHotPage(int page, int pageSize, boolean isFirstPage, boolean pullDown) {
        if (context == null) {
            return;
        }
        String cityCode = LiveHallLocation.getInstance(context).getGaodeCode();
        double longitude = LiveHallLocation.getInstance(context).getLongitude();
        double latitude = LiveHallLocation.getInstance(context).getLatitude();
        String province = LiveHallLocation.getInstance(context).getProvince();
        String areaName = LiveHallLocation.getAreaName(province);
        HotRecommendProtocol hotRecommendProtocol = new HotRecommendProtocol(context);
        // A pull-down is sent as 1, otherwise 0.
        hotRecommendProtocol.requestHotRecommendWithLocation(cityCode, areaName, longitude, latitude, page, pageSize, isFirstPage
                , pullDown ? 1 : 0, "", new ObjectCallback<HotRecommendEntity>() {

                    @Override
                    public void onSuccess(HotRecommendEntity entity) {
                        if (context == null) {
                            return;
                        }
                        // A null entity clears the busy flag without telling the listener.
                        if (entity == null) {
                            setState(STATE_LOADED);
                            return;
                        }
                        //存一下热门数据
                        HotRecommendHelper.HotRecommendCache.getInstance().saveList(entity.list);
                        // The unfiltered list is stored, and recorded under tab id 3002 for the
                        // task center, before any filtering.
                        com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.TaskCenterAnchorHelper.putAnchorItems(3002, entity.list);
                        // Only a flag value of 1 means another page exists.
                        hasNextPage = entity.hasNextPage == 1;
                        newPage.clear();
                        if (!CollectionUtils.isEmpty(entity.list)) {
                            newPage.addAll(entity.list);
                        }
                        // Later pages are merged only when loadData set FLAG_HAS_MORE for this
                        // request.
                        if (isFirstPage) {
                            replaceList();
                        } else if ((state & FLAG_HAS_MORE) == FLAG_HAS_MORE) {
                            publishPage(pullDown);
                        }
                        // The busy flag is cleared only after the listener has been notified, so a
                        // loadData call made from inside onRefreshed or onPageLoaded is dropped as
                        // still loading.
                        setState(STATE_LOADED);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(600001, "当前没有网络,请检查网络设置");
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        if (context == null) {
                            return;
                        }
                        // errorCode is unboxed for this comparison, so a null code throws
                        // NullPointerException. Code 600001, including the one onNetworkError
                        // supplies, goes to the listener's onNetworkError; any other code goes to
                        // onLoadFailed.
                        if (errorCode == 600001) {
                            notifyNoNetwork();
                        } else {
                            notifyLoadFailed(errorCode, msg);
                        }
                        setState(STATE_LOADED);
                    }
                });
    }

    private void setState(int state) {
        this.state = state;
    }

    private void notifyLoadFailed(Integer code, String msg) {
        if (listener != null) {
            listener.onLoadFailed(code, msg);
        }
    }

    private void notifyNoNetwork() {
        if (listener != null) {
            listener.onNetworkError();
        }
    }

    /**
     * Example: with roomIds holding {5, 7} and a new page [7, 9, null, 9], newPage ends as [9].
     * The 7 repeats an earlier page, null is dropped, and the second 9 repeats the first within
     * this page, so dataCount reports 1.
     */
    private void publishPage(boolean pullDown) {
        if (!newPage.isEmpty()) {
            for (Iterator<CategoryAnchorItem> iterator = newPage.iterator(); iterator.hasNext(); ) {
                CategoryAnchorItem home = iterator.next();
                // Null, guessing-room, song-square and non-positive-id room items are removed from
                // newPage, as replaceList drops them too.
                if (home == null || home.isGuessingRoom() || home.isSongSquare() || (home.isRoom() && home.roomId <= 0)) {
                    iterator.remove();
                    continue;
                }
                int roomid = home.roomId;
                if (roomIds.contains(roomid)) {
                    iterator.remove();
                    continue;
                }
                roomIds.add(roomid);
            }
            if (!CollectionUtils.isEmpty(newPage)) {
                AppLog.verbose(TAG, "add more data , size = %d", newPage.size());
                if (pullDown) {
                    anchorList.addAll(0, newPage);
                } else {
                    anchorList.addAll(newPage);
                }
            }
            // Only pull-down merges are capped. 990 items plus 20 prepended make 1010, cut to the
            // first 1000, which drops the 10 oldest at the tail; their ids stay in roomIds, so
            // later pages do not add those rooms again.
            if (pullDown && anchorList.size() > 1000) {
                anchorList = anchorList.subList(0, 1000);
            }
        }
        // pageSize is PAGE_SIZE while more pages exist and 1 otherwise; the listener is called
        // even when nothing was added.
        if (listener != null) {
            listener.onPageLoaded(hasNextPage ? PAGE_SIZE : 1,
                    hasNextPage, pullDown, newPage.size());
        }
    }

    /**
     * A first page rebuilds roomIds and anchorList from scratch with the same filter as
     * publishPage. Ids are recorded without a repeat check, so two items with the same room id in
     * this page are both kept.
     */
    private void replaceList() {
        roomIds.clear();
        anchorList.clear();
        for (int i = 0; i < newPage.size(); i++) {
            CategoryAnchorItem home = newPage.get(i);
            if (home == null || home.isGuessingRoom() || home.isSongSquare() || (home.isRoom() && home.roomId <= 0)) {
                continue;
            }
            roomIds.add(home.roomId);
            anchorList.add(home);
        }
        if (listener != null) {
            listener.onRefreshed(hasNextPage ? PAGE_SIZE : 1,
                    hasNextPage);
        }
    }
}
