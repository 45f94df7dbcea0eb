/*
 * Loads one city's ranking list, pushes the result to a weakly held list view, and opens a live
 * room when an entry is tapped. loadRank sends one request for the stored city code. Its callback
 * turns success, failure and network error into refresh, state and finish calls on the view.
 * Parsed rows reach the adapter only if setDataListener was called before the data arrives.
 * Because the view is held weakly, each callback first checks that it still exists and does
 * nothing once it has been collected.
 */
package com.zaltatro.dorvatia.modul.ranking.presenter;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.modul.mainframe.protocol.NetRanking;
import com.zaltatro.dorvatia.modul.ranking.entity.CityLordRankInfo;
import com.zaltatro.dorvatia.modul.ranking.ui.RankListView;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityRankPresenter extends Delegate {
    /**
     * Weak so that a pending request does not keep the view alive; it can clear at any time, which
     * is why every use goes through a get() check.
     */
    private WeakReference<RankListView> viewRef;
    private String cityCode = "";
    /**
     * Stays null until setDataListener runs; while null, a successful load only updates the view
     * state and rows are not stored anywhere.
     */
    private BaseListAdapter dataListener;

    public CityRankPresenter(Activity activity, String cityCode, RankListView view) {
        super(activity);
        this.cityCode = cityCode;
        viewRef = new WeakReference<>(view);
    }

    /**
     * Does nothing if the activity is unavailable or info is null. Otherwise it reads the entry's
     * id, room id and nickname, enters that room, and logs a click. The position argument is not
     * read.
     */
    public void onRankItemClick(int position, RankInfo info) {
        if (isActivityUnavailable()) {
            return;
        }
        if (info == null) {
            return;
        }

        long starKugouid = info.kugouId;
        int roomId = info.roomId;
        String starName = info.nickName;

        // 跳转到直播间
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(starKugouid, roomId, "", starName))
                .setRefer(801)
                .setFAKeySource(Source.FX_SAME_CITY_ENTER_ROOM_RANK)
                .enter(activity);


        // The report carries only the room id, as a string under key rid.
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put("rid", String.valueOf(roomId));
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_tab_city_rank_pg_room_click.getKey(), reportParams);
    }

    public void setDataListener(BaseListAdapter listener) {
        this.dataListener = listener;
    }

    public void loadRank(Class<? extends Activity> cls) {
        NetRanking netWorker = new NetRanking();
        // The second request argument is the fixed string "1"; cls is forwarded unchanged.
        netWorker.request(cityCode, "1", cls, new ListCallback<CityLordRankInfo>() {
            @Override
            public void onDataParsed(List<CityLordRankInfo> data) {
                // A success that arrives after the activity is gone is dropped entirely, whereas
                // onFail and onNetworkError still update a view that is alive.
                if (isActivityUnavailable()) {
                    return;
                }
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setRefreshing(false);
                    // A non-empty list goes to the adapter through a raw List cast, sets hasData
                    // true and shows state 3. A null or empty list sets hasData false and shows
                    // state 4; for example, 0 rows gives showState(4).
                    if (data != null && data.size() > 0) {
                        if (dataListener != null) {
                            dataListener.setData((List) data);
                        }
                        viewRef.get().setHasData(true);
                        viewRef.get().showState(3);
                    } else {
                        viewRef.get().setHasData(false);
                        viewRef.get().showState(4);
                    }
                    // Both branches end with finish and then a list-change notice, so the list
                    // redraws even after an empty result.
                    viewRef.get().onLoadFinished();
                    viewRef.get().notifyListChanged();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // Failure shows state 2 and network error shows state 1. Neither changes hasData
                // or the adapter, so rows from an earlier load stay in place.
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setRefreshing(false);
                    viewRef.get().showState(2);
                    viewRef.get().onLoadFinished();
                }
            }

            @Override
            public void onNetworkError() {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setRefreshing(false);
                    viewRef.get().showState(1);
                    viewRef.get().onLoadFinished();
                }
            }
        });
    }
}
