/*
 * Shows the ranked list for one period of one ranking type and loads it only when its page is
 * selected. RankFragmentFactory creates one per period page and marks the current page as
 * selected. showTab and onViewCreated can both start a load, and the loaded flag keeps showTab
 * from loading the same view twice. The load callbacks fill the shared adapter and RankListView,
 * or route failures through showFailure. entityClass maps a ranking type to the entry class the
 * request parses, and RankAreaFragment reuses it.
 */
package com.zaltatro.dorvatia.modul.ranking.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RankInfo;
import com.zaltatro.dorvatia.allinone.watch.ranking.entity.RichVoInfo;
import com.zaltatro.dorvatia.modul.ranking.adapter.RankListAdapter;
import com.zaltatro.dorvatia.modul.ranking.entity.AbsStarInfo;
import com.zaltatro.dorvatia.modul.ranking.entity.PkRankInfo;
import com.zaltatro.dorvatia.modul.ranking.entity.SongVoInfo;
import com.zaltatro.dorvatia.modul.ranking.entity.StarVoInfo;
import com.zaltatro.dorvatia.modul.ranking.protocol.RankListProtocol;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.List;

/**
 * One period of one ranking: the list of ranked entries, loaded when the page is first shown and
 * again on a tap after a failure. Tapping an entry opens the room of the ranked star.
 */
@PageInfoAnnotation(id = 281206798)
public class RankDetailItemFragment extends BaseTabFragment {
    /**
     * Argument keys, written by newInstance and read back in onCreate.
     */
    private static final String KEY_RANK_TYPE = "RANK_TYPE_EXTRA";
    private static final String KEY_PERIOD = "RANK_PERIOD";
    private static final String KEY_IS_KUMAO = "RANK_IS_KUMAO";

    private int rankType;
    private int period;
    private boolean isKumao;
    private RankListView listView;
    private RankListAdapter<RankInfo> adapter;
    /**
     * True once a load has started for the current view.
     */
    private boolean loaded;

    public static RankDetailItemFragment newInstance(int rankType, int period, boolean isKumao) {
        RankDetailItemFragment fragment = new RankDetailItemFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_RANK_TYPE, rankType);
        args.putInt(KEY_PERIOD, period);
        args.putBoolean(KEY_IS_KUMAO, isKumao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            rankType = args.getInt(KEY_RANK_TYPE);
            period = args.getInt(KEY_PERIOD);
            isKumao = args.getBoolean(KEY_IS_KUMAO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RankListView(inflater.getContext());
        // Type 5 (PK) shows this week's entries in a header.
        adapter = new RankListAdapter<>((BaseActivity) getActivity(), rankType, false, rankType == 5);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRankItemClick(adapter.getRankInfo(position));
            }
        });
        listView.setOnRefreshListener(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
        // A new view has no data yet, so the next showTab must load even if an earlier view of
        // this fragment had loaded.
        loaded = false;
        return listView;
    }

    @Override
    public void showTab() {
        super.showTab();
        // Only the first showTab for this view loads; later tab switches keep the list. Before the
        // view exists load returns without setting loaded, so this check still lets a later call
        // load.
        if (!loaded) {
            load();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the page is already selected when its view is made, the load starts here rather than
        // waiting for a showTab.
        if (tabSelected) {
            load();
        }
    }

    private void load() {
        if (listView == null) {
            return;
        }
        // Set before the request, so a showTab during a running load starts no second one. A
        // failure leaves it true, and the next load then comes from a tap on the failure line.
        loaded = true;
        listView.setRefreshing(true);
        Class<? extends Activity> tag = getActivity() == null ? null : getActivity().getClass();
        // Unlike RankAreaFragment, the request is by period and carries no area.
        new RankListProtocol().request(rankType, period, isKumao, tag, entityClass(rankType), new RankListProtocol.Callback<RankInfo>() {
            @Override
            public void onLoaded(List<RankInfo> list) {
                // A list that arrives after the host or the view is gone changes nothing.
                if (isHostInvalid() || listView == null) {
                    return;
                }
                listView.setRefreshing(false);
                adapter.setData(list);
                listView.setHasData(!list.isEmpty());
                listView.showState(list.isEmpty() ? RankListView.STATE_EMPTY : RankListView.STATE_DATA);
                listView.onLoadFinished();
                listView.notifyListChanged();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                showFailure(RankListView.STATE_FAIL);
            }

            @Override
            public void onNetworkError() {
                showFailure(RankListView.STATE_NETWORK_ERROR);
            }
        });
    }

    /**
     * With data already shown, showState keeps the list and only the refreshing flag is cleared.
     */
    private void showFailure(int state) {
        if (isHostInvalid() || listView == null) {
            return;
        }
        listView.setRefreshing(false);
        listView.showState(state);
        listView.onLoadFinished();
    }

    /** The entry type each ranking's list is parsed into. */
    @SuppressWarnings("unchecked")
    static Class<RankInfo> entityClass(int rankType) {
        Class<? extends RankInfo> cls;
        switch (rankType) {
            case 5:
                cls = PkRankInfo.class;
                break;
            case 6:
                cls = RichVoInfo.class;
                break;
            case 7:
                cls = SongVoInfo.class;
                break;
            case 10:
                cls = AbsStarInfo.class;
                break;
            default:
                cls = StarVoInfo.class;
                break;
        }
        // The unchecked cast lets every case share one return type; the Class object is still the
        // subclass chosen above.
        return (Class<RankInfo>) cls;
    }

    private void onRankItemClick(RankInfo info) {
        // An entry without a positive room id does nothing on tap; otherwise the room opens as in
        // RankAreaFragment.
        if (info == null || isHostInvalid() || info.getRoomId() <= 0) {
            return;
        }
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(info.getKugouId(), info.getRoomId(), "", info.getNickName()))
                .enter(getActivity());
    }
}
