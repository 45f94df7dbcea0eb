/*
 * Callback contract for MembersLoader: onPrepare is called once the rank request returns, and
 * onResult receives each successful result.
 */
package com.zaltatro.android.kuqun.kuqunchat.loader;

import com.zaltatro.android.kuqun.kuqunchat.protocol.GroupRankProtocol;

public interface MembersLoaderCallbacks {

    interface MembersLoadListener {

        void onResult(GroupRankProtocol.GroupRankResult result, boolean forceRefresh);

        void onPrepare();
    }

}
