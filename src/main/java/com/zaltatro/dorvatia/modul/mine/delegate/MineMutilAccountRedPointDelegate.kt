/*
 * Polls, while the mine tab is active, whether any of up to four stored extra accounts has live
 * broadcasts to report. When there is something to show, it posts MultiAccountRedPointEvent so the
 * UI can show a red point. refreshTask runs on a Handler, calls loadAccounts and then reschedules
 * itself every refreshInterval. Pause, stop, losing tab focus and destroy remove the task, and
 * updateInfoWhenResume restarts it while counting the time already spent since lastUpdateTime.
 * updateAccounts sends one request per account; when the responses counted in onFinish reach the
 * number of accounts, the result is posted, a silent second round may start and the requesting
 * flag is cleared.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.os.Handler
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.modul.livehall.entity.LaterLiveCountEntity
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountConfig
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.HomeStatusTracker
import com.zaltatro.dorvatia.modul.mine.event.MultiAccountRedPointEvent

/**
 * 我的tab多账户直播红点相关
 */
class MineMutilAccountRedPointDelegate(
    activity: Activity,
    callback: Handler.Callback,
    private val fromLiveRoom: Boolean
) : ProfileRequestDelegate(activity, callback) {

    companion object {
        private const val TAG = "MineMutilAccountRedPointDelegate"
    }

    /**
     * The list the current batch was started with; onFinish compares its size with requestCount to
     * detect the last response.
     */
    var accounts: List<MultiAccountStore.MultiAccountItem>? = null
        private set
    /**
     * Number of responses of the current batch counted in onFinish; updateAccounts resets it to 0
     * for each new batch.
     */
    var requestCount = 0
    /**
     * True while a batch is out, so overlapping updateAccounts calls are ignored until the batch's
     * last onFinish clears it.
     */
    var requesting = false
    /**
     * Becomes true when any account in the batch reports a live count that differs from the stored
     * one.
     */
    var isRedPointUpdate = false
    /**
     * Start time of the last batch in milliseconds. It is 0 at first, so the first resume
     * refreshes at once.
     */
    private var lastUpdateTime = 0L

    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * delegate, and refreshTask runs on that thread.
     */
    private val handler = Handler()
    private var refreshInterval: Long = 30000L
    /**
     * Each run loads and then posts itself again, so the polling continues until one of the cancel
     * paths removes it.
     */
    private val refreshTask = Runnable {
        loadAccounts()
        scheduleRefresh()
    }

    init {
        // The configured interval is in seconds; for example, 30 becomes 30000ms. The default set
        // on the field is always replaced here.
        refreshInterval = FAConstant.getRedPointUpdateInterval() * 1000L
    }

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
    }

    /**
     * 如果在刷新间隔内多次收到 onResume（），只按照上一次请求的时间计时，等待剩余时间
     */
    override fun updateInfoWhenResume() {
        // With a 30000ms interval and the last batch started 12000ms ago, the task is posted after
        // 18000ms; after 40000ms it runs at once. If timeInterval is negative, for example because
        // the wall clock moved back, delay would exceed the interval, so it is capped to one
        // interval.
        val timeInterval = System.currentTimeMillis() - lastUpdateTime
        // Removing the pending task first means repeated resumes leave exactly one scheduled run.
        cancelRefresh()
        AppLog.debug(TAG, "updateInfoWhenResume timeInterval:$timeInterval")
        if (timeInterval >= refreshInterval) {
            handler.postDelayed(refreshTask, 0)
        } else {
            var delay: Long = refreshInterval - timeInterval
            if (delay <= 0 || delay > refreshInterval) {
                delay = refreshInterval
            }
            handler.postDelayed(refreshTask, delay)
        }
    }

    /**
     * Cancelling before posting keeps at most one pending run, even if a run was already queued.
     */
    fun scheduleRefresh() {
        cancelRefresh()
        handler.postDelayed(refreshTask, refreshInterval)
    }

    override fun onPause() {
        super.onPause()
        if (AppLog.printLog) AppLog.debug(TAG, "onPause cancel the request")
        cancelRefresh()
    }

    override fun onStop() {
        super.onStop()
        if (AppLog.printLog) AppLog.debug(TAG, "on Stop cancel the request")
        cancelRefresh()
    }

    override fun onTabFocusChange(focus: Boolean) {
        super.onTabFocusChange(focus)
        if (!focus) {
            if (AppLog.printLog) AppLog.debug(TAG, "onTabFocusChange cancel the request")
            cancelRefresh()
        }
    }

    private fun cancelRefresh() {
        handler.removeCallbacks(refreshTask)
    }

    /**
     * 加载多账号数据
     */
    fun loadAccounts() {
        // Only the first four accounts in the order UserHelper returns them are queried.
        val list = UserHelper.getMultiAccounts().take(4)
        updateAccounts(list)
    }

    /**
     * 更新数据源，查询是否有开播
     */
    fun updateAccounts(accounts: List<MultiAccountStore.MultiAccountItem>) {
        // An empty list, or a call while a batch is still out, is ignored, so a tick that lands
        // mid-batch is dropped rather than queued; refreshTask still schedules the next tick.
        if (accounts.size == 0 || requesting) {
            return
        }
        this.requesting = true
        this.accounts = accounts
        this.requestCount = 0 //请求次数为0
        this.isRedPointUpdate = false //不需要红点
        // Recorded at batch start, not at completion; updateInfoWhenResume measures the remaining
        // wait from here.
        this.lastUpdateTime = System.currentTimeMillis()
        for (item in accounts) {
            if (AppLog.printLog) AppLog.debug(
                TAG,
                "username:" + item.nickname + " , kugouId : " + item.userId
            )
            requestAccountRedPoint(item.userId, item.token)
        }
    }

    /**
     * 设置数据源，查询是否有开播
     * @param token 账号的token
     * @param userId 用户id
     */
    fun requestAccountRedPoint(
        userId: Long,
        token: String
    ) {
        val params: HashMap<String, Any> = buildRequestParams(userId, token)
        // The tracker's last visit time for this account is divided by 1000 before it is sent as
        // timestamp.
        params["timestamp"] = HomeStatusTracker.getInstance(activity).getLastVisitTime(userId) / 1000

        HttpClientFactory.newDefaultClient()
            .url("https://live-api.example/show-focus/json/v2/focus/laterLiveCount")
            .type(0)
            .withDefaults()
            .params(params)
            .requestType(HttpRequestType.LATER_LIVE_COUNT)
            .execute(object : NetworkCallbacks.ObjectCallback<LaterLiveCountEntity>() {
                override fun onSuccess(data: LaterLiveCountEntity?) {
                    // Null data and responses arriving after detach change nothing.
                    if (data == null || isDetached) {
                        return
                    }
                    val count = MultiAccountConfig.getUserCount(userId)
                    // A change in either direction marks the batch and stores the new count for
                    // later comparisons. For example, stored 2 and server 3 sets the flag; a later
                    // 3 then matches and does not.
                    if (data.liveCount != count) {
                        isRedPointUpdate = true
                        MultiAccountConfig.putUserCount(userId, data.liveCount)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // After detach, responses are no longer counted and nothing is posted.
                    if (this@MineMutilAccountRedPointDelegate.isDetached) {
                        return
                    }
                    requestCount++
                    val total = requestCount
                    val accounts: List<MultiAccountStore.MultiAccountItem>? = this@MineMutilAccountRedPointDelegate.accounts
                    // With three accounts, the third onFinish passes this check; the counter
                    // reaches the size only once per batch because updateAccounts resets it.
                    if (accounts != null && total == accounts.size) {
                        if (AppLog.printLog) AppLog.debug(
                            TAG,
                            "请求红点数据完成，开始通知UI更新, isRedPointUpdate:$isRedPointUpdate"
                        )
                        if (isRedPointUpdate) {
                            // 通知UI更新
                            postRedPointEvent(false)
                        }
                        // A silent round follows each completed batch unless auto switch is
                        // already on.
                        requestPendingRedPoints()
                        requesting = false
                    }
                }


                // Failures do nothing here; the response is still counted only through onFinish.
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }

            })
    }

    /**
     * 请求多账户的开播状态
     */
    private fun requestPendingRedPoints() {
        val accounts = accounts
        // Once a silent response has turned auto switch on, later batches skip this round
        // entirely.
        if (accounts != null && !MultiAccountConfig.isAutoSwitch()) {
            requesting = true
            for (item in accounts) {
                if (AppLog.printLog) AppLog.debug(
                    TAG,
                    "username:" + item.nickname + " , kugouId : " + item.userId
                )
                requestAccountRedPointSilently(item.userId, item.token)
            }
        }
    }

    /**
     * Holds the parameters shared by both request paths; each caller then adds its own timestamp.
     */
    private fun buildRequestParams(userId: Long, token: String): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["appId"] = AppConstants.APP_ID
        params["token"] = token
        params["pid"] = userId
        return params
    }


    /**
     * 静默获取多账户开播状态
     */
    private fun requestAccountRedPointSilently(userId: Long, token: String) {
        val params: HashMap<String, Any> = buildRequestParams(userId, token)
        params["timestamp"] = HomeStatusTracker.getInstance(activity).getLastVisitTime(userId) / 1000

        HttpClientFactory.newDefaultClient()
            .url("https://live-api.example/show-focus/json/v2/focus/laterLiveCount")
            .type(0)
            .withDefaults()
            .params(params)
            .requestType(HttpRequestType.LATER_LIVE_COUNT)
            .execute(object : NetworkCallbacks.ObjectCallback<LaterLiveCountEntity>() {
                override fun onSuccess(data: LaterLiveCountEntity?) {
                    if (data == null || isDetached) {
                        return
                    }
                    //存在开播通知
                    if (data.liveCount > 0 && !MultiAccountConfig.isAutoSwitch()) {
                        MultiAccountConfig.setAutoSwitch(true)
                        postRedPointEvent(true)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    //do nothing
                }

                override fun onNetworkError() {
                    //do nothing
                }
            })
    }

    override fun onEventMainThread(event: UserStatusEvent) {
        if (isDetached) return
        if (AppLog.printLog) AppLog.debug(TAG, "loginEvent:" + event.code)
        // Code 257 re-posts the auto switch state and restarts polling immediately; code 260 only
        // re-posts the state.
        if (event.code == 257) {
            if (MultiAccountConfig.isAutoSwitch()) {
                postRedPointEvent(true)
            }
            cancelRefresh()
            handler.postDelayed(refreshTask, 0)
        } else if (event.code == 260) {
            if (MultiAccountConfig.isAutoSwitch()) {
                postRedPointEvent(true)
            }
        }
    }

    /**
     * autoSwitch is false for a batch whose counts changed and true when auto switch is on.
     */
    private fun postRedPointEvent(autoSwitch: Boolean) {
        val event = MultiAccountRedPointEvent(autoSwitch)
        EventBus2.getDefault().post(event)
    }

    fun onFocusChanged(focus: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the task on destroy stops the Handler from running loadAccounts for a destroyed
        // screen.
        cancelRefresh()
    }
}
