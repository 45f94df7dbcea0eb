/*
 * Fills tab index 2 with a MonthFansRankPresenter, and gives it this fragment both as the host
 * fragment and as the listener for member-list callbacks.
 */
package com.zaltatro.android.kuqun.contribution;

import com.zaltatro.android.kuqun.contribution.fansrank.BaseFansRankPresenter;
import com.zaltatro.android.kuqun.contribution.fansrank.MonthFansRankPresenter;

/** The total board: the widest query the protocol offers (days=30). */
public class ContributionSubTotalFragment extends ContributionSubBaseFragment {

    @Override
    protected BaseFansRankPresenter createRankPresenter() {
        return new MonthFansRankPresenter(this, this);
    }

    @Override
    protected int getTabIndex() {
        return 2;
    }
}
