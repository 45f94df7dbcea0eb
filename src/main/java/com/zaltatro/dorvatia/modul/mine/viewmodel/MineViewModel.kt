/*
 * Backs the "mine" screen: it fetches and holds per-user data and publishes each result into a
 * MutableLiveData that the screen observes. The data covers function entries, medals, coin
 * balance, income, message and task red points, sign-in status, live identity and the reporter
 * entrance. Each loader guards against overlapping calls with its own loading flag, which it sets
 * before the request and clears in each callback. Most loaders first check SessionState.isLoggedIn
 * and publish a neutral value (null, false or -1) when logged out. The function list also stores
 * its raw JSON in shared preferences, so createFuncCacheObservable can replay it before the
 * network answers, and two onEventMainThread handlers refresh the message red point and coin
 * balance.
 */
package com.zaltatro.dorvatia.modul.mine.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonElement
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.adapter.network.entity.ResponseEntity
import com.zaltatro.dorvatia.allinone.adapter.taskcenter.TaskCenterAdapter
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.NetCallback
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ListCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent
import com.zaltatro.dorvatia.allinone.sdk.message.event.UnreadCountEvent
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.TeamHasNewMsgEntity
import com.zaltatro.dorvatia.allinone.user.request.MedalListRequest
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamRequest
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.RedPointManager
import com.zaltatro.dorvatia.allinone.watch.taskcenter.helper.TaskCenterUtils
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterGroupEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.bo.TaskCenterQueryTaskBO
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterQueryProtocol
import com.zaltatro.dorvatia.coin.CoinEvent
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.protocol.finance.BeanInfoProtocol
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.externalreport.protocol.ReporterEntranceRequest
import com.zaltatro.dorvatia.modul.externalreport.entity.ReporterEntranceResult
import com.zaltatro.dorvatia.modul.mainframe.entity.StarmarketHasPowerEntity
import com.zaltatro.dorvatia.modul.mainframe.protocol.FuncProtocol
import com.zaltatro.dorvatia.modul.mine.delegate.SideFuncProvider
import com.zaltatro.dorvatia.modul.mystarbeans.entity.MyIncomeInfoEntity
import com.zaltatro.dorvatia.modul.taskcenter.protocol.NewSignStatusRequest
import com.zaltatro.dorvatia.modul.taskcenter.protocol.SignStatusRequest
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Subscriber

/**
 * Keeps the Application as app, so requests made from callbacks have a Context without holding any
 * screen.
 */
class MineViewModel(application: Application) : BaseViewModel(application) {
    private val app: Application = application

    /**
     * Becomes 1 only when a non-null income response has both withdrawType 1 and withdrawSwitch 1,
     * and 0 otherwise; it stays 0 until loadIncome first succeeds.
     */
    var withdrawType: Int = 0

 /**
  * Clears all eight loading flags after the base cleanup, so no load method is left returning
  * early because of a request that was still pending.
  */
 override fun onCleared() {
  super.onCleared()
  funcLoading = false
  liveTimeLoading = false
  teamMsgLoading = false
  medalLoading = false
  incomeLoading = false
  taskLoading = false
  checkLoading = false
  reporterLoading = false
 }

    var rechargeState: RechargeStateEvent? = null
    /**
     * Each of these flags marks a request of the matching loader as pending; while it is true, a
     * further call returns at once instead of queuing a second request.
     */
    private var medalLoading = false
    private var incomeLoading = false
    private var taskLoading = false
    private var checkLoading = false
    private var reporterLoading = false
    /**
     * Raw JSON of the last function-list response, compared by string equality to set
     * funcUnchanged; it is null until the first successful response.
     */
    private var lastFuncJson: String? = null

    // True when the latest function list response equals the previous one
    var funcUnchanged = false
    /**
     * Set by loadTaskRedPoint to the sign-in group it visited last, and reset to null on logout,
     * failure or network error.
     */
    var signInGroup: TaskCenterGroupEntity? = null

    var starmarketPower: StarmarketHasPowerEntity? = null

    private var funcLoading = false
    private var liveTimeLoading = false
    private var teamMsgLoading = false

    /**
     * The single protocol instance that loadFuncList sends its requests through.
     */
    private val funcProtocol = FuncProtocol()
    /**
     * Stays null until a response parses, and updateFuncListEmpty reads it to derive
     * funcListEmpty.
     */
    val funcList = MutableLiveData<List<FuncBean>>()

    val sideFuncList = MutableLiveData<List<FuncBean>>()
    val medal: MutableLiveData<MedalContainerEntity> = MutableLiveData()
    val coinBalance: MutableLiveData<Double> = MutableLiveData()
    val income: MutableLiveData<MyIncomeInfoEntity> = MutableLiveData()
    val redPoint: MutableLiveData<ImRedPointBean> = MutableLiveData()
    val taskRedPoint: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The private setters keep each LiveData reference fixed for observers, so only its value
     * changes.
     */
    var signStatus: MutableLiveData<Boolean> = MutableLiveData()
        private set
    /**
     * -1 means logged out; otherwise it holds the "userIdentity" field from loadUserIdentity, or 0
     * when that field is absent.
     */
    var userIdentity = -1
    var teamMsgRedPoint: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var funcListEmpty: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var reporterRedPoint: MutableLiveData<Boolean> = MutableLiveData()
        private set
    var reporterPointFlag = MutableLiveData<Boolean>()
        private set
    private val taskCenterAdapter: TaskCenterAdapter =
        AdapterRegistry.getInstance().taskCenter

    /**
     * Treats a null list like an empty one: null gives true, [] gives true and [a] gives false.
     */
    private fun updateFuncListEmpty() {
        val list = this.funcList.value
        if (list == null) {
            this.funcListEmpty.value = true
        } else {
            this.funcListEmpty.value = list.isEmpty()
        }
    }

    /**
     * Fills the list only when it has never been set, so a list already delivered by loadFuncList
     * survives a later failure.
     */
    private fun fillSideFuncList() {
        if (this.sideFuncList.value == null) {
            this.sideFuncList.value = fallbackFuncList(null)
        }
    }

    // Falls back to the default side functions when none were delivered
    private fun fallbackFuncList(sideFuncList: List<FuncBean>?): List<FuncBean> {
        val defltSide: List<FuncBean>
        if (sideFuncList == null || sideFuncList.isEmpty()) {
            defltSide = SideFuncProvider.getSideFuncList() ?: emptyList()
        } else {
            defltSide = sideFuncList
        }
        return defltSide
    }

    /**
     * Skips null or blank JSON, so an empty response never overwrites cached data; the key must
     * match the one read in createFuncCacheObservable.
     */
    private fun saveFuncJson(context: Context, json: String?) {
        if (!(json == null || json.isBlank())) {
            SpUtils.put(
                context,
                "MINE_ENTRY_SIDE_SP_KEY_FOR_FUNCTIONS_DATA_JSON",
                json
            )
        }
    }

    // Emits the function data cached by saveFuncJson, then completes
    fun createFuncCacheObservable(context: Context): Observable<DataBean> {
        // Observable.create runs call once per subscription, so each subscriber reads the
        // preference again.
        return Observable.create(object : Observable.OnSubscribe<DataBean> {
            override fun call(subscriber: Subscriber<in DataBean>?) {
                try {
                    val cacheJson = SpUtils.get(
                        context,
                        "MINE_ENTRY_SIDE_SP_KEY_FOR_FUNCTIONS_DATA_JSON",
                        ""
                    )
                    // The is-String check guards against a value of another type stored under the
                    // same key.
                    if (cacheJson != null && cacheJson is String) {
                        val dataBean =
                            JsonUtils.fromJson(cacheJson, DataBean::class.java)
                        // Emits only when parsing produced a bean; otherwise the subscriber sees
                        // completion alone.
                        if (dataBean != null && subscriber != null) {
                            subscriber.onNext(dataBean)
                        }
                    }
                } catch (e: Exception) {
                    // Read or parse errors are only logged and never passed to onError, so
                    // subscribers always end on onCompleted.
                    AppLog.error(
                        "mine_entry",
                        "requestCacheFuncData err: ${e.message}"
                    )
                }
                subscriber?.onCompleted()
            }
        })
    }

    fun loadFuncList() {
        // A call made while a request is pending is dropped, not deferred.
        if (this.funcLoading) {
            return
        }
        this.funcLoading = true
        val funcReq = funcProtocol.requestFuncList(object : BaseStringCallback() {
            override fun onSuccess(json: String?) {
                // The flag is cleared before parsing, so an exception below cannot leave
                // loadFuncList blocked.
                this@MineViewModel.funcLoading = false
                if (json != null) {
                    try {
                        // Example: the first response sets the baseline and leaves this false; an
                        // identical second response sets it true; a different third one sets it
                        // false again.
                        funcUnchanged = false
                        if (this@MineViewModel.lastFuncJson != null && this@MineViewModel.lastFuncJson == json) {
                            funcUnchanged = true
                        }
                        // The baseline is stored before parsing, so even JSON that fails to parse
                        // becomes the next comparison value.
                        this@MineViewModel.lastFuncJson = json
                        val dataBean = JsonUtils.fromJson(json, DataBean::class.java)
                        if (dataBean != null) {
                            // dataBean.funcList may itself be null, and updateFuncListEmpty then
                            // reports the list as empty.
                            this@MineViewModel.funcList.value = dataBean.funcList
                            this@MineViewModel.sideFuncList.value =
                                fallbackFuncList(dataBean.sideFuncList)
                        }
                        // Covers a null dataBean, where neither list was set above.
                        fillSideFuncList()
                        // Caches the raw response rather than the parsed bean, so
                        // createFuncCacheObservable parses it with the same DataBean mapping.
                        saveFuncJson(app, json)
                        updateFuncListEmpty()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFail(code: Int?, msg: String?) {
                this@MineViewModel.funcLoading = false
                // On failure the previous funcList is kept and the empty flag is recomputed from
                // it; defaults appear only if no side list was ever set.
                updateFuncListEmpty()
                fillSideFuncList()
            }

            override fun onNetworkError() {
                this@MineViewModel.funcLoading = false
                updateFuncListEmpty()
                fillSideFuncList()
            }
        }, null)
        // The request is registered through addRequest only when the protocol returned a handle.
        if (funcReq != null) {
            this.addRequest(funcReq)
        }
    }

    fun loadMedalInfo() {
        if (!SessionState.isLoggedIn()) {
            // Logging out clears any medal shown for the previous session.
            this.medal.value = null
            return
        }
        if (medalLoading) return
        medalLoading = true
        MedalListRequest(app.applicationContext).getMedalList(
            SessionState.getLoginTime(),
            object : ResponseCallback<MedalContainerEntity>() {
                override fun onFail(errorCode: Int?, msg: String?) {
                    medalLoading = false
                }

                // With both flags on, the medal is published only after the count request; if that
                // request fails, nothing is published and the old value remains.
                override fun onSuccess(e: MedalContainerEntity?) {
                    if (FAConstant.isGoldenMusicalMedalNumShow() && FAConstant.isGoldSongRankEnabled()) {
                        requestMedalCount(
                            SessionState.getUserId(),
                            object : ResponseCallback<Int>() {
                                override fun onFail(errorCode: Int?, msg: String?) {
                                    medalLoading = false
                                }

                                override fun onSuccess(count: Int?) {
                                    // Only counts of zero or more are applied; a null or negative
                                    // count leaves songMedalCount as the medal response had it.
                                    if (count != null && count >= 0) {
                                        // When e is null the count is dropped and null is
                                        // published below.
                                        e?.songMedalCount = count
                                    }
                                    medalLoading = false
                                    this@MineViewModel.medal.value = e
                                }

                                override fun onNetworkError() {
                                    medalLoading = false
                                }
                            })
                    } else {
                        medalLoading = false
                        this@MineViewModel.medal.value = e
                    }
                }

                override fun onNetworkError() {
                    medalLoading = false
                }
            })
    }

    /**
     * Sends the user id through an encoding client tagged FAN_MUSIC_MEDAL_COUNT, and the callback
     * receives the parsed Int.
     */
    private fun requestMedalCount(userKugouId: Long, callback: ResponseCallback<Int>) {
        HttpClientFactory.newEncodeClient().requestType(HttpRequestType.FAN_MUSIC_MEDAL_COUNT)
            .url("https://fx.service.zaltatro.com/fxservice/musicrank/medal/fanMusicMedalCount")
            .param("userKugouId", userKugouId).execute(callback)
    }

    /**
     * Runs synchronously with no request: -1.0 marks logged out, otherwise the value comes from
     * SessionState.getLongitude.
     */
    fun loadCoinBalance() {
        if (SessionState.isLoggedIn()) {
            this.coinBalance.value = SessionState.getLongitude()
        } else {
            this.coinBalance.value = -1.0
        }
    }

    fun loadIncome() {
        if (!SessionState.isLoggedIn()) {
            this.income.value = null
            return
        }
        if (incomeLoading) {
            return
        }
        incomeLoading = true
        BeanInfoProtocol(app.applicationContext).requestBeanInfo(object :
            ObjectCallback<MyIncomeInfoEntity>() {
            override fun onSuccess(income: MyIncomeInfoEntity?) {
                incomeLoading = false
                // A null body leaves both the previous income and withdrawType untouched.
                if (income != null) {
                    this@MineViewModel.income.value = income
                    // Example: withdrawType 1 with withdrawSwitch 0 gives 0; only 1 and 1 give 1.
                    withdrawType =
                        if (income.withdrawType == 1 && income.withdrawSwitch == 1) 1 else 0
                }
            }

            override fun onFail(code: Int?, msg: String?) {
                incomeLoading = false
            }

            override fun onNetworkError() {
                incomeLoading = false
            }
        })
    }

    /**
     * Snapshots three RedPointManager values at call time into a new bean, so each call publishes
     * a new object even when nothing changed.
     */
    fun refreshRedPoint() {
        val bean =
            ImRedPointBean(
                RedPointManager.getInstance().unreadCount,
                RedPointManager.getInstance().hasUnread(),
                RedPointManager.getInstance().hasMention()
            )
        this.redPoint.value = bean
    }

    fun loadTaskRedPoint(entranceType: Int) {
        // With the new task center on, this returns without touching taskRedPoint or signInGroup;
        // loadSignStatus then uses NewSignStatusRequest.
        if (FAConstant.isNewTaskCenterEnabled()) {
            return
        }
        if (!SessionState.isLoggedIn()) {
            this.signInGroup = null
            this.taskRedPoint.value = false
            return
        }
        if (taskLoading) return
        taskLoading = true
        val queryTaskBO =
            TaskCenterQueryTaskBO()
        queryTaskBO.setEntranceType(entranceType)
        TaskCenterQueryProtocol().queryTask(
            queryTaskBO,
            object : ListCallback<TaskCenterGroupEntity>() {
                override fun onDataParsed(result: List<TaskCenterGroupEntity>?) {
                    taskLoading = false
                    var redPoint = false
                    // A null or empty result publishes nothing, so taskRedPoint and signInGroup
                    // keep their previous values.
                    if (result != null && !result.isEmpty()) {
                        // Red point shows while a sign-in task is still unfinished
                        for (g in result) {
                            if (g != null && g.getSignIn() == 1) {
                                this@MineViewModel.signInGroup = g
                                val taskEntity =
                                    TaskCenterUtils.getSignInTask(g)
                                if (taskEntity != null && !TaskCenterUtils.isTaskFinished(
                                        taskEntity
                                    )
                                ) {
                                    redPoint = true
                                }
                            }
                            // Stops at the first group with an unfinished sign-in task. Example:
                            // [A finished, B unfinished] ends with signInGroup B and true; [A
                            // finished] ends with A and false.
                            if (redPoint) {
                                break
                            }
                        }
                        this@MineViewModel.taskRedPoint.setValue(redPoint as Boolean?)
                    }
                }

                override fun onFail(errorCode: Int?, msg: String?) {
                    taskLoading = false
                    this@MineViewModel.signInGroup = null
                }

                override fun onNetworkError() {
                    taskLoading = false
                    this@MineViewModel.signInGroup = null
                }
            })
    }

    /**
     * Returns the request handle to the caller rather than registering it with addRequest; null
     * means logged out or already loading.
     */
    fun loadUserIdentity(): RequestHandle<ResponseEntity<JsonElement>>? {
        if (!SessionState.isLoggedIn()) {
            this.userIdentity = -1
            return null
        }
        if (liveTimeLoading) return null
        liveTimeLoading = true
        return HttpClientFactory.newDefaultClient()
            .url("/mps/mobileLive/myLiveTime")
            .build().execute(object : BaseStringCallback() {
                override fun onSuccess(json: String?) {
                    liveTimeLoading = false
                    if (json != null) {
                        try {
                            val obj = JSONObject(json)
                            // A missing field gives 0, while a parse error leaves the previous
                            // userIdentity.
                            userIdentity = obj.optInt("userIdentity", 0)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }

                override fun onFail(code: Int?, msg: String?) {
                    liveTimeLoading = false
                }

                override fun onNetworkError() {
                    liveTimeLoading = false
                }
            })
    }

    fun loadTeamMsgRedPoint() {
        if (!SessionState.isLoggedIn()) {
            this.teamMsgRedPoint.value = false
            return
        }
        // Members already in the boss team get an early return, and teamMsgRedPoint keeps whatever
        // value it had.
        if (BossTeamHelper.isInBossTeam()) {
            return
        }
        if (teamMsgLoading) {
            return
        }
        teamMsgLoading = true
        BossTeamRequest.requestHasNewMsg(object :
            ObjectCallback<TeamHasNewMsgEntity>() {
            override fun onSuccess(entity: TeamHasNewMsgEntity?) {
                teamMsgLoading = false
                // A null entity publishes false rather than leaving the old value.
                this@MineViewModel.teamMsgRedPoint.value = entity != null && entity.isHasNewMsg
            }

            override fun onFail(code: Int?, msg: String) {
                teamMsgLoading = false
            }

            override fun onNetworkError() {
                teamMsgLoading = false
            }
        })
    }

    fun loadSignStatus() {
        if (!SessionState.isLoggedIn()) {
            this.signStatus.value = false
            return
        }
        if (checkLoading) {
            return
        }
        checkLoading = true
        // Both branches read the boolean "data" field from the response body; only the request
        // class differs.
        if (FAConstant.isNewTaskCenterEnabled()) {
            NewSignStatusRequest().request(object : NetCallback<String> {
                override fun onSuccess(response: NetResponse<String>?) {
                    checkLoading = false
                    if (response != null) {
                        try {
                            val data = response.data
                            if (data != null && !data.isBlank()) {
                                // optBoolean yields false when "data" is missing, while blank data
                                // publishes nothing.
                                signStatus.value = JSONObject(data).optBoolean("data")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(response: NetResponse<String>?) {
                    checkLoading = false
                }
            })
        } else {
            SignStatusRequest().request(object : NetCallback<String> {
                override fun onSuccess(response: NetResponse<String>?) {
                    checkLoading = false
                    if (response != null) {
                        try {
                            val data = response.data
                            if (data != null && !data.isBlank()) {
                                signStatus.value = JSONObject(data).optBoolean("data")
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(response: NetResponse<String>?) {
                    checkLoading = false
                }
            })
        }
    }

    fun loadReporterEntrance() {
        // Returns without changing any value; refreshReporterRedPoint is the path that clears the
        // red point when the entrance is off.
        if (!FAConstant.isReportAssistantEntranceOn() || !SessionState.isLoggedIn()) {
            return
        }
        if (reporterLoading) {
            return
        }
        reporterLoading = true
        ReporterEntranceRequest(AppContextHolder.getContext()).requestEntrance(object :
            ObjectCallback<ReporterEntranceResult>() {
            override fun onSuccess(entity: ReporterEntranceResult?) {
                reporterLoading = false
                if (entity == null) return
                // The switch is checked again on arrival, so turning it off while the request is
                // pending still yields false.
                reporterRedPoint.value = (entity.getIsShow() == 1) && FAConstant.isReportAssistantEntranceOn()
                // Only non-assistants get reporterPointFlag, which stays true until the boolean
                // stored under this per-user key becomes true; appending the user id gives each
                // account its own read state.
                if (!entity.isAssistant()) {
                    val readed = SpUtils.getBoolean(
                        LiveBaseManager.getInstance().application,
                        "KEY_EXTERNAL_REPORT_MANAGEMENT_RED_POINT" + SessionState.getUserId(),
                        false
                    )
                    reporterPointFlag.value = !readed
                }
            }

            override fun onFail(code: Int?, msg: String) {
                reporterLoading = false
                // A server failure hides the red point, while a network error below keeps the
                // previous value.
                reporterRedPoint.value = false
            }

            override fun onNetworkError() {
                reporterLoading = false
            }
        })
    }

    /**
     * Unlike loadReporterEntrance, this clears the red point explicitly when the switch is off or
     * the user is logged out.
     */
    fun refreshReporterRedPoint() {
        if (FAConstant.isReportAssistantEntranceOn() && SessionState.isLoggedIn()) {
            loadReporterEntrance()
        } else {
            this.reporterRedPoint.value = false
        }
    }

    /**
     * The event's contents are ignored, and the counts are read again from RedPointManager.
     */
    fun onEventMainThread(unreadCountEvent: UnreadCountEvent) {
        refreshRedPoint()
    }

    /**
     * The event's contents are ignored, and the balance is read again from SessionState.
     */
    fun onEventMainThread(coinEvent: CoinEvent) {
        loadCoinBalance()
    }

}
