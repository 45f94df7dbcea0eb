/*
 * Decides which executor getThreadPool() hands out, based on AppRuntime's app checks. For
 * isYushengApp() or isKugouApp() it returns KgThreadPoolWrapper, which passes runnables to
 * BackgroundExecutor. For isDorvatiaApp() or isJuxingApp() it takes the pool from the delegate's
 * FA thread pool adapter. Any other app gets an IllegalStateException.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.adapter.executor.ExecutorAdapter
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigProvider
import java.util.concurrent.Future

object ThreadPoolForwarder : ConfigProvider {
    object KgThreadPoolWrapper : ExecutorAdapter {
        @Override
        override fun execute(runnable: Runnable?) {
            BackgroundExecutor.getInstance().execute(runnable);
        }

        @Override
        override fun submitTask(runnable: Runnable?): Future<*> {
            throw IllegalStateException("KGThreadPool 还未实现此方法")
        }
    }

    @Override
    override fun getThreadPool(): ExecutorAdapter? {
        return if (AppRuntime.isYushengApp() || AppRuntime.isKugouApp()) {
            KgThreadPoolWrapper
        } else if (AppRuntime.isDorvatiaApp() || AppRuntime.isJuxingApp())  {
            AdapterDelegateProvider.instance.delegate.createFAThreadPoolAdapter().getThreadPool();
        } else {
            throw IllegalStateException(
                    "YSThreadPoolProvider 还未实现此方法"
            )
        }

    }
}
