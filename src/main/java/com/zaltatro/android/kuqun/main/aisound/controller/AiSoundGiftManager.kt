/*
 * Receives voice-change gift messages from the room socket and keeps only those addressed to the
 * logged-in user in the current team. It then runs each gift's voice change in turn and shows a
 * sliding banner with a per-second countdown. onJsonMessage either extends the active gift or
 * appends to giftQueue. onSelfSoundChange and onAiAudioChangeResult then take the next gift, start
 * the playback service's audio change, and show and count down the banner. currentGift, giftQueue,
 * the two CountDownTimers and the scheduled executor are shared state, and the reset paths cancel
 * them together. register must run before any message arrives, and setParentView before the banner
 * can be inflated.
 */
package com.zaltatro.android.kuqun.main.aisound.controller

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.gift.GiftAnimations
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.event.PushEvent
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundGiftEntity
import com.zaltatro.android.kuqun.main.aisound.util.AiSoundApmReporter
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.framework.service.playback.PlaybackServiceUtil
import org.json.JSONObject
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The fragment supplies the host context, the game-running flag and the send path for start and
 * stop commands.
 */
class AiSoundGiftManager(private val fragment: KuQunChatFragment) : JsonListener {
    private var parentView: View? = null
    private var giftView: View? = null
    private var giftImage: ImageView? = null
    private var statusText: TextView? = null
    private var senderText: TextView? = null
    /**
     * Gift whose voice change is running or awaiting its result; null means none. Its
     * leftChangeTime and isCountting together drive isCountingDown.
     */
    private var currentGift: KuqunAiSoundGiftEntity? = null
    /**
     * Single-thread scheduler that startPeriodCheck replaces on each call; null once stopped.
     */
    private var periodExecutor: ScheduledExecutorService? = null
    /**
     * Endless one-second ticker that ages the head of giftQueue while no gift is playing; null
     * when not running.
     */
    private var removeTimer: CountDownTimer? = null
    /**
     * Counts down the seconds left on currentGift; cancelChangeTimer nulls it.
     */
    private var changeTimer: CountDownTimer? = null

    private val logTag = "yjs_aigift"
    /**
     * FIFO of pending gifts. The removal timer ages only its head, and handleNextGift merges equal
     * gifts at its front.
     */
    private val giftQueue = LinkedList<KuqunAiSoundGiftEntity>()

    init {
        // Any exception from bus registration is ignored, so the manager is still constructed when
        // registration fails.
        try { BusRegistry.register2(javaClass.classLoader, javaClass.name, this) } catch (e: Exception) { }
    }

    fun setParentView(view: View?) {
        parentView = view
    }

    fun register() {
        // The command number passed here is the same one onJsonMessage checks, and
        // unregisterAndReset removes this listener by the team id it reads at that moment.
        RoomConnector.addListener(GroupStatusManager.getInstance().teamId.toLong(), this,
            305879)
    }

    override fun onJsonMessage(message: SocketMessage?) {
        if (message != null && !TextUtils.isEmpty(message.content)) {
            if (message.cmd == 305879) {
                // With the feature disabled, messages are dropped before any parsing.
                if (!KuqunUtils.isAiSoundEnabled()) return
                // Below Android N nothing is queued, and the toast appears at most once because
                // the shared flag is set after showing it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    if (!KuqunUtils.unsupportedTipShown) {
                        KuqunUtils.showToast("您当前系统暂不支持变声")
                        KuqunUtils.unsupportedTipShown = true
                    }
                } else {
                    if (!UserInfoHelper.isLoggedIn()) return
                    try {
                        // The socket payload is a JSON envelope whose "content" string is itself
                        // the gift JSON that Gson parses next.
                        val content = JSONObject(message.content).optString("content")
                        if (KgLog.isDebugEnabled) {
                            KgLog.logDebugWithTag(logTag, "content : $content")
                        }
                        val aiGiftEntity = Gson().fromJson(content, KuqunAiSoundGiftEntity::class.java)
                        if (aiGiftEntity != null) {
                            // Total change time scales with the gift count. For example,
                            // changeTime 10 with giftNum 3 gives 30 seconds, which also seeds
                            // leftChangeTime; leftValidTime copies validTime for queue expiry.
                            aiGiftEntity.changeTime = aiGiftEntity.changeTime * aiGiftEntity.giftNum
                            aiGiftEntity.leftChangeTime = aiGiftEntity.changeTime
                            aiGiftEntity.leftValidTime = aiGiftEntity.validTime
                            // Gifts for another user or another room are dropped silently.
                            if (aiGiftEntity.kgId == UserInfoHelper.getUserId()
                                && aiGiftEntity.fxRoomId == GroupStatusManager.getInstance().teamId.toLong()
                            ) {
                                // With nothing queued, an equal gift extends the current one. For
                                // example, 12 seconds left plus 30 gives 42, and a countdown
                                // already running restarts from 42. Any other gift, or any gift
                                // while the queue is non-empty, waits in FIFO order.
                                if (giftQueue.isEmpty()) {
                                    if (isSameGift(currentGift, aiGiftEntity)) {
                                        currentGift?.let {
                                            it.leftChangeTime = it.leftChangeTime + aiGiftEntity.changeTime
                                            if (isCountingDown) {
                                                startSoundChangeCountdown()
                                            }
                                        }
                                    } else {
                                        giftQueue.add(aiGiftEntity)
                                    }
                                } else {
                                    giftQueue.add(aiGiftEntity)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Gifts count as equal by giftId, sender and timbre only; giftNum and room are not compared,
     * and a null on either side never matches.
     */
    private fun isSameGift(a: KuqunAiSoundGiftEntity?, b: KuqunAiSoundGiftEntity?): Boolean {
        return a != null && b != null
            && a.giftId == b.giftId
            && a.senderKgId == b.senderKgId
            && a.timbreId == b.timbreId
    }

    /**
     * Returns at once when isFragmentAlive reports the activity gone or finishing. While a gift is
     * active or counting, or nothing is queued, only the expiry timer is cancelled. Otherwise
     * changed true starts the next gift, and changed false starts the expiry timer unless one
     * already runs.
     */
    fun onSelfSoundChange(changed: Boolean) {
        if (isFragmentAlive) return
        refreshCurrentGift()
        if (isCountingDown || currentGift != null || giftQueue.isEmpty()) {
            if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, "onSelfSoundChange step1")
            cancelRemoveTimer()
        } else {
            if (changed) {
                if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, "onSelfSoundChange step2")
                handleNextGift()
            } else if (removeTimer == null) {
                if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, "onSelfSoundChange step3")
                startGiftExpiryTimer()
            }
        }
    }

    /**
     * Re-sends the start command only while a countdown is active with seconds remaining.
     */
    private fun refreshCurrentGift() {
        val leftChangeTime = currentGift?.leftChangeTime ?: 0
        if (isCountingDown && leftChangeTime > 0) {
            sendStartCmd()
        }
    }

    /**
     * An empty queue triggers a full reset, whose stop command is gated by canSendCmd.
     */
    private fun handleNextGift() {
        if (giftQueue.size == 0) {
            resetSoundState()
            if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, "handleHasSoundEvent step1")
            return
        }
        currentGift = giftQueue.removeFirst()
        if (currentGift == null) {
            resetSoundState()
            if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, "handleHasSoundEvent step2")
            return
        }
        if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, "handleHasSoundEvent step3 mAiGiftList.size = ${giftQueue.size}")
        // Merge queued gifts identical to the current one into its remaining time
        if (giftQueue.isNotEmpty()) {
            var firstGift: KuqunAiSoundGiftEntity? = giftQueue.first
            while (giftQueue.isNotEmpty() && isSameGift(firstGift, currentGift)) {
                currentGift?.let { it.leftChangeTime = it.leftChangeTime + (firstGift?.leftChangeTime ?: 0) }
                giftQueue.removeFirst()
                if (giftQueue.isNotEmpty()) firstGift = giftQueue.first
            }
        }
        if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, "handleHasSoundEvent step4 mAiGiftList.size = ${giftQueue.size}")
        currentGift?.let {
            // The expiry timer stops because a gift is now active; the outcome of the audio change
            // arrives later through onAiAudioChangeResult.
            cancelRemoveTimer()
            PlaybackServiceUtil.startAudioChange(it.timbreId)
            startPeriodCheck()
        }
    }

    /**
     * Every 10 seconds after a first 10-second delay, reports with code 3 whether the current
     * timbre change is in effect. The task runs on the executor's thread and reads currentGift
     * there, and a null gift skips the report.
     */
    fun startPeriodCheck() {
        if (periodExecutor != null) {
            periodExecutor?.shutdownNow()
        }
        periodExecutor = Executors.newScheduledThreadPool(1)
        periodExecutor?.scheduleAtFixedRate(
            {
                currentGift?.let {
                    if (KgLog.isDebugEnabled) {
                        KgLog.logInfoDual(logTag, "startPeriodCheck timbreId = ${it.timbreId} " +
                            "getAudioChangeIsSuccess = ${PlaybackServiceUtil.isAudioChangeSuccess(it.timbreId)}")
                    }
                    AiSoundApmReporter.reportEvent(it.timbreId,
                        PlaybackServiceUtil.isAudioChangeSuccess(it.timbreId), 3)
                }
            }, 10, 10, TimeUnit.SECONDS
        )
    }

    /**
     * Reports the result with code 1 or 0. A success matching the current timbre is ignored while
     * already counting; otherwise it inflates and slides in the banner, fills its text and starts
     * the countdown.
     */
    fun onAiAudioChangeResult(success: Boolean, audioId: Int) {
        if (isFragmentAlive) return
        AiSoundApmReporter.reportEvent(audioId, success, if (success) 1 else 0)
        if (KgLog.isDebugEnabled) {
            KgLog.logInfoDual(logTag, "onAiAudioChangeResult success = $success audioId = $audioId " +
                "mCurrentGift is Null : ${currentGift == null} mCurrentGift.giftNum = ${currentGift?.giftNum} " +
                "mAiGiftList.size = ${giftQueue.size}")
        }
        if (currentGift != null) {
            // A success for a different timbre takes the failure path. That path slides out the
            // banner, clears the gift, stops the audio change, sends the stop command without the
            // canSendCmd gate, and stops the countdown and periodic check.
            if (success && currentGift!!.timbreId == audioId) {
                if (isCountingDown) return
                inflateGiftView()
                slideInGift()
                showSenderText()
                startSoundChangeCountdown()
            } else {
                slideOutGift()
                currentGift = null
                PlaybackServiceUtil.stopAudioChange()
                sendSoundCmd(false)
                cancelChangeTimer()
                stopPeriodCheck()
            }
        }
    }

    /**
     * Each tick decrements only the head gift's leftValidTime and removes it at zero with report
     * code 2, so gifts behind the head do not age. The first tick fires on start, so validTime 5
     * removes the head on the fifth tick, about four seconds later.
     */
    private fun startGiftExpiryTimer() {
        if (KgLog.isDebugEnabled) KgLog.logInfoDual(logTag, "startRemoveOutTimeGiftTimer")
        if (removeTimer != null) removeTimer!!.cancel()
        removeTimer = object : CountDownTimer(java.lang.Long.MAX_VALUE, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (giftQueue.isEmpty()) return
                val firstGift = giftQueue.first
                firstGift?.let {
                    it.leftValidTime = it.leftValidTime - 1
                    if (it.leftValidTime <= 0) {
                        if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, " startRemoveGiftTimer remove overtime gift mAiGiftList.size = ${giftQueue.size}")
                        giftQueue.removeFirst()
                        AiSoundApmReporter.reportEvent(it.timbreId, false, 2)
                    }
                }
                if (KgLog.isDebugEnabled) KgLog.logDebugWithTag(logTag, " startRemoveGiftTimer firstGift.leftValidTime = ${firstGift?.leftValidTime ?: 0} mAiGiftList.size = ${giftQueue.size}")
            }

            override fun onFinish() {}
        }.also { it.start() }
    }

    /**
     * Restarts from the gift's stored leftChangeTime, and does nothing when that is zero or less.
     * Because each tick writes the remaining seconds back, a restart after a merge resumes from
     * the written value plus the added seconds.
     */
    private fun startSoundChangeCountdown() {
        currentGift?.let { gift ->
            val currentLeftChangeTime = gift.leftChangeTime
            if (currentLeftChangeTime <= 0) return
            if (KgLog.isDebugEnabled) {
                KgLog.logDebugWithTag(logTag, "step1--- startSoundChangeCoundownTimer currentLeftChangeTime = $currentLeftChangeTime mAiGiftList.size = ${giftQueue.size} mCurrentGift.giftNum = ${currentGift?.giftNum} mCurrentGift.leftChangeTime = ${currentGift?.leftChangeTime}")
            }
            if (changeTimer != null) changeTimer!!.cancel()
            // For example, 42 seconds becomes a 42000 ms countdown with one-second ticks.
            changeTimer = object : CountDownTimer((currentLeftChangeTime * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    currentGift?.let {
                        it.isCountting = true
                        // Whole seconds are truncated, so 41900 ms stores 41.
                        it.leftChangeTime = (millisUntilFinished / 1000).toInt()
                    }
                    if (!hasGiftView()) return
                    val statusBuilder = StringBuilder()
                    statusBuilder.append("你正在变声中 ")
                    // Under one second left, the status shows the text without a number.
                    if (millisUntilFinished / 1000 > 0) {
                        statusBuilder.append(millisUntilFinished / 1000)
                        statusBuilder.append("s")
                    }
                    statusText?.text = statusBuilder.toString()
                    if (KgLog.isDebugEnabled) {
                        KgLog.logDebugWithTag(logTag, "step2--- startSoundChangeCoundownTimer " +
                            "millisUntilFinished = $millisUntilFinished mAiGiftList.size = ${giftQueue.size} " +
                            "mCurrentGift.giftNum = ${currentGift?.giftNum} mCurrentGift.leftChangeTime = ${currentGift?.leftChangeTime}")
                    }
                }

                // Starts no next gift here; that waits for a later onSelfSoundChange. Clearing
                // currentGift happens in the slide-out animation's end listener.
                override fun onFinish() {
                    currentGift?.leftChangeTime = 0
                    slideOutGift()
                    PlaybackServiceUtil.stopAudioChange()
                    sendSoundCmd(false)
                    stopPeriodCheck()
                    currentGift?.isCountting = false
                }
            }
            changeTimer!!.start()
            // Set right after start so isCountingDown holds before the first tick updates it.
            gift.isCountting = true
        }
    }

    /**
     * The start command "1" carries the animation URL and user id, and goes both to the fragment
     * and to the player. It is skipped before the banner exists or when canSendCmd fails.
     */
    private fun sendStartCmd() {
        if (!hasGiftView()) return
        if (!canSendCmd()) return
        val startCmd = JSONObject()
        startCmd.put("cmd", "1")
        startCmd.put("animationUrl", currentGift?.animationUrl)
        startCmd.put("uid", UserInfoHelper.getUserId().toString())
        fragment.sendAiSoundChange(startCmd.toString(), true)
        PlayerCommander.sendNamedOrder(10, startCmd.toString())
    }

    // When b is true, the stop command is only sent if the user may send commands
    private fun sendSoundCmd(b: Boolean) {
        // Nothing is sent before the banner has been inflated.
        if (!hasGiftView()) return
        val canSendCmd = canSendCmd()
        if (!b || canSendCmd) {
            val soundCmd = JSONObject()
            soundCmd.put("cmd", "0")
            soundCmd.put("uid", UserInfoHelper.getUserId().toString())
            fragment.sendAiSoundChange(soundCmd.toString(), true)
            PlayerCommander.sendNamedOrder(10, soundCmd.toString())
        }
    }

    /**
     * Any one of the three checks is enough.
     */
    private fun canSendCmd(): Boolean {
        return KuQunGroupMembersManager.getInstance().isActiveMember(UserInfoHelper.getUserId())
            || GroupStatusManager.getInstance().isEnabled()
            || KuQunGroupMembersManager.getInstance().isLinkManager()
    }

    /**
     * The image request falls back to the placeholder drawable while loading.
     */
    private fun showSenderText() {
        if (!hasGiftView()) return
        currentGift?.let {
            senderText?.text = "由 " + it.senderName + " 赠送变声礼物"
            statusText?.text = "你正在变声中"
            ImageLoader.with2(fragment.hostContext)
                .buildRequest(it.imgUrl)
                .placeholder(KuqunResources.DrawableRes.cv).into(giftImage)
        }
    }

    private fun hasGiftView(): Boolean = giftView != null

    /**
     * Inflates at most once. If the stub is not found, the view is looked up by its own id, and
     * nothing happens without parentView.
     */
    private fun inflateGiftView() {
        if (hasGiftView()) return
        parentView?.let {
            val stub = it.findViewById<ViewStub>(KuqunResources.IdRes.SD)
            giftView = stub?.inflate() ?: it.findViewById(KuqunResources.IdRes.gX)
            LevelStyleHelper.setBackgroundGradient(giftView, 3,
                intArrayOf(0x995000FF.toInt(), 0xFFCC00FF.toInt()), 100f)
            giftImage = giftView?.findViewById(KuqunResources.IdRes.gY)
            statusText = giftView?.findViewById(KuqunResources.IdRes.gW)
            senderText = giftView?.findViewById(KuqunResources.IdRes.ha)
        }
    }

    private val isCountingDown: Boolean
        get() = currentGift != null && currentGift!!.leftChangeTime > 0 && currentGift!!.isCountting

    /**
     * Slides in over 400 ms from off-screen left, offset by its measured width plus 10 dp.
     * Visibility is decided when the animation starts, from the game state.
     */
    private fun slideInGift() {
        giftView?.let {
            GiftAnimations.translateX(it,
                -it.measuredWidth.toFloat() - SystemUtils.dpToPx(10f), 0f, 400, 0)
                .apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            refreshVisibilityByLiveState()
                        }
                    })
                }.start()
        }
    }

    /**
     * Reverses the slide-in; only after it ends are currentGift cleared and the banner hidden.
     */
    private fun slideOutGift() {
        giftView?.let {
            GiftAnimations.translateX(it, 0f,
                -it.measuredWidth.toFloat() - SystemUtils.dpToPx(10f), 400, 0)
                .apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            currentGift = null
                            giftView?.visibility = View.GONE
                        }
                    })
                }.start()
        }
    }

    /**
     * The stop command here is gated by canSendCmd, unlike the failure and finish paths.
     */
    private fun resetSoundState() {
        cancelChangeTimer()
        cancelRemoveTimer()
        PlaybackServiceUtil.stopAudioChange()
        sendSoundCmd(true)
        stopPeriodCheck()
    }

    /**
     * shutdownNow interrupts the periodic task if it is running.
     */
    private fun stopPeriodCheck() {
        periodExecutor?.shutdownNow()
        periodExecutor = null
        if (KgLog.isDebugEnabled) KgLog.logInfoDual(logTag, "releasePeriodCheck stop period check")
    }

    /**
     * Performs the same teardown as detach, plus unregistering from the event bus.
     */
    fun attach() {
        unregisterAndReset()
        BusRegistry.unregister2(this)
    }

    fun detach() {
        unregisterAndReset()
    }

    /**
     * The socket listener is removed first, so no new gift arrives while state is torn down.
     */
    private fun unregisterAndReset() {
        RoomConnector.removeListener(GroupStatusManager.getInstance().teamId.toLong(), this)
        cancelChangeTimer()
        cancelRemoveTimer()
        clearAiGiftData()
        PlaybackServiceUtil.stopAudioChange()
        sendSoundCmd(true)
        stopPeriodCheck()
    }

    /**
     * Hides the banner and empties state without cancelling any timer.
     */
    fun clearAiGiftData() {
        giftView?.visibility = View.GONE
        giftQueue.clear()
        currentGift = null
        if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(logTag, " clearAiGiftData  mAiGiftList.size = ${giftQueue.size}")
    }

    private fun cancelChangeTimer() {
        changeTimer?.cancel()
        changeTimer = null
        // Clearing the flag makes isCountingDown false even while seconds remain.
        currentGift?.isCountting = false
    }

    private fun cancelRemoveTimer() {
        removeTimer?.cancel()
        removeTimer = null
    }

    /**
     * A PushEvent with push false forces a full teardown and an ungated stop command, while the
     * socket listener stays registered.
     */
    fun onEventMainThread(pushEvent: PushEvent) {
        if (!pushEvent.push) {
            clearAiGiftData()
            cancelChangeTimer()
            cancelRemoveTimer()
            PlaybackServiceUtil.stopAudioChange()
            sendSoundCmd(false)
            stopPeriodCheck()
        }
    }

    /**
     * true hides the banner; false shows it only while a countdown runs and hides it otherwise.
     */
    fun setGiftViewVisible(gone: Boolean) {
        if (gone) {
            if (giftView != null) {
                giftView!!.visibility = View.GONE
            }
        } else {
            if (isCountingDown) {
                if (giftView != null) giftView!!.visibility = View.VISIBLE
            } else {
                if (giftView != null) giftView!!.visibility = View.GONE
            }
        }
    }

    /**
     * The banner stays hidden while the fragment reports the game running.
     */
    private fun refreshVisibilityByLiveState() {
        if (!fragment.isCatGameRunning) {
            if (giftView != null) giftView!!.visibility = View.VISIBLE
        } else {
            if (giftView != null) giftView!!.visibility = View.GONE
        }
    }

    // True when the host activity is gone or finishing
    val isFragmentAlive: Boolean
        get() = fragment.activity == null || fragment.activity!!.isFinishing
}
