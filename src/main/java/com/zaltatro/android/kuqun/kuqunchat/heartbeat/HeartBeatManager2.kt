/*
 * Drives a room's heart-beat session from the client side by sending HeartBeatProtocol requests on
 * the io scheduler, delivering their results on the main thread, and tying each subscription to
 * the fragment's DESTROY event. Server answers and pushed messages are written into the shared
 * HeartBeatManager state: mode, roomId, currentUserId, seat state, rank info, remaining time,
 * select results and computed pairs. HeartBeatDispatcher is then told to refresh or sync so views
 * can read that state. Pushed messages are applied only when their group id and game id match the
 * current ones, and a step-1 message adopts its game id first so that later messages in the same
 * game pass the match. Every seat and mute action goes through requestHostSeat, so those actions
 * do nothing at all for a user without link-anchor permission.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat

import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import android.os.SystemClock
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.event.IdCountEvent
import com.zaltatro.android.kuqun.kuqunchat.event.MapEvent
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.message.HeartBeatActionMessage
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat.HeartPairInfo
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatHostSeatResult
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatProtocol
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper
import com.zaltatro.android.kuqun.kuqunchat.managelive.KuqunTypeEvent
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.drawable.NetAgentHelper
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.framework.common.utils.CollectionUtils
import com.zaltatro.common.statistics.easytrace.EasyTraceCategory
import com.zaltatro.framework.stats.event.IndexedEvent
import com.zaltatro.framework.rxlifecycle.android.FragmentEvent

import de.greenrobot.event.EventBus

import org.json.JSONException
import org.json.JSONObject

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object HeartBeatManager2 {
    @JvmField
    val instance = this


    /**
     * 同步心动信息状态数据
     *
     * @param fragment
     */
    private fun fetchHeartBeatInfoDefault(fragment: DelegateFragment) {
        // Used by the errcode 199 recovery path: it re-reads the full state and hands the whole
        // result to HeartBeatDispatcher instead of to a caller's callback.
        fetchHeartBeatInfo(fragment) { result ->
            HeartBeatDispatcher.onHeartBeatResult(result)
        }
    }

    /**
     * 获取心动信息状态数据
     *
     * @param fragment
     */
    fun requestHeartBeatData(
        step: Int,
        fragment: DelegateFragment,
        onSucceedAction: (HeartBeatResult.Data?) -> Unit,
        onFailAction: () -> Unit
    ) {
        // With an invalid host activity it returns before showing the dialog, so neither
        // onSucceedAction nor onFailAction is called.
        if (!NetAgentHelper.isActivityValid(fragment.getHostActivity())) {
            return
        }
        fragment.showProgressDialog()
        // The flag is set before subscribing and is cleared by both showError and handleResult, so
        // it stays true only while a response is pending.
        HeartBeatManager.isLoading = true
        HeartBeatProtocol.heartBeatHandle(GroupStatusManager.getInstance().groupId, step)
            .subscribeOn(Schedulers.io())
            .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<HeartBeatResult>() {

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    KgLog.logThrowable("torahlog", e)
                    // Transport errors carry no server text, so passing null makes showError fall
                    // back to the generic network-error toast.
                    showError(null)
                }

                override fun onNext(heartBeatResult: HeartBeatResult?) {
                    handleResult(heartBeatResult)
                }

                private fun showError(message: String?) {
                    HeartBeatManager.isLoading = false
                    fragment.dismissProgressDialog()
                    // A null or empty message, such as a missing result.error, is replaced by the
                    // generic network-error text.
                    fragment.showToast(if (TextUtils.isEmpty(message)) "网络错误，请稍后重试" else message)
                    onFailAction()
                }

                private fun handleResult(result: HeartBeatResult?) {
                    HeartBeatManager.isLoading = false
                    // isLoading is cleared before this check, so a dead fragment still resets the
                    // flag, but the dialog and both callbacks are left untouched.
                    if (!fragment.isAlive()) {
                        return
                    }
                    // Status 1 is the only success case, and result.data is passed on even when it
                    // is null.
                    if (result != null && result.status == 1) {
                        fragment.dismissProgressDialog()
                        onSucceedAction(result.data)
                    } else {
                        // For errcode 199, showError runs first, which also calls onFailAction,
                        // and then the state is re-fetched from the server and pushed to
                        // HeartBeatDispatcher.
                        if (result != null && result.errcode == 199) {
                            showError("心动时刻状态错误，已为您刷新")

                            fetchHeartBeatInfoDefault(fragment)
                        } else {
                            showError(result?.error)
                        }

                    }
                }
            })
    }

    /**
     * 应用心动开始数据
     */
    fun applyHeartBeatData(result: HeartBeatResult.Data?, defaultHostUserId: Long = 0) {
        // Fills HeartBeatManager from a start payload. When result or its host is null, the host
        // id falls back to defaultHostUserId (0 unless given) and the remaining time falls back to
        // 0.
        GroupStatusManager.getInstance().setManagePermission(true)
        HeartBeatManager.apply {
            this.roomId = result?.gameId
            currentUserId = result?.host?.userId ?: defaultHostUserId
            setRankInfo(result?.dailyFirst, true)
            // Mode 1 is the same value that handleHeartBeatStep writes when it receives step 1.
            mode = 1
            setRemainTime(result?.remainTime ?: 0)
        }
    }

    /**
     * 解析心动信息
     */
    fun parseHeartBeatStart(content: JSONObject?, chatFragment: KuQunChatFragment): Boolean {
        // content.toString() yields "null" for a null JSONObject, which Gson parses to a null
        // result, so the safe calls below are needed.
        val result = Gson().fromJson(content.toString(), HeartBeatResult.Data::class.java)
        if (KgLog.isDebug()) {
            KgLog.d(
                "torahlog3",
                "parserHeartBeatStartInfo--${HeartBeatManager.isSelfUser}"
            )
        }
        // Returns true after applying the payload when the local user is not the seated user or
        // the game id differs. When the local user is seated and the id already matches, it
        // returns false and changes nothing.
        if (!HeartBeatManager.isSelfUser ||
            !HeartBeatManager.isRoomIdMatch(result?.gameId)
        ) {
            applyHeartBeatData(result)
            // The checks below run after applyHeartBeatData has already updated currentUserId, so
            // isSelfUser reflects the new host.
            BackgroundExecutor.getInstance().execute(Runnable {
                if (KgLog.isDebug()) {
                    KgLog.d(
                        "torahlog3",
                        "parserHeartBeatStartInfo2 --${HeartBeatManager.isSelfUser} ${GroupStatusManager.getInstance().isEnabled}"
                    )
                }
                if (HeartBeatManager.isSelfUser) {
                    // A seated host whose mic is still live is muted through requestHostSeat. That
                    // call shows a dialog, so it is posted back to the UI thread.
                    if (KuQunGroupMembersManager.getInstance().isHost() && !PlayerCommander.isMicMuted()) {
                        chatFragment.runOnUiThread(Runnable {
                            HeartBeatManager2.setHeartBeatMute(chatFragment, true)
                        })
                    }
                }
                if (HeartBeatManager.isSelfUser &&
                    !GroupStatusManager.getInstance().isEnabled
                ) {
                    // The push is started only while isEnabled is false. The channel value 9 is
                    // the same one the other seat calls in this object pass, and the current quiet
                    // state is forwarded.
                    PlayerCommander.startPushStream(
                        9,
                        HeartBeatManager.state.isQuiet()
                    )
                }
            })
            return true
        } else {
            return false
        }
    }

    /**
     * Draws a 3-wide gradient border between the two fixed colours, with the corner radius
     * converted from dp to px.
     */
    fun applyViewBorder(view: View?, radius: Int) {
        LevelStyleHelper.applyGradientBorder(
            view, 3,
            intArrayOf(0xFFFF64A5.toInt(), 0xFF7D44FF.toInt()),
            SystemUtils.dpToPx(radius.toFloat())
        )
    }

    /**
     * 获取心动信息状态数据
     *
     * @param fragment
     */
    fun fetchHeartBeatInfo(fragment: DelegateFragment, onSucceedAction: (HeartBeatResult) -> Unit) {
        // Unlike requestHeartBeatData, this shows no progress dialog and leaves isLoading alone.
        // Failures only show a toast and never call back.
        HeartBeatProtocol.getHeartBeatInfo(GroupStatusManager.getInstance().groupId)
            .subscribeOn(Schedulers.io())
            .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<HeartBeatResult>() {

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    KgLog.logThrowable("torahlog", e)
                    showError(null)
                }

                override fun onNext(heartBeatResult: HeartBeatResult?) {
                    handleResult(heartBeatResult)
                }

                private fun showError(message: String?) {
                    fragment.showToast(if (TextUtils.isEmpty(message)) "网络错误，请稍后重试" else message)
                }

                private fun handleResult(result: HeartBeatResult?) {
                    if (!fragment.isAlive()) {
                        return
                    }
                    if (result != null && result.status == 1) {
                        // When data is null, the state is left as it was but onSucceedAction is
                        // still called with the result.
                        result.data?.let { data ->
                            HeartBeatManager.mode = data.step
                            applyHostInfo(data.host)
                            HeartBeatManager.setRankInfo(data.dailyFirst, true)
                            setRemainTime(data.remainTime)

                            // isRankingMode is read after mode has been overwritten above, so it
                            // reflects the step just received. Animations, selections and pairs
                            // are refreshed only in that case.
                            if (HeartBeatManager.isRankingMode) {
                                HeartBeatManager.animates = data.animateList
                                HeartBeatManager.selectResults = data.selectList //选择结果
                                applyPairResults(data.selectList)
                            }
                        }
                        onSucceedAction(result)
                    } else {
                        showError(result?.error)
                    }
                }
            })
    }

    fun requestHostSeatLeave(
        fragment: DelegateFragment,
        targetUserId: Long,
        onSucceedAction: () -> Unit
    ) {
        if (!NetAgentHelper.isActivityValid(fragment.getHostActivity())) {
            return
        }
        fragment.showProgressDialog()
        // Sends selectHeartBeatUser for targetUserId. On success, the callback runs before the
        // dialog is dismissed.
        HeartBeatProtocol.selectHeartBeatUser(
            GroupStatusManager.getInstance().groupId,
            targetUserId
        )
            .subscribeOn(Schedulers.io())
            .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<KuqunNetResult>() {

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    KgLog.logThrowable("torahlog", e)
                    showError(null)
                }

                override fun onNext(kuqunNetResult: KuqunNetResult?) {
                    handleResult(kuqunNetResult)
                }

                private fun showError(message: String?) {
                    fragment.dismissProgressDialog()
                    fragment.showToast(if (TextUtils.isEmpty(message)) "网络错误，请稍后重试" else message)
                }

                private fun handleResult(result: KuqunNetResult?) {
                    if (!fragment.isAlive()) {
                        return
                    }
                    // A dead fragment gets neither the callback nor the dialog dismissal. Any
                    // status other than 1 goes to the error toast.
                    if (result != null && result.status == 1) {
                        onSucceedAction()
                        fragment.dismissProgressDialog()
                    } else {
                        showError(result?.error)
                    }
                }
            })
    }

    /**
     * 获取排行
     */
    fun fetchHeartBeatRank(
        fragment: DelegateFragment,
        dayRank: Int,
        onSuccessAction: (HeartBeatRankResult) -> Unit,
        onFailAction: () -> Unit
    ) {
        // Shows no dialog and no toast: both network errors and non-success results end in
        // onFailAction, while a dead fragment gets neither callback.
        HeartBeatProtocol.getHeartBeatRank(GroupStatusManager.getInstance().groupId, dayRank)
            .subscribeOn(Schedulers.io())
            .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<HeartBeatRankResult>() {

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    KgLog.printException(e)
                    onFailAction()
                }

                override fun onNext(result: HeartBeatRankResult?) {
                    handleResult(result)
                }

                private fun handleResult(result: HeartBeatRankResult?) {
                    if (!fragment.isAlive()) {
                        return
                    }
                    if (result != null && result.isNetSucceed) {
                        onSuccessAction(result)
                    } else {
                        onFailAction()
                    }
                }
            })
    }

    fun handleHeartBeatMsg(
        fragment: DelegateFragment,
        msgEntity: MsgEntity?,
        onHandleFinishAction: (Int) -> Unit
    ) {
        // A null message or an empty body is ignored, and onHandleFinishAction is not called.
        msgEntity?.let { msg ->
            if (!TextUtils.isEmpty(msg.message)) {
                try {
                    val jsonObject = JSONObject(msg.message)
                    //房间号
                    val roomId = jsonObject.optInt("roomid")
                    val gameId = jsonObject.optString("gameid")
                    //判断消息是否为本群相关消息
                    if (roomId != GroupStatusManager.getInstance().groupId) {
                        return
                    }
                    val info = jsonObject.optString("info")
                    // If the info cannot be parsed into a Data object, the message is silently
                    // dropped.
                    val result: HeartBeatResult.Data =
                        HeartBeatResult.parseHeartChangeMsg(info) ?: return
                    //开始时，保存当前的gameid
                    if (result.step == 1) {
                        HeartBeatManager.roomId = gameId
                    }
                    // 判断是否为当前心动
                    if (!HeartBeatManager.isRoomIdMatch(gameId)) {
                        if (KgLog.isDebug()) {
                            KgLog.e("torahlogh", "收到了非当前游戏的消息:$msg")
                        }
                        return
                    }
                    handleHeartBeatStep(result, fragment, onHandleFinishAction)
                } catch (e: JSONException) {
                    KgLog.printException(e)
                }
            }
        }
    }

    /**
     * 根据心动步骤做处理
     */
    fun handleHeartBeatStep(
        result: HeartBeatResult.Data,
        fragment: DelegateFragment,
        onHandleFinishAction: (Int) -> Unit
    ) {
        // Maps the server step to the local mode before storing it. The step-1 side effects here
        // (rank reset, mute, bottom selection, state 0, zeroed userValue) run even if the step is
        // changed further down.
        if (result.step == 1) {
            HeartBeatManager.setRankInfo(result.dailyFirst, false)

            KuQunGroupMembersManager.getInstance().setHeartBeatMute()
            KuQunGroupMembersManager.getInstance().setBottomSelection()
            HeartBeatManager.state.setState(0)

            //收到开始消息,重置选中状态
            result.selectList?.forEach { item ->
                item.userValue = 0
            }
        } else if (result.step == 5) {
            // Step 5 is shown as step 4, with the server's animations, and the locally recorded
            // selections are discarded.
            result.step = 4
            HeartBeatManager.animates = result.animateList
            resetSelectRecords()
        }
        // A start message that arrives while the mode is still 3 is turned into step 4. For
        // example, mode 3 with incoming step 1 stores mode 4 and skips the final-guest check
        // below.
        if (HeartBeatManager.mode == 3 && result.step == 1) {
            result.step = 4
            resetSelectRecords()
        }
        // When a step-1 payload carries a final-user list with members, the step becomes 6 and
        // that list is kept; otherwise finalUser stays null.
        if (result.step == 1) {
            HeartBeatManager.finalUser = null
            result.finalUser?.let {
                if (CollectionUtils.isNotEmpty(it.users)) {
                    result.step = 6
                    HeartBeatManager.finalUser = it
                }
            } //终选嘉宾
        }

        // The mode is stored only after every remap. For example, an incoming step 5 leaves mode
        // 4.
        HeartBeatManager.mode = result.step
        setRemainTime(result.remainTime)

        applySelectResults(result.selectList)
        applyPairResults(result.selectList)
        HeartBeatManager.setResultAnimIds(result.successAnimId, result.failAnimId)

        // The finishing callback always runs on the UI thread and receives the remapped step, not
        // the raw server value.
        fragment.runOnUiThread(Runnable {
            onHandleFinishAction(result.step)
        })
    }


    /**
     * 重置已记录的选中中心动状态
     */
    private fun resetSelectRecords() {
        // userValues may be null, in which case only pendingIndex is reset to 0.
        val list = HeartBeatManager.userValues
        list?.clear()
        HeartBeatManager.pendingIndex = 0
    }

    /**
     * 判断是否需要观看
     */
    fun checkHeartBeatOnEnter() {
        // Runs only while the group is speakable. A host links another user who holds the
        // heart-beat seat, while a non-host who is the seated user leaves the seat.
        if (HeartBeatManager.isGroupSpeakable) {
            if (KuQunGroupMembersManager.getInstance().isHost()) {
                // A currentUserId of 0 means nobody is seated (applyHostInfo writes 0), so no link
                // is sent in that case or when the host itself holds the seat.
                if (HeartBeatManager.currentUserId > 0 &&
                    HeartBeatManager.currentUserId != UserInfoHelper.getUserId()
                ) {
                    PlayerCommander.sendLinkLiveSeatDefault(
                        HeartBeatManager.currentUserId,
                        9
                    )
                }
            } else if (HeartBeatManager.isSelfUser) {
                leaveSeatIfActive()
            }
        }
    }

    fun enterHeartBeat(fragment: DelegateFragment) {
        // Action 1 through requestHostSeat. On success the local user leaves the seat, recorded
        // selections are cleared, the seat owner is reset to 0, and the views are refreshed.
        requestHostSeat(fragment, 1) {
            leaveSeatIfActive()
            HeartBeatManager.userValues?.clear()
            HeartBeatManager.currentUserId = 0L
            HeartBeatDispatcher.refresh()
        }
    }

    fun enterHeartBeatWithCallback(
        fragment: DelegateFragment,
        showLoadingState: Boolean,
        succeedAction: () -> Unit
    ) {
        // Sends the same action 1 but lets the caller hide the dialog. It does not leave the seat
        // or clear userValues, and it calls sync instead of refresh before succeedAction.
        requestHostSeat(
            fragment,
            1,
            showLoadingState,
            {
                HeartBeatManager.currentUserId = 0L
                HeartBeatDispatcher.sync()
                succeedAction()
            })
    }

    /**
     * 【主播】上麦
     */
    fun enterHeartBeatThen(fragment: DelegateFragment, action: () -> Unit = {}) {
        // Action 2 puts the local user on the heart-beat seat, and the success callback makes that
        // user the seat owner.
        requestHostSeat(fragment, 2) { response ->
            HeartBeatManager.currentUserId = UserInfoHelper.getUserId()
            if (HeartBeatManager.isRankingMode) {
                // userValues is replaced only when the response has entries, building a map of
                // userId to targetUserId. For duplicate userIds the first entry wins: (7→9, 7→4)
                // stores 7→9.
                if ((response.data?.size ?: 0) > 0) {
                    val dicts = HashMap<Long, Long>()
                    response.data?.forEach { item ->
                        if (!dicts.containsKey(item.userId)) {
                            dicts[item.userId] = item.targetUserId
                        }
                    }
                    HeartBeatManager.userValues = dicts
                }
            }
            // The caller's action runs before refresh, so any state it changes is included in the
            // redraw.
            action()

            HeartBeatDispatcher.refresh()
            // In mic-link mode the stream is started when already linked or not yet pushing, and
            // the local mic is then muted if the seat is quiet.
            if (KuQunGroupMembersManager.getInstance().isMicLinkMode()) {
                if (KuQunGroupMembersManager.getInstance().isMicLinked() ||
                    !PlayerCommander.isPushing()
                ) {
                    PlayerCommander.startPushStream(
                        9,
                        HeartBeatManager.state.isQuiet()
                    )
                }
                if (HeartBeatManager.state.isQuiet()) {
                    PlayerCommander.setMicMuted(true)
                }
            }
        }
    }

    /**
     * 麦克风静音（仅当前用户在麦上时）
     *
     * @param fragment
     * @param muteState 是否禁言
     */
    fun setHeartBeatMute(fragment: DelegateFragment, muteState: Boolean) {
        // Only the seated user may call this; for anyone else it returns without a request. True
        // sends action 3 and false sends action 4.
        if (!HeartBeatManager.isSelfUser) {
            return
        }
        requestHostSeat(
            fragment,
            if (muteState) 3 else 4
        ) {
            // Only the shared quiet flag changes here; the local mic is not touched, unlike in
            // setHostMute.
            HeartBeatManager.state.setQuiet(muteState)

            HeartBeatDispatcher.sync()
        }
    }

    /**
     * 开麦或闭麦（仅当前用户在麦上时）
     */
    fun openMic(fragment: DelegateFragment, open: Boolean) {
        // An open mic corresponds to an unmuted seat, so the flag is inverted.
        setHeartBeatMute(fragment, !open)
    }

    /**
     * 结束心动：在麦上则下麦，并清除已记录的选中状态
     */
    fun stop() {
        // Leaves the seat only if the local user holds it, and always clears the recorded
        // selections.
        leaveSeatIfActive()
        resetSelectRecords()
    }

    /**
     * 麦克风静音，并同步本地麦或目标麦位
     */
    fun setHostMute(fragment: DelegateFragment, muteState: Boolean) {
        // Unlike setHeartBeatMute, this has no seated-user check. After success, a seated user
        // mutes the local mic, and otherwise a host mutes the target seat.
        requestHostSeat(
            fragment,
            if (muteState) 3 else 4
        ) {
            HeartBeatManager.state.setQuiet(muteState)

            HeartBeatDispatcher.sync()
            //关闭本地麦，并上报服务器
            if (HeartBeatManager.isSelfUser) {
                PlayerCommander.setMicMuted(muteState)
            } else if (KuQunGroupMembersManager.getInstance().isHost()) {
                //房主禁麦目标麦位
                if (HeartBeatManager.currentUserId > 0) {
                    PlayerCommander.requestMuteSeat(
                        HeartBeatManager.currentUserId, muteState,
                        9, GroupStatusManager.getInstance().teamId
                    )
                }
            }
        }
    }

    /**
     * 上麦：【主播】、【用户】
     * 静麦：【主播】、【用户】
     */
    private fun requestHostSeat(
        fragment: DelegateFragment,
        integer: Int,
        showLoadingState: Boolean = true,
        onSucceedAction: (result: HeartBeatHostSeatResult) -> Unit
    ) {
        // 判断 是否拥有连麦主播权限
        if (!GroupStatusManager.getInstance().isLinkAnchor) {
            // Without link-anchor permission, no request, dialog or callback happens, so every
            // caller of this method silently does nothing for such users.
            return
        }
        // An invalid host activity also ends the call before any dialog is shown.
        if (!NetAgentHelper.isActivityValid(fragment.getHostActivity())) {
            return
        }
        if (showLoadingState) {
            fragment.showProgressDialog()
        }
        // The integer is the action code used by the callers in this object: 1 to reset the seat,
        // 2 to take it, 3 to mute and 4 to unmute.
        HeartBeatProtocol.hostMikeHandle(GroupStatusManager.getInstance().groupId, integer)
            .subscribeOn(Schedulers.io())
            .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<HeartBeatHostSeatResult>() {

                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    KgLog.logThrowable("torahlog", e)
                    showError(null)
                }

                override fun onNext(heartBeatHostSeatResult: HeartBeatHostSeatResult?) {
                    handleResult(heartBeatHostSeatResult)
                }

                private fun showError(message: String?) {
                    // With showLoadingState false, failures are fully silent: no dialog is
                    // dismissed and no toast appears.
                    if (showLoadingState) {
                        fragment.dismissProgressDialog()
                        fragment.showToast(if (TextUtils.isEmpty(message)) "网络错误，请稍后重试" else message)
                    }
                }

                private fun handleResult(result: HeartBeatHostSeatResult?) {
                    // A dead fragment gets no dialog dismissal and no callback.
                    if (!fragment.isAlive()) {
                        return
                    }
                    if (result != null && result.status == 1) {
                        fragment.dismissProgressDialog()
                        onSucceedAction(result)
                    } else {
                        showError(result?.error)
                    }
                }
            })
    }

    /**
     * 【收到操作麦位广播】
     *
     * @param hostActionMsg
     */
    fun handleHostAction(hostActionMsg: HeartBeatActionMessage) {
        // Applies a broadcast seat or mute action to the local state and ends with a sync. Users
        // without link-anchor permission ignore it entirely.
        if (!GroupStatusManager.getInstance().isLinkAnchor) {
            return
        }
        if (hostActionMsg.isMuteAction()) {
            // The quiet flag follows the broadcast first. The IdCountEvent then carries 1 for
            // muted and 0 for unmuted, and it is posted only when the local user is seated.
            HeartBeatManager.state.setQuiet(hostActionMsg.isMute())

            val mutedFlag = if (HeartBeatManager.state.isQuiet()) 1 else 0
            if (HeartBeatManager.isSelfUser) {
                EventBus.getDefault().post(
                    IdCountEvent(HeartBeatManager.currentUserId, mutedFlag)
                )
            }
            // A seated non-host mutes the local mic. Otherwise, only a manager forwards the mute
            // to the seat of currentUserId.
            if (!KuQunGroupMembersManager.getInstance().isHost() &&
                HeartBeatManager.isSelfUser
            ) {
                PlayerCommander.setMicMuted(hostActionMsg.isMute())
            } else {
                if (KuQunGroupMembersManager.getInstance()
                        .isManager(UserInfoHelper.getUserId())
                ) {
                    PlayerCommander.requestMuteSeat(
                        HeartBeatManager.currentUserId, hostActionMsg.isMute(),
                        9, GroupStatusManager.getInstance().teamId
                    )
                }
            }
        } else {
            if (hostActionMsg.isSeatAction()) {
                if (hostActionMsg.isLeaveSeat()) {
                    // The seat member is removed using currentUserId before applyHostInfo(null)
                    // resets it to 0, so this order matters.
                    leaveSeatIfActive()

                    if (KuQunGroupMembersManager.getInstance().hasSeatMembers()) {
                        KuQunGroupMembersManager.getInstance()
                            .removeSeatMember(HeartBeatManager.currentUserId)
                    }

                    // Both branches clear the seat owner, but only a seated non-host also triggers
                    // a full refresh.
                    if (!KuQunGroupMembersManager.getInstance().isHost() &&
                        HeartBeatManager.isSelfUser
                    ) {//用户下麦
                        applyHostInfo(null)
                        HeartBeatDispatcher.refresh()
                    } else {
                        applyHostInfo(null)
                    }
                } else {
                    // A join broadcast sets the seat owner and its state value without loading
                    // member details.
                    HeartBeatManager.currentUserId = hostActionMsg.getUserId()
                    HeartBeatManager.state.setState(hostActionMsg.getValue())
                }
            }
        }
        //更新所有状态
        HeartBeatDispatcher.sync()
    }

    /**
     * A null host resets only currentUserId to 0 and leaves the stored state, member and quiet
     * flag as they were.
     */
    private fun applyHostInfo(host: HeartBeatResult.Host?) {
        if (host == null) {
            HeartBeatManager.currentUserId = 0
            return
        }

        HeartBeatManager.currentUserId = host.userId
        HeartBeatManager.state.updateMember(
            host.userId,
            KuQunMemberHelper.getMember(host.userId)
        )
        HeartBeatManager.state.setState(host.value)
        // The server's muted value is a number, and only 1 counts as quiet.
        HeartBeatManager.state.setQuiet(host.muted == 1)
    }

    private fun setRemainTime(remainTime: Long) {
        // 通过服务器时间同步本地偏移留存时间
        HeartBeatManager.remainTimeMillis = remainTime * 1000
        HeartBeatManager.remainTimeUpdatedAt = SystemClock.elapsedRealtime()
    }

    private fun applySelectResults(list: List<HeartBeatResult.SelectResult>?) {
        // toMutableList copies the list, so the caller's list is not changed when entries are
        // added below.
        var array = list?.toMutableList()
        // In settlement mode every seated member gets a result: if seats hold users 5 and 8 and
        // the list has only 5, then (8, 0) is appended. Outside this mode the copy is stored as it
        // is, including null.
        if (HeartBeatManager.isSettlementMode) {
            val memberSeats = KuQunGroupMembersManager.getInstance().getSeats()
            val results = if (array.isNullOrEmpty()) mutableListOf<HeartBeatResult.SelectResult>() else array
            memberSeats.forEach { seatInfo ->
                seatInfo?.member?.let { member ->
                    val userId = member.member_id
                    if (!results.any { it.userId == userId }) {
                        results.add(HeartBeatResult.SelectResult(userId, 0L))
                    }
                }
            }
            array = results
        }
        HeartBeatManager.selectResults = array
    }

    private fun applyPairResults(list: List<HeartBeatResult.SelectResult>?) {
        // With no selections the pairs are cleared by passing null.
        if (list.isNullOrEmpty()) {
            HeartBeatManager.updatePairs(null)
            return
        }
        // 配对计算
        val pairSources = mutableListOf<Pair<HeartPairInfo, HeartPairInfo>>()
        var pairMaxScore = 0
        list.forEach inner@{ source ->
            if (source.userId != 0L && source.targetUserId != 0L && !source.isPaired) {
                val targetResult = HeartBeatResult.SelectResult(
                    source.targetUserId, source.userId
                )
                val targetIndex = list.indexOf(targetResult)
                if (targetIndex >= 0) {
                    val target = list[targetIndex]
                    if (target.isPaired) {
                        return@inner
                    }
                    // isPaired is written onto the shared list items, so the reverse entry is
                    // skipped later and each mutual pair is added once.
                    source.isPaired = true
                    target.isPaired = true
                    val sourceUser = toHeartBeatUser(source)
                    if (sourceUser != null) {
                        val targetUser = toHeartBeatUser(target)
                        if (targetUser != null) {
                            // Pairs are kept in descending order of summed userValue. A new
                            // maximum goes to the front; otherwise the pair goes before the first
                            // pair with a lower sum, or at the end. For sums 5, 3 and 7 in that
                            // order, the list is [5], then [5,3], then [7,5,3].
                            val pairScore = source.userValue + target.userValue
                            //排序
                            if (pairScore > pairMaxScore) {
                                pairSources.add(
                                    0, makePair(sourceUser, targetUser)
                                );
                                pairMaxScore = pairScore
                                return@inner
                            } else {
                                // The comparison is strict, so a pair whose sum ties an existing
                                // one is placed after it.
                                for (i in pairSources.indices) {
                                    if (pairScore > pairSources[i].first.score + pairSources[i].second.score
                                    ) {
                                        pairSources.add(
                                            i,
                                            makePair(sourceUser, targetUser)
                                        );
                                        return@inner
                                    }
                                }
                                pairSources.add(makePair(sourceUser, targetUser));
                            }
                        }
                    }
                }
            }
        }
        HeartBeatManager.updatePairs(pairSources)
    }


    /**
     * The seat number is reconciled between the local seats and the server result, and the score
     * is always the server's userValue.
     */
    private fun toHeartBeatUser(source: HeartBeatResult.SelectResult): HeartPairInfo {
        return HeartPairInfo(source.userId).apply {
            val seatNum = KuQunGroupMembersManager.getInstance().findSeatIndexByMember(source.userId)
            if (seatNum == source.userSeatNum) {
                setUserSeatValue(this, seatNum, source.userValue)
            } else {
                // When the local lookup returns 0 or less, the user is treated as not seated
                // locally: the server seat is written in at zero-based index userSeatNum − 1 and
                // then used. Server seat 3 updates index 2, and seatIndex becomes 3.
                if (seatNum <= 0) {
                    KuQunGroupMembersManager.getInstance()
                        .updateSeatFromResult((source.userSeatNum - 1), source)
                    setUserSeatValue(this, source.userSeatNum, source.userValue)
                } else {
                    //以前台麦位值为准
                    setUserSeatValue(this, seatNum, source.userValue)
                }
            }
        }
    }

    private fun setUserSeatValue(user: HeartPairInfo, seatNum: Int, value: Int) {
        user.seatIndex = seatNum
        user.score = value
    }

    private fun makePair(
        first: HeartPairInfo,
        second: HeartPairInfo
    ): Pair<HeartPairInfo, HeartPairInfo> {
        // Orders each pair by seat index with the lower seat first. With equal indices, the second
        // argument comes first.
        return if (first.seatIndex < second.seatIndex) {
            Pair(first, second)
        } else {
            Pair(second, first)
        }
    }

    /**
     * 下麦
     */
    private fun leaveSeatIfActive() {
        // Acts only when the local user is the seat owner: the push stream is stopped and the user
        // is removed from the seat list. currentUserId is not changed here.
        if (HeartBeatManager.isSelfUser) {
            //关闭麦位
            PlayerCommander.stopPushStream(1)
            KuQunGroupMembersManager.getInstance()
                .removeSeatMember(UserInfoHelper.getUserId())
        }
    }

    fun checkHostLeft(fragment: KuQunChatFragment, currentUserId: Long) {
        // Runs only when the local user is a host with link-anchor permission and the user who
        // left is the current seat owner. It resets the seat with action 1 and no dialog, then
        // closes that user's link mic and posts the type event.
        if (KuQunGroupMembersManager.getInstance().isHost() && GroupStatusManager.getInstance().isLinkAnchor &&
            HeartBeatManager.currentUserId == currentUserId
        ) {
            enterHeartBeatWithCallback(fragment, false) {
                ManageLiveHelper.closeLinkMic(currentUserId)
                KuqunTypeEvent.postTypeTwo()
            }
        }
    }

    fun nextStep(step: Int): Int {
        // Steps advance by one up to 5, and anything at or beyond 5 goes to 6: 1→2, 4→5, 5→6, 7→6.
        return if (step >= 5) {
            6
        } else {
            step + 1
        }
    }

    fun stepTitle(mode: Int): String {
        // Modes 2, 3 and 5 have their own labels. Every other value, including 1 and 4, falls to
        // the else label.
        return when (mode) {
            2 -> "进入“选择心动”"
            3 -> "进入“公布心动”"
            5 -> "结束本轮活动"
            else -> "进入“嘉宾介绍”"
        }
    }

    fun postChatUrlEvent() {
        // Nothing is posted while skin info is present. Otherwise a single chat background URL is
        // sent under the "kuqun_chat_url" key.
        if (GroupStatusManager.getInstance().hasSkinInfo()) {
            return
        }
        val urlMap = HashMap<String, ArrayList<String>>()
        urlMap["kuqun_chat_url"] = arrayListOf(KuQunThemeColors.getChatBgUrl())
        EventBus.getDefault().post(MapEvent(urlMap).setEnabled(true))
    }

    fun reportStatistic(key: EasyTraceCategory, value: String = "") {
        val event = IndexedEvent(key)
        // The group id always fills ivar1; ivar2 is set only when a non-empty value is passed.
        val traceEvent = event.setIvar1(GroupStatusManager.getInstance().groupId.toString())
        if (!TextUtils.isEmpty(value)) {
            traceEvent.setIvar2(value)
        }
        BiTraceSender.post(traceEvent)
    }

    fun reportRankEntryShow() {
        // Reports once for each time rankCompleted is set: the flag is cleared before reporting,
        // so repeated calls send nothing until it is set again. The value is "1" when there are
        // rank users and "0" otherwise.
        if (HeartBeatManager.rankCompleted) {
            HeartBeatManager.rankCompleted = false
            reportStatistic(
                KuqunStatEvents.statEvent18322,
                if (HeartBeatManager.hasRankUsers) "1" else "0"
            )
        }
    }
}
