package com.zaltatro.yusheng.allinone.adapter.contract

import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter

interface ConfigProvider {
    /**
     * The thread pool may be absent, so callers must handle a null ExecutorAdapter.
     */
    fun getThreadPool(): ExecutorAdapter?
}
