/*
 * Shows one RankAreaFragment, configured entirely by the extras that start() writes. onCreate sets
 * the layout, then initFragment reads the rank type, index, area id and flag, chooses a title and
 * adds the fragment to the container.
 */
package com.zaltatro.dorvatia.modul.ranking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.watch.starlight.StarlightHelper;
import com.zaltatro.dorvatia.res.ResourceIds;

@com.zaltatro.common.base.page.PageInfoAnnotation(id = 312076119)
public class RankLastHourActivity extends BaseUIActivity {
    RankAreaFragment fragment;
    private boolean isKumao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarVisible(true);
        setContentView(ResourceIds.LayoutIds.rank_last_hour_activity);
        initFragment();
    }

    /**
     * Writes exactly the keys that initFragment reads; any other way of launching must supply the
     * same extras.
     */
    public static void start(Context context, int rankType, int rankIndex, int areaId, boolean isKumao) {
        Intent intent = new Intent(context, RankLastHourActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("RANK_TYPE_EXTRA", rankType);
        extras.putInt("RANK_INDEX_EXTRA", rankIndex);
        extras.putInt("HOUR_RANK_AREA_ID", areaId);
        extras.putBoolean("RANK_IS_KUMAO", isKumao);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    private void initFragment() {
        // getExtras() is used without a null check, so the activity must be started with extras,
        // as start() does.
        Bundle extras = getIntent().getExtras();
        int rankType = extras.getInt("RANK_TYPE_EXTRA", 0);
        int rankIndex = extras.getInt("RANK_INDEX_EXTRA", 0);
        int areaId = extras.getInt("HOUR_RANK_AREA_ID", 0);
        isKumao = extras.getBoolean("RANK_IS_KUMAO", false);
        // Types 6 and 0 get the last-hour title, or its starlight variant when the area is a
        // starlight area. Type 4 sets a title only for indexes 0 and 2. Every other case keeps the
        // default title.
        if (rankType == 6 || rankType == 0) {
            setTitle(isStarlightArea(areaId) ? ResourceIds.StringIds.last_hour_starlight_title : ResourceIds.StringIds.last_hour_title);
        } else if (rankType == 4) {
            if (rankIndex == 0) {
                setTitle(ResourceIds.StringIds.rank_index0_title);
            } else if (rankIndex == 2) {
                setTitle(ResourceIds.StringIds.rank_index2_title);
            }
        }

        // The third argument is true only for type 4 with index 2 or more: type 4 with index 3
        // gives true, type 6 with index 3 gives false. The fourth argument is always true.
        fragment = RankAreaFragment.newInstance(rankIndex, rankType, rankType == 4 && rankIndex >= 2, true, areaId, isKumao);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(ResourceIds.ViewIds.rank_fragment_container, fragment);
        transaction.show(fragment);
        // Commits even if the activity state has already been saved, accepting that the add may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private boolean isStarlightArea(int areaId) {
        return StarlightHelper.isAreaStarlight(areaId);
    }
}
