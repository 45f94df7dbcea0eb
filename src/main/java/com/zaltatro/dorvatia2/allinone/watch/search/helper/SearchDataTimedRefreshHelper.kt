/*
 * Runs two independent repeating timers, one for the search input page and one for the result
 * page, and each posts a refresh event through EventBus2 when it fires. A start call cancels that
 * page's pending runnable, then posts it after the configured number of seconds. The runnable
 * posts its event and calls start again, so it repeats until stopped. startRefreshByPageType stops
 * both timers before starting one, so switching pages leaves only that page's timer running.
 * Intervals and runnables are created lazily once and reused.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.helper

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2

/**
 * 搜索数据定时刷新助手
 * - 输入页与结果页采用两个独立的定时器
 * - 各定时器间隔来自 FAConstant（fx_search_input_page_data_refresh_interval / fx_search_result_page_data_refresh_interval）
 * - 定时到点发出刷新事件，并重新开启对应定时器
 */
object SearchDataTimedRefreshHelper {

    // 统一日志方法，代码中调用logMessage("文本")即可
    @JvmStatic
    fun logMessage(msg: String) {
        // Empty messages are dropped; others go to standard output with a class prefix.
        if (TextUtils.isEmpty(msg)) return
        val content = "SearchDataTimedRefreshHelper->${msg}"
        println(content)
    }

    /**
     * 页面类型：1-输入页，2-结果页
     */
    @JvmStatic
    fun startRefreshByPageType(pageType: Int) {
        stopAllRefreshTimers()
        // Any page type other than 1 or 2 leaves both timers stopped.
        when (pageType) {
            1 -> startInputPageRefresh()
            2 -> startResultPageRefresh()
            else -> {}
        }
    }

    /**
     * 开启搜索【输入页】定时器
     */
    @JvmStatic
    fun startInputPageRefresh() {
        // 先停止输入页定时器
        stopInputPageRefresh()

        val intervalSeconds = getInputPageInterval()
        // An interval of 0 or less disables this timer; for example, 30 gives a 30000 ms delay,
        // computed as a Long.
        if (intervalSeconds > 0) {
            logMessage("###开启搜索【输入页】数据刷新定时器###")
            ThreadUtils.postDelayed(getInputPageRunnable(), intervalSeconds * 1000L)
        }
    }

    /**
     * 停止搜索【输入页】定时器
     */
    @JvmStatic
    fun stopInputPageRefresh() {
        // This works because the same lazily created runnable instance is posted and removed each
        // time.
        ThreadUtils.removeCallbacks(getInputPageRunnable())
    }

    /**
     * 开启搜索【结果页】定时器
     */
    @JvmStatic
    fun startResultPageRefresh() {
        // 先停止结果页定时器
        stopResultPageRefresh()

        val intervalSeconds = getResultPageInterval()
        if (intervalSeconds > 0) {
            logMessage("###开启搜索【结果页】数据刷新定时器###")
            ThreadUtils.postDelayed(getResultPageRunnable(), intervalSeconds * 1000L)
        }
    }

    /**
     * 停止搜索【结果页】定时器
     */
    @JvmStatic
    fun stopResultPageRefresh() {
        ThreadUtils.removeCallbacks(getResultPageRunnable())
    }

    /**
     * 停止所有刷新定时器
     */
    @JvmStatic
    fun stopAllRefreshTimers() {
        logMessage("###取消【所有定时器】###")
        stopInputPageRefresh()
        stopResultPageRefresh()
    }

    /**
     * 获取搜索【输入页】定时间隔（秒）
     */
    private fun getInputPageInterval(): Int {
        return inputPageIntervalDelegate
    }

    /**
     * 获取搜索【结果页】定时间隔（秒）
     */
    private fun getResultPageInterval(): Int {
        return resultPageIntervalDelegate
    }
    /**
     * 获取搜索【输入页】定时器Runnable
     */
    private fun getInputPageRunnable(): Runnable {
        return inputPageRunnableDelegate
    }

    /**
     * 获取搜索【结果页】定时器Runnable
     */
    private fun getResultPageRunnable(): Runnable {
        return resultPageRunnableDelegate
    }

    /**
     * Read once on the first start, so a later config change does not alter the interval.
     */
    private val inputPageIntervalDelegate: Int by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_search_input_page_data_refresh_interval)
    }

    private val resultPageIntervalDelegate: Int by lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_search_result_page_data_refresh_interval)
    }

    private val inputPageRunnableDelegate: Runnable by lazy {
        Runnable {
            EventBus2.getDefault().post(SearchInputPageRefreshEvent())
            // 重新开启定时到达下次间隔
            startInputPageRefresh()
        }
    }

    private val resultPageRunnableDelegate: Runnable by lazy {
        Runnable {
            EventBus2.getDefault().post(SearchResultPageRefreshEvent())
            // 重新开启定时到达下次间隔
            startResultPageRefresh()
        }
    }
}
