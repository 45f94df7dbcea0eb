/*
 * Supplies the weekly ranking by overriding fetchData, which the base presenter runs on an io
 * thread before handing the result to the list view.
 */
package com.zaltatro.android.kuqun.contribution.fansrank;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.GetFansRankProtocol;
import com.zaltatro.android.kuqun.contribution.contract.MemberListCallbacks;

/**
 * 周榜
 */
public class WeekFansRankPresenter extends BaseFansRankPresenter {

    public WeekFansRankPresenter(final DelegateFragment fragment, MemberListCallbacks.MemberListListener view) {
        super(fragment, view);
    }

    private GetFansRankProtocol protocol = null;

    @Override
    protected FansRankResponse fetchData() {
        // The protocol is created on the first load and reused by every later loadData call on
        // this presenter.
        if (protocol == null)
            protocol = new GetFansRankProtocol();
        // Uses days 7 through fetchFansRank, which passes hours 0, so no hours value reaches the
        // query.
        return protocol.fetchFansRank(groupId, -1, 7, 1, 50);
    }

}
