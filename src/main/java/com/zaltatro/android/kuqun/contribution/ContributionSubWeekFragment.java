/*
 * Fills tab index 1 with a WeekFansRankPresenter, and gives it this fragment as both its host
 * fragment and its member-list listener.
 */
package com.zaltatro.android.kuqun.contribution;

import com.zaltatro.android.kuqun.contribution.fansrank.BaseFansRankPresenter;
import com.zaltatro.android.kuqun.contribution.fansrank.WeekFansRankPresenter;

/** The week board (days=7). */
public class ContributionSubWeekFragment extends ContributionSubBaseFragment {

    @Override
    protected BaseFansRankPresenter createRankPresenter() {
        return new WeekFansRankPresenter(this, this);
    }

    @Override
    protected int getTabIndex() {
        return 1;
    }
}
