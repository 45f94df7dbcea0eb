/*
 * Shows a city's star ranking in a RankListView driven by CityRankPresenter. onCreate builds the
 * view and the adapter, hands both to the presenter with the city code from the intent, and starts
 * the first load. A tap on a failure line calls the same loadRank. The presenter is destroyed with
 * the activity.
 */
package com.zaltatro.dorvatia.modul.ranking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.modul.ranking.adapter.RankListAdapter;
import com.zaltatro.dorvatia.modul.ranking.entity.CityLordRankInfo;
import com.zaltatro.dorvatia.modul.ranking.presenter.CityRankPresenter;

/**
 * The ranking of the stars of one city (by its map city code), opened from the city lord cards of
 * the home list. A tap on a star enters that star's room.
 */
public class RankSameCityListActivity extends BaseUIActivity {
    private static final String KEY_CITY_CODE = "KEY_CITY_CODE";

    private CityRankPresenter presenter;

    /**
     * A context that is not an Activity has no task to start into, so the new-task flag is added
     * for it.
     */
    public static void start(Context context, String gaodeCode) {
        Intent intent = new Intent(context, RankSameCityListActivity.class);
        intent.putExtra(KEY_CITY_CODE, gaodeCode);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("同城榜");
        String cityCode = getIntent().getStringExtra(KEY_CITY_CODE);
        final RankListView listView = new RankListView(this);
        setContentView(listView);
        final RankListAdapter<CityLordRankInfo> adapter = new RankListAdapter<>(this, 0, false, false);
        listView.setAdapter(adapter);
        // A missing extra becomes an empty code rather than null.
        presenter = new CityRankPresenter(this, cityCode == null ? "" : cityCode, listView);
        // The adapter receives the loaded entries as the presenter's data listener.
        presenter.setDataListener(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position and its entry both go to the presenter, which handles the tap.
                presenter.onRankItemClick(position, adapter.getItem(position));
            }
        });
        listView.setOnRefreshListener(new Runnable() {
            @Override
            public void run() {
                presenter.loadRank(RankSameCityListActivity.class);
            }
        });
        // Setting refreshing before the first load shows the loading line in place of the empty
        // list.
        listView.setRefreshing(true);
        presenter.loadRank(RankSameCityListActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before onCreate has made the presenter.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
