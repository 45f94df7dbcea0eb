/*
 * Supplies the executor for the ConfigProvider contract by returning the core provider's room
 * state helper.
 */
package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigProvider

object ThreadPoolAdapter : ConfigProvider {
    override fun getThreadPool(): ExecutorAdapter {
        return CoreProvider.getProvider().getRoomStateHelper()
    }
}
