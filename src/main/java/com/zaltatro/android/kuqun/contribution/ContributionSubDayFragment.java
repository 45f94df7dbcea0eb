/*
 * Fills tab index 0 with an AllTimeFansRankPresenter, and gives it this fragment both as the
 * fragment and as the listener for member-list callbacks.
 */
package com.zaltatro.android.kuqun.contribution;

import com.zaltatro.android.kuqun.contribution.fansrank.BaseFansRankPresenter;
import com.zaltatro.android.kuqun.contribution.fansrank.AllTimeFansRankPresenter;

/** The day board: the one-day query (days=1). */
public class ContributionSubDayFragment extends ContributionSubBaseFragment {

    @Override
    protected BaseFansRankPresenter createRankPresenter() {
        return new AllTimeFansRankPresenter(this, this);
    }

    @Override
    protected int getTabIndex() {
        return 0;
    }
}
