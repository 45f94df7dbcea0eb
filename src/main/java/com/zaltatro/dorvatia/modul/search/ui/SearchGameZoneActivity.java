/*
 * Hosts a game-zone search fragment: onCreate sets the layout, hides the top bar, then builds the
 * fragment with the launching intent's extras as its arguments and swaps it into the container at
 * once.
 */
package com.zaltatro.dorvatia.modul.search.ui;

import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.fragment.SearchGameZoneFragmentV2;
import com.zaltatro.dorvatia.resource.ResourceIds;

@PageInfoAnnotation(id = 805081454)
public class SearchGameZoneActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.searchGameZoneActivity);
        hideTopBar();
        showGameZoneFragment();
    }

    private void showGameZoneFragment() {
        SearchGameZoneFragmentV2 mGameZoneFragment = new SearchGameZoneFragmentV2();
        Bundle bundle = new Bundle();
        // Without extras the fragment gets an empty Bundle, so its arguments are never null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        mGameZoneFragment.setArguments(bundle);
        // commitNowAllowingStateLoss runs synchronously and does not throw if the activity state
        // was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.ViewIds.fragmentContainer, mGameZoneFragment).commitNowAllowingStateLoss();
    }
}
