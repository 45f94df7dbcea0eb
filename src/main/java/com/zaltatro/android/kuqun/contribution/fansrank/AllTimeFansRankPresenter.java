/*
 * Supplies the all-time ranking by overriding fetchData, which the base presenter runs on an io
 * thread before handing the result to the list view.
 */
package com.zaltatro.android.kuqun.contribution.fansrank;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.GetFansRankProtocol;
import com.zaltatro.android.kuqun.contribution.contract.MemberListCallbacks;

/**
 * 总榜
 */
public class AllTimeFansRankPresenter extends BaseFansRankPresenter
{
    public AllTimeFansRankPresenter(DelegateFragment fragment, MemberListCallbacks.MemberListListener view)
    {
        super(fragment, view);
    }

    private GetFansRankProtocol protocol = null;

    @Override
    protected FansRankResponse fetchData()
    {
        // The protocol is created on the first load and reused by every later loadData call on
        // this presenter.
        if (protocol == null)
            protocol = new GetFansRankProtocol();
        // Sends days 1, type 1 and top 50; adcode -1 is left out of the query because the protocol
        // only sends positive adcodes.
        return protocol.fetchFansRank(groupId, -1, 1, 1, 50);
    }
}
