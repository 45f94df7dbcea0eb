/*
 * Implements ProgressListener by relaying each progress report to the adapter from
 * createIYSMsgDaoAdapter(), fetched per call. socketId, percent and step are passed unchanged.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.ProgressListener

class MsgDaoProvider : ProgressListener {

    override fun onProgress(socketId: String?, percent: Long, step: Long) {
        AdapterDelegateProvider.delegate.createIYSMsgDaoAdapter().onProgress(socketId,percent, step)
    }
}
