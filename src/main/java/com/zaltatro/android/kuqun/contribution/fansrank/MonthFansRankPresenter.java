/*
 * Supplies the monthly ranking by overriding fetchData, which the base presenter runs on an io
 * thread before handing the result to the list view.
 */
package com.zaltatro.android.kuqun.contribution.fansrank;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.GetFansRankProtocol;
import com.zaltatro.android.kuqun.contribution.contract.MemberListCallbacks;

/**
 * 月榜
 */
public class MonthFansRankPresenter extends BaseFansRankPresenter {

    public MonthFansRankPresenter(final DelegateFragment fragment, MemberListCallbacks.MemberListListener view) {
        super(fragment, view);
    }

    private GetFansRankProtocol protocol = null;

    @Override
    protected FansRankResponse fetchData() {
        // The protocol is created on the first load and reused by every later loadData call on
        // this presenter.
        if (protocol == null)
            protocol = new GetFansRankProtocol();
        // Same request as the other ranks except that days is 30; adcode -1 is not sent because
        // only positive adcodes are added.
        return protocol.fetchFansRank(groupId, -1, 30, 1, 50);
    }
}
