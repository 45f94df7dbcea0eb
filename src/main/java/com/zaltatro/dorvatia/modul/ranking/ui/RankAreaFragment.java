/*
 * Shows the ranked list of one area and reloads it when the area changes. newInstance packs the
 * settings into the arguments, onCreate reads them back, onCreateView builds the RankListView and
 * its adapter, and onViewCreated starts the first load. A tap on a failure line and setAreaId go
 * through the same load. Each load keeps the area it asked for, so a list that arrives after the
 * area changed is dropped. Failures go through showFailure. The list view and adapter are shared
 * with the callbacks and exist only after onCreateView, which is why load returns early before
 * then.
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
import com.zaltatro.dorvatia.modul.ranking.adapter.RankListAdapter;
import com.zaltatro.dorvatia.modul.ranking.protocol.RankListProtocol;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.List;

/**
 * One ranking of one area (the hour rankings by area, or the ranking of the hour just ended): the
 * list of ranked entries, loaded when the view is made, again on a tap after a failure and when the
 * area changes. Tapping an entry opens the room of the ranked star.
 */
@PageInfoAnnotation(id = 281206798)
public class RankAreaFragment extends BaseTabFragment {
    /**
     * Argument keys: onCreate reads the same keys that newInstance writes, so a change to one must
     * be made in both.
     */
    private static final String KEY_RANK_INDEX = "RANK_INDEX_EXTRA";
    private static final String KEY_RANK_TYPE = "RANK_TYPE_EXTRA";
    private static final String KEY_SHOW_CONTRIBUTION = "RANK_SHOW_CONTRIBUTION";
    private static final String KEY_LAST_HOUR = "RANK_LAST_HOUR";
    private static final String KEY_AREA_ID = "HOUR_RANK_AREA_ID";
    private static final String KEY_IS_KUMAO = "RANK_IS_KUMAO";

    /**
     * Copied from the arguments in onCreate; setAreaId later replaces areaId and its argument too.
     */
    private int rankIndex;
    private int rankType;
    private boolean showContribution;
    private boolean lastHour;
    private int areaId;
    private boolean isKumao;
    /**
     * Null until onCreateView; load, showFailure and the load callback check it before touching
     * the list.
     */
    private RankListView listView;
    private RankListAdapter<RankInfo> adapter;

    /**
     * The settings go into the arguments rather than straight into fields, so a fragment that the
     * system rebuilds from its arguments gets them back in onCreate.
     */
    public static RankAreaFragment newInstance(int rankIndex, int rankType, boolean showContribution, boolean lastHour,
                                               int areaId, boolean isKumao) {
        RankAreaFragment fragment = new RankAreaFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_RANK_INDEX, rankIndex);
        args.putInt(KEY_RANK_TYPE, rankType);
        args.putBoolean(KEY_SHOW_CONTRIBUTION, showContribution);
        args.putBoolean(KEY_LAST_HOUR, lastHour);
        args.putInt(KEY_AREA_ID, areaId);
        args.putBoolean(KEY_IS_KUMAO, isKumao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments every setting keeps its default: zero for the numbers, false for the
        // flags.
        if (args != null) {
            rankIndex = args.getInt(KEY_RANK_INDEX);
            rankType = args.getInt(KEY_RANK_TYPE);
            showContribution = args.getBoolean(KEY_SHOW_CONTRIBUTION);
            lastHour = args.getBoolean(KEY_LAST_HOUR);
            areaId = args.getInt(KEY_AREA_ID);
            isKumao = args.getBoolean(KEY_IS_KUMAO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RankListView(inflater.getContext());
        // The last flag is always false here, while RankDetailItemFragment sets it for type 5.
        adapter = new RankListAdapter<>((BaseActivity) getActivity(), rankType, showContribution, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position picks the adapter's entry; onRankItemClick ignores a null entry.
                onRankItemClick(adapter.getRankInfo(position));
            }
        });
        // RankListView runs this only when a failure line is tapped and no load is running.
        listView.setOnRefreshListener(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here, after onCreateView has set listView, so the guard in load
        // passes.
        load();
    }

    /** Shows the ranking of another area; a shown list loads it at once. */
    public void setAreaId(int areaId) {
        // The same area again starts no request.
        if (this.areaId == areaId) {
            return;
        }
        this.areaId = areaId;
        // Writing the area back into the arguments lets a fragment rebuilt from them start on the
        // new area instead of the one it was created with.
        if (getArguments() != null) {
            getArguments().putInt(KEY_AREA_ID, areaId);
        }
        // Before onCreateView this load returns at once, and onViewCreated then loads the new
        // area.
        load();
    }

    public int getAreaId() {
        return areaId;
    }

    private void load() {
        if (listView == null) {
            return;
        }
        // While no data is shown, this swaps the list for the loading line.
        listView.setRefreshing(true);
        // The host activity's class goes with the request; it is null once the fragment has no
        // activity.
        Class<? extends Activity> tag = getActivity() == null ? null : getActivity().getClass();
        // The area asked for. Example: the user picks area 3 and then area 7 before the first
        // answer; the area 3 list finds requestedAreaId 3 against areaId 7 and is dropped, and the
        // area 7 load fills the list.
        final int requestedAreaId = areaId;
        // The entry class comes from RankDetailItemFragment.entityClass, so both fragments parse a
        // ranking type into the same entry class.
        new RankListProtocol().request(rankType, rankIndex, areaId, lastHour, isKumao, tag,
                RankDetailItemFragment.entityClass(rankType), new RankListProtocol.Callback<RankInfo>() {
            @Override
            public void onLoaded(List<RankInfo> list) {
                // A list that arrives after the host or the view is gone, or for an area no longer
                // shown, changes nothing.
                if (isHostInvalid() || listView == null || requestedAreaId != areaId) {
                    return;
                }
                listView.setRefreshing(false);
                adapter.setData(list);
                // hasData also steers later loads: once a non-empty list is shown, showState keeps
                // the list on a failure instead of showing the failure line.
                listView.setHasData(!list.isEmpty());
                listView.showState(list.isEmpty() ? RankListView.STATE_EMPTY : RankListView.STATE_DATA);
                // Clears the refreshing flag, so a tap on a later failure line can ask again.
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
     * A failure shows its retry line only while no data is shown; otherwise showState keeps the
     * list.
     */
    private void showFailure(int state) {
        if (isHostInvalid() || listView == null) {
            return;
        }
        listView.setRefreshing(false);
        listView.showState(state);
        listView.onLoadFinished();
    }

    private void onRankItemClick(RankInfo info) {
        // An entry without a positive room id does nothing on tap.
        if (info == null || isHostInvalid() || info.getRoomId() <= 0) {
            return;
        }
        // The room entry is built from the entry's id, its room id, an empty string and its
        // nickname.
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(info.getKugouId(), info.getRoomId(), "", info.getNickName()))
                .enter(getActivity());
    }
}
