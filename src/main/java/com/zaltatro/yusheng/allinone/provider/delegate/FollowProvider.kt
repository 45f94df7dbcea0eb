/*
 * Forwards follow-state queries to the follow adapter.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.FollowStateListener

class FollowProvider : FollowStateListener{

    /**
     * If the delegate or the adapter is null, the safe calls skip the work and result is never
     * invoked. Callers must not wait on result in that case.
     */
    override fun checkFollowState(userId: Long, result: (isFollow: Boolean, isMutual: Boolean) -> Unit) {
        AdapterDelegateProvider.delegate?.createFollowAdapter()?.checkFollowState(userId,result)
    }
}
