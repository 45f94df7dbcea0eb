package com.zaltatro.android.kuqun.kuqunchat.ktvchorus

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter.KtvChorusPresenter
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusLyricInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusOffsetResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusSuccessResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches.ChorusIdWrapper
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches.ChorusSwitchHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches.ChorusSwitchInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view.ChorusPanelPresenter
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view.ChorusPanelViewListener
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.delegate.YsKtvControlDelegate
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event.TextEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.YsKtvOrderSongMgrDelegate
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.OrderChangedEvent
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.FeaturePanelHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomUtils
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveController
import com.zaltatro.android.kuqun.kuqunchat.linklive.protocol.LinkProtocol
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.miniprogram.MiniProgramManager
import de.greenrobot.event.EventBus
import org.json.JSONException

class ChorusDelegate(
    val fragment: KuQunChatFragment,
    parent: View,
) {
    private val moreFeaturesLayout: FrameLayout
    private val chorusView: ChorusContract.ChorusViewCallback
    private val presenter: ChorusContract.ChorusPresenterCallback
    private val featurePanelHelper: FeaturePanelHelper
    private var controlDelegate: YsKtvControlDelegate? = null
    private var orderSongMgrDelegate: YsKtvOrderSongMgrDelegate? = null

    private var fxRoomId: Int = 0

    private var hasInitInfo: Boolean = false

    init {
        moreFeaturesLayout = parent.findViewById(KuqunResources.id.kuqun_more_features_layout)
        chorusView = ChorusPanelPresenter(fragment, moreFeaturesLayout)
        presenter = KtvChorusPresenter(this, chorusView)
        featurePanelHelper = FeaturePanelHelper(fragment)
        controlDelegate = YsKtvControlDelegate(fragment, parent, 3).also {
            it.setEnabled(true)
            fragment.lifecycle.addObserver(it)
        }
    }

    fun initChorus(fxRoomId: Int, gameId: String) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "initChorus: fxRoomId:$fxRoomId$gameId hasInitInfo:$hasInitInfo")
        }
        BusRegistry.register2(javaClass.classLoader, javaClass.name, this)
        if (hasInitInfo) {
            return
        }
        hasInitInfo = true
        GroupStatusManager.getInstance().categoryId = 113
        this.fxRoomId = fxRoomId
        KtvChorusManager.getInstance().chorusId = gameId
        PlayerCommander.sendOrder58(true, gameId)
        initOrderSongDelegate()
        bindChorusPanelListener()
        this.presenter.onSeatSelected(fxRoomId)
    }

    private fun bindChorusPanelListener() {
        this.chorusView.setPanelListener(object : ChorusPanelViewListener {
            override fun onBack() {
                updateFragmentLayout(true)
                fragment.chatPresenter.panelEnabled = false
                KtvChorusHelper.postChatUrlEvent()
                updatePushFlags()
            }

            override fun onNextSong() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                if (KuqunUtils.isBlocked(fragment.context)) {
                    return
                }
                if (orderSongMgrDelegate == null) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "onClickChooseSongEntry orderSongMgrDelegate==null need init")
                    }
                    initOrderSongDelegate()
                }
                orderSongMgrDelegate?.showOrderPanel(true)
            }

            override fun onSongOriginal() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                if (KuqunUtils.isBlocked(fragment.context)) {
                    return
                }
                if (orderSongMgrDelegate == null) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "onClickChooseSongEntry orderSongMgrDelegate==null need init")
                    }
                    initOrderSongDelegate()
                }
                orderSongMgrDelegate?.showOrderPanel(false)
            }

            override fun onShowSongList() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                this@ChorusDelegate.presenter.onMicChanged(true)
            }

            override fun onSongSelected(songInfo: YsKtvBaseSongInfo?) {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                if (KuqunUtils.isBlocked(fragment.context)) {
                    return
                }
                KtvChorusHelper.showOrderConfirmDialog(fragment.activity!!) {
                    songInfo?.let { songItem ->
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(TAG, "onClickChooseSong ：${songItem.songName} ${songItem.accHash}")
                        }
                        this@ChorusDelegate.fxRoomId.let { fxRoomId ->
                            presenter.onSongOrdered(fxRoomId, songItem, 1)
                        }
                    }
                }
            }

            override fun onProgressUpdate(id: Int, value1: Long, value2: Long) {
                when (id) {
                    1 -> {
                        presenter.onSeatKick(fxRoomId)
                    }

                    2 -> {
                        playCurrentSong()
                    }

                    5 -> {
                        presenter.onCountdownTick(fxRoomId, value1)
                    }

                    3 -> {
                        restartCurrentSong()
                    }

                    4 -> {
                        if (KtvChorusManager.getInstance().hasChorusRole(UserInfoHelper.getUserId())) {
                            presenter.onSeatToggle(fxRoomId, false)
                        }
                    }
                }
            }

            override fun onSingAction(action: Int) {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                if (KuqunUtils.isBlocked(fragment.context)) {
                    return
                }
                if (action == 2) {
                    ChorusReporter.reportChorusClick(2)
                } else if (action == 3) {
                    ChorusReporter.reportChorusClick(1)
                }
                this@ChorusDelegate.presenter.onSeatJoin(action)
            }

            override fun onScoreReport(score: Int, kugouId: Long, success: Boolean, image: String?) {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                this@ChorusDelegate.presenter.onChorusJoined(score, kugouId, success, image)
            }

            override fun onSingerChanged(value: Long, nickname: String?) {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                this@ChorusDelegate.presenter.onSongPlayed(value, nickname)
            }

            override fun onQuitSingAlong() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                this@ChorusDelegate.presenter.onCancel()
            }

            override fun onSkipPrelude() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                this@ChorusDelegate.presenter.onDestroy()
            }

            override fun onShowControl() {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
                    return
                }
                if (!KtvChorusManager.getInstance().containsSinger(UserInfoHelper.getUserId())) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(TAG, "")
                    }
                    this@ChorusDelegate.presenter.onSeatSelected(GroupStatusManager.getInstance().teamId)
                }
            }
        })
    }

    fun requestAction(type: Int, showTip: Boolean, forceMode: Boolean) {
        if (type <= 0) {
            return
        }
        if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
            return
        }
        if (!KuQunGroupMembersManager.getInstance().isOwnerOrHost) {
            KuqunUtils.showToast("该操作需要房主和主持人")
            return
        }
        if (!MiniProgramManager.isInactive()) {
            fragment.showToast(KuqunResources.string.kuqun_mini_program_running_tip)
            return
        }
        if (GroupStatusManager.getInstance().isLiveMode3 && showTip) {
            runAction(type, showTip, forceMode)
            return
        }
        if (!GroupStatusManager.getInstance().isPageFour && !GroupStatusManager.getInstance().isLiveMode3) {
            runAction(type, showTip, forceMode)
            return
        }
        KtvRoomUtils.showConnectMicDialog(type, fragment) {
            runAction(type, showTip, forceMode)
        }
    }

    private fun runAction(type: Int, showTip: Boolean, forceMode: Boolean) {
        val runnable = Runnable {
            presenter.onSongStatus(type)
        }
        if (forceMode) {
            featurePanelHelper.runWithPanel(Runnable {
                if (KuQunGroupMembersManager.getInstance()
                        .needsApproval() && !KuQunGroupMembersManager.getInstance()
                        .isCurrentUser(UserInfoHelper.getUserId())
                ) {
                    featurePanelHelper.checkAndRun(runnable)
                } else {
                    runnable.run()
                }
            })
        } else {
            featurePanelHelper
                .checkAndRun(Runnable {
                    if (KuQunGroupMembersManager.getInstance()
                            .needsApproval() && !KuQunGroupMembersManager.getInstance()
                            .isCurrentUser(UserInfoHelper.getUserId())
                    ) {
                        featurePanelHelper.checkAndRun(runnable)
                    } else {
                        runnable.run()
                    }
                }, !forceMode && showTip)
        }
    }

    fun runOnSeat(runnable: Runnable) {
        val teamId = GroupStatusManager.getInstance().teamId
        if (KuQunGroupMembersManager.getInstance().isHost) {
            presenter?.runOnSeat(teamId, runnable)
        }
    }

    fun confirmLeave(runnable: Runnable?) {
        if (KtvChorusManager.getInstance().containsSinger(UserInfoHelper.getUserId())) {
            KtvRoomUtils.showExitKSongDialog(fragment, runnable)
        } else {
            runnable?.run()
        }
    }

    fun getChorusView(): ChorusContract.ChorusViewCallback {
        return chorusView
    }

    fun getIsPanelViewAttatched(): Boolean {
        val view = chorusView.getPanelView()
        return view != null && moreFeaturesLayout.indexOfChild(view) != -1
    }

    private fun removePanelView() {
        val view = chorusView.getPanelView()
        moreFeaturesLayout.removeView(view)
    }

    fun release(keepSession: Boolean) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "YsKtvChorusDelegate release")
        }
        BusRegistry.unregister2(this)
        hasInitInfo = false
        removePanelView()
        if (keepSession) {
            if (KtvChorusManager.getInstance().hasChorusRole(UserInfoHelper.getUserId())) {
                presenter.onSeatToggle(fxRoomId, true)
            }
            val seat = KuQunGroupMembersManager.getInstance().getMicIndex(UserInfoHelper.getUserId())
            if (seat > 0) {
                LinkProtocol.sendMikeEvent(
                    GroupStatusManager.getInstance().teamId,
                    2, seat,
                    LinkLiveController.createStringCallback(null)
                )
            }
        }
        chorusView.release()
        presenter.onRetry()
        releaseOrderSongDelegate()

        KtvChorusManager.clearAll()
        GroupStatusManager.getInstance().categoryId = 0
        if (null != controlDelegate) {
            controlDelegate?.onRelease(keepSession);
        }
        if (!keepSession) {
            updatePushFlags()
        }
    }

    private fun updatePushFlags() {
        if (!KuQunGroupMembersManager.getInstance().isHost) {
            return
        }
        PlayerCommander.sendPushFlags(!TextUtils.isEmpty(KtvChorusManager.getInstance().chorusId), false)
    }

    fun dismissOrderSong() {
        if (null != orderSongMgrDelegate) {
            orderSongMgrDelegate!!.release()
        }
    }

    fun setPlayingIfEnabled(playing: Boolean) {
        if (KtvChorusManager.getInstance().isChorusEnabled) {
            chorusView.setPlaying(playing)
        }
    }

    fun showOrHideView(show: Boolean) {
        if (!getIsPanelViewAttatched()) {
            return
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "showOrHideViewNotRelease:$show")
        }
        chorusView.getPanelView()?.let {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
        updateFragmentLayout(show)
    }

    fun onDestroyView() {
        release(false)
        updateFragmentLayout(false)
    }

    private fun updateFragmentLayout(chorusEnabled: Boolean) {
        fragment.updateChatLayoutFlag(chorusEnabled)
        fragment.updateLayoutParams(!chorusEnabled, false)
        fragment.linkLiveDelegate?.let {
            if (chorusEnabled) {
                it.enterChorusMode()
            } else {
                it.exitChorusMode()
            }
            it.setChorusEnabled(chorusEnabled)
        }
    }

    fun resetLinkLive() {
        fragment.linkLiveDelegate?.reset()
    }

    private fun initOrderSongDelegate() {
        if (orderSongMgrDelegate == null) {
            orderSongMgrDelegate = YsKtvOrderSongMgrDelegate(fragment, moreFeaturesLayout, 2)
            fragment.lifecycle.addObserver(orderSongMgrDelegate!!)
        }
        OrderSongManager.getInstance().setSessionWithType(KtvChorusManager.getInstance().chorusId, 2)
    }

    private fun releaseOrderSongDelegate() {
        orderSongMgrDelegate?.let {
            it.release(KtvChorusManager.getInstance().chorusId)
        }
        orderSongMgrDelegate = null
        OrderSongManager.getInstance().reset()
    }

    fun hideOrderSongPanel() {
        orderSongMgrDelegate?.let {
            if (it.isOrderPanelShowing()) {
                it.hideOrderPanel()
            }
        }
    }

    fun isOrderSongPanelShowing(): Boolean {
        return orderSongMgrDelegate?.isOrderPanelShowing() ?: false
    }

    private fun playCurrentSong() {
        KtvChorusManager.getInstance().songInfo?.let { songInfo ->
            controlDelegate?.playSong(songInfo.hashKey, songInfo.songId)
        } ?: run {
            AppContext.showToast("")
        }
    }

    private fun restartCurrentSong() {
        KtvChorusManager.getInstance().songInfo?.let { songInfo ->
            controlDelegate?.restartSong(songInfo.hashKey, songInfo.songId)
        } ?: run {
            AppContext.showToast("")
        }
    }

    fun onSocketMessage(message: SocketMessage?) {
        presenter.onSocketMessage(message)
    }

    fun onEventMainThread(event: ChorusIdWrapper) {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        val finishChorusSongId = event.chorusId
        if (KtvChorusHelper.removeOrderSong(finishChorusSongId)) {
            EventBus.getDefault().post(OrderChangedEvent())
        }
        // 当前已经进入结果页
        if (chorusView.getCurrentState() != 6) {
            return
        }
        val songInfo = KtvChorusManager.getInstance().songInfo
        if (songInfo == null || songInfo.chorusSongId.isNullOrEmpty() || songInfo.chorusSongId == event.chorusId) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "结果页展示完毕，当前的信息为null 或者 chorusSongId又与结束的一致，跳转到点歌页")
            }
            KtvChorusManager.getInstance().resetData()
            presenter.onMicChanged(!chorusView.isMicOn())
            chorusView.onPause()
            return
        }

        // 进入准备页
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "结果页展示完毕，因为准备消息已经来了，直接跳转到准备页 " + " playStatus：" + songInfo.playStatus);
        }

        // 歌曲信息中没有昵称或头像时，使用成员信息
        val kugouId = songInfo.kugouId
        val associatedMember = KuQunMemberHelper.getMember(kugouId);
        val nickname = if (songInfo.nickname.isNotEmpty()) songInfo.nickname else KuQunMemberHelper.getDisplayName(associatedMember);
        val profileImageUrl = if (songInfo.userLogo.isNotEmpty()) songInfo.userLogo else (associatedMember?.img ?: "")
        val songName = songInfo.songName;
        chorusView.showChorusInfo(kugouId, nickname, profileImageUrl, songName);
        chorusView.onPause();
    }

    @Throws(JSONException::class)
    fun onEventMainThread(textEvent: TextEvent?) {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        when (textEvent?.effectId) {
            1 -> {
                if (KtvChorusManager.getInstance().hasChorusRole(YSFacade.refresh())) {
                    BackgroundExecutor.getInstance().execute {
                        Thread.sleep(1000)
                        if (PlayerCommander.isMicMuted()) {
                            KuqunChatBaseFragment.showGlobalToast("你当前为闭麦状态，请开麦交流")
                        }
                    }
                }
            }

            5 -> {
                this.presenter.onSeatLeave(fxRoomId)
            }
        }

        if (textEvent?.effectId == 5 || textEvent?.effectId == 4) {
            controlDelegate?.refreshControls()
        }
    }

    fun onEventMainThread(result: ChorusOffsetResult?) {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        result?.let {
            chorusView.setSeatState(it.success, it.startOffset)
        }
    }

    fun onEventMainThread(result: ChorusSuccessResult?) {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        result?.let {
            chorusView.setMicEnabled(it.success)
        }
    }

    fun onEventMainThread(lyricInfo: ChorusLyricInfo?) {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        lyricInfo?.let {
            chorusView.showLyric(it);
        }
    }

    fun onEventMainThread(switchInfo: ChorusSwitchInfo?) {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        switchInfo?.let {
            chorusView.setLoading(it.usedOriginal);
        }
    }

    fun onEventMainThread(event: OrderChangedEvent) {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(TAG, "实时合唱-刷新已点列表")
        val orderedSongs = OrderSongManager.getInstance().orderedSongs
        chorusView.setPlayStatus(orderedSongs.size)
        if (orderedSongs.isNotEmpty()) {
            if (orderedSongs.size > 1) {
                chorusView.showError(orderedSongs.get(1).songName)
            } else {
                chorusView.showError("")
            }
        } else {
            chorusView.showError("")
        }
    }

    fun onEventMainThread(event: ChorusSwitchHelper) {
        if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
            return
        }
        if (KuqunUtils.isBlocked(fragment.context)) {
            return
        }
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        orderSongMgrDelegate?.showOrderPanel(false);
    }

    fun onChorusId(chorusId: String?) {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }

        presenter.onChorusId(chorusId)
    }

    fun finishChorus() {
        if (!KtvChorusManager.getInstance().isChorusEnabled) {
            return
        }
        presenter.onFinish2()
    }

    fun resetSeat() {
        if (!GroupStatusManager.getInstance().isSpecialCategoryG) {
            return
        }
        presenter.onSeatChanged(0)
    }

    fun updateTime(time: Long) {
        chorusView.updateTime(time)
    }

    fun applyDefaultEffect() {
        controlDelegate?.applySoundEffect(KtvRoomUtils.getKtvEffect())
    }

    fun onAttached() {
    }

    companion object {
        private const val TAG = "YsKtvChorusDelegate kuqunchorus"
    }
}
