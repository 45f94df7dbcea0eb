/*
 * Runs the free-gift countdown for the current target user and counts the gifts received from it.
 * startCountDown resets any running timer, then either marks the countdown complete at once or
 * starts a GiftCountDownTimer that ticks every 5 ms. Each tick updates the shared progress and
 * remainingTime fields and calls onShow on every listener. onGiftReceived adds one to the matching
 * store gift, advances the target's receive count and restarts the time budget, then hides
 * listeners and posts a FreeGiftDelegate on EventBus2. One-time notice flags are stored in SpUtils
 * under keys prefixed with the user id, and release clears all state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow

import android.os.CountDownTimer
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.delegate.FreeGiftDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.TargetUserEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.listener.FlowListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache

/**
 * 免费礼物管理器，负责核心数据定义、状态存储与流程调度。
 */
object FreeGiftManager {

    var targetUser: TargetUserEntity? = null

    private var receivedGiftCount = 0

    var progress = 0f

    var remainingTime = 0L

    private var countDownTimer: CountDownTimer? = null

    private var running = false

    val listeners = mutableListOf<FlowListener?>()

    fun getReceivedGiftCount(): Int = receivedGiftCount

    fun setReceivedGiftCount(value: Int) {
        receivedGiftCount = value
        notifyStateChanged()
    }

    /**
     * Read once by lazy, so later changes to the FAConstant setting are not seen; startCountDown
     * checks only this value, not the app check in isFreeGiftEnabled.
     */
    private val enable by lazy { FAConstant.isFreeGiftEnabled() }

    fun isFreeGiftEnabled(): Boolean {
        return AppRuntime.isDorvatiaApp() && enable
    }

    fun isTriggerReady(): Boolean {
        // Needs the feature on, a logged-in user, a target user and a status of 1.
        if (!isFreeGiftEnabled() || !GlobalUser.isLogin()) return false
        val user = targetUser ?: return false
        val gift = getGift() ?: return false
        return user.status == 1 && gift != null
    }

    fun getTriggerDelayMillis(): Long {
        // triggerTime is in seconds and defaults to 60, giving 60000 ms.
        val seconds = targetUser?.triggerTime ?: 60
        return seconds * 1000L
    }

    /**
     * True while received free gifts are held in the store.
     */
    fun hasFreeGift(): Boolean = receivedGiftCount > 0

    /**
     * Never returns null: with no target user or gift, a default Gift is built.
     */
    fun getGift(): TargetUserEntity.Gift {
        val gift = targetUser?.gift
        return gift ?: TargetUserEntity.Gift()
    }

    fun isAllReceived(): Boolean {
        val user = targetUser ?: return false
        return user.receiveNum >= user.totalNum
    }

    fun onGiftReceived() {
        val cache = GiftStoreCache.getInstance()
        // The store lookup goes by gift id or by item id depending on the storage setting; if no
        // gift is found, no store count changes.
        val g = if (FAConstant.isStorageGiftEnabled()) {
            cache.getStorehouseGiftById(getGift().giftId)
        } else {
            cache.getStorehouseGiftByItemId(getGift().giftId)
        }
        g?.let { it.num = it.num + 1 }

        receivedGiftCount += 1
        targetUser?.addReceiveNum()
        // Clearing costTime and progress restarts the time budget for the next gift.
        targetUser?.costTime = 0
        progress = 0f
        // Once receiveNum reaches totalNum no time is left; otherwise the full totalTime in
        // seconds becomes milliseconds, e.g. 30 gives 30000.
        remainingTime = if (isAllReceived()) 0 else (targetUser?.totalTime ?: 0) * 1000L
        notifyGiftReceived()
    }

    fun getBarShowTime(): Int {
        return targetUser?.barShowTime ?: 3
    }

    private fun notifyGiftReceived() {
        // Listeners are hidden first, then the state event is posted.
        listeners.forEach { it?.onHide() }
        notifyStateChanged()
    }

    fun notifyStateChanged() {
        EventBus2.getInstance().post(FreeGiftDelegate())
    }

    fun startCountDown() {
        // A second call while the timer runs does nothing.
        if (running) return
        if (!enable) return
        val user = targetUser ?: return
        // reset cancels any timer and calls onShow, so listeners are told before the new state is
        // set.
        reset()
        // Time already used up: progress is shown as full and no timer is made.
        if (user.costTime >= user.totalTime) {
            progress = 1f
            remainingTime = 0L
            running = false
            listeners.forEach { it?.onShow() }
        } else if (countDownTimer == null) {
            // Example: totalTime 30 and costTime 10 leave 20000 ms to count down.
            remainingTime = user.totalTime * 1000L - user.costTime * 1000L
            countDownTimer = GiftCountDownTimer(user, remainingTime, 5, this).also {
                it.start()
            }
            running = true
        }
        notifyStateChanged()
    }

    fun reset() {
        countDownTimer?.cancel()
        countDownTimer = null
        running = false
        progress = 0f
        remainingTime = 0L
        listeners.forEach { it?.onShow() }
    }

    fun addListener(listener: FlowListener) {
        // Prevents duplicate entries, so each listener gets one callback per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: FlowListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun markCloseNoticeShown() {
        // The user id prefix keeps the flag separate for each account on the device; the other
        // mark and is pairs use the same scheme with their own suffix.
        SpUtils.put(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_gift_close_notice", true)
    }

    fun isCloseNoticeShown(): Boolean {
        return SpUtils.get(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_gift_close_notice", false) as Boolean
    }

    fun markOutOfDateNoticeShown() {
        SpUtils.put(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_gift_out_of_date_notice", true)
    }

    fun isOutOfDateNoticeShown(): Boolean {
        return SpUtils.get(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_gift_out_of_date_notice", false) as Boolean
    }

    fun markAllSentTipShown() {
        SpUtils.put(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_gift_all_sent_tip", true)
    }

    fun isAllSentTipShown(): Boolean {
        return SpUtils.get(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_gift_all_sent_tip", false) as Boolean
    }

    fun markStorageTipShown() {
        SpUtils.put(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_gift_storage_tip", true)
    }

    fun isStorageTipShown(): Boolean {
        return SpUtils.get(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_gift_storage_tip", false) as Boolean
    }

    fun markEntranceAnimationShown() {
        SpUtils.put(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_show_gift_entrance_animation", true)
    }

    fun isEntranceAnimationShown(): Boolean {
        return SpUtils.get(AppFacade.getApplication(), GlobalUser.getUserId().toString() + "fa_free_show_gift_entrance_animation", false) as Boolean
    }

    /**
     * Sends the target click event with both labels; reportTargetShow sends an empty first label.
     */
    fun reportTargetClick(firstLabel: String?, secondLabel: String?) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            FAStatisticsKey.fx_pre_target_click.getKey(),
            firstLabel,
            secondLabel
        )
    }

    fun reportTargetShow(secondLabel: String?) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(),
            FAStatisticsKey.fx_pre_target_show.getKey(),
            "",
            secondLabel
        )
    }

    fun reportGiftFreeShow() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), FAStatisticsKey.fx_pre_giftfree_show.getKey(), "")
    }

    fun reportGiftFreeClick() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), FAStatisticsKey.fx_pre_giftfree_click.getKey(), "")
    }

    fun reportGiftFreeStoreClick() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), FAStatisticsKey.fx_pre_giftfreestoreclickgift_click.getKey(), "")
    }

    fun release() {
        // reset runs before the listeners are cleared, so registered listeners still get its
        // onShow call.
        reset()
        receivedGiftCount = 0
        targetUser = null
        listeners.clear()
    }

    class GiftCountDownTimer(
        private val entity: TargetUserEntity,
        millisInFuture: Long,
        countDownInterval: Long,
        private val manager: FreeGiftManager
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Writes directly into the shared manager fields.
         */
        override fun onTick(millisUntilFinished: Long) {
            remainingTime = millisUntilFinished
            // Progress is the share of totalTime already elapsed: with 30 s total and 20000 ms
            // left, it is 1 - 20000/30000, about 0.33.
            progress = 1 - millisUntilFinished * 1f / (entity.totalTime * 1000L)
            listeners.forEach { it?.onShow() }
        }

        override fun onFinish() {
            // Clearing running lets a later startCountDown begin a new timer.
            manager.running = false
            progress = 1f
            remainingTime = 0L
            listeners.forEach { it?.onShow() }
        }
    }
}
