/*
 * Decides when to open the recharge award web page from the chat fragment and remembers when it
 * was last shown. A single lazily created instance holds a config that counts only while the
 * current user id equals todayKey. The popup path checks that match, the per-user show time kept
 * in KuqunPreference and an in-memory autoShown flag. It then posts a web-url event on EventBus
 * for another component to open.
 */
package com.zaltatro.android.kuqun.recharge.awards

import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.recharge.awards.bean.YSRechargeAwardsConfig
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

/**
 * 充值奖励管理
 */
class RechargeAwardManager {
    companion object {
        @JvmStatic
        val instance: RechargeAwardManager
            get() = SingletonHolder.instance
    }
    private object SingletonHolder {
        val instance = RechargeAwardManager()
    }

    private var todayKey:Long = 0
    private var config: YSRechargeAwardsConfig? = null

    /**
     * Set once a popup is opened and never cleared in this class, so after that shouldAutoShow
     * answers false for the rest of this instance's life.
     */
    private var autoShown: Boolean = false

    fun showAwardPopupIfNeeded(mainFragment: KuQunChatFragment, forceShow: Boolean) {
        // With forceShow false, the page opens whenever the fragment reports isDialogShowing();
        // with forceShow true, it also needs shouldAutoShow().
        if (mainFragment.isDialogShowing() && (forceShow && shouldAutoShow() || !forceShow)) {
            val awardUrl: String? = config?.rechargeBagConfig?.popupConfig?.awardPageUrl
            // awardUrl 不为空时才弹出
            if (awardUrl.isNullOrEmpty()) return
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSRechargeAwardManager-log", "是否自动展示奖励弹窗:$forceShow")
            }
            autoShown = true
            // The show time is saved for the current user before the event is posted, and
            // shouldAutoShow later measures its interval from this time.
            KuqunPreference.setRechargeAwardTipsShowTime(UserInfoHelper.getUserId(), System.currentTimeMillis())
            openAwardPage(mainFragment, awardUrl, forceShow)
        }
    }

    fun openAwardPage(mainFragment: KuQunChatFragment, awardUrl: String, forceShow: Boolean) {
        val params =
                WebDialogParams.getDefaultParams(mainFragment.context, false)
        if (forceShow) {
            params.display = 2
        } else {
            params.display = 1
        }
        // The page is not opened here; the event goes to whatever EventBus subscriber handles
        // GetCommonWebUrlEvent.
        EventBus.getDefault().post(
                GetCommonWebUrlEvent(
                        awardUrl,
                        params
                )
        )
    }

    fun canParticipate(): Boolean {
        return UserInfoHelper.getUserId() == todayKey &&
                (config != null && config!!.canParticipate)
    }

    fun shouldAutoShow(): Boolean {
        if (!canParticipate()) return false
        val popupConfig = config?.rechargeBagConfig?.popupConfig ?: return false
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSRechargeAwardManager-log", "是否已经展示过充值礼包H5：$autoShown")
        }
        if (autoShown) return false
        val lastShownTime = KuqunPreference.getRechargeAwardTipsShowTime(UserInfoHelper.getUserId())
        if (lastShownTime <= 0L) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSRechargeAwardManager-log", "canAutoShowRechargeAwardH5 没有上次展示记录，直接true")
            }
            return true
        }
        if (KgLog.isLogEnabled()) {
            val date = Date(lastShownTime)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val formattedDateTime = format.format(date)
            KgLog.logDebugWithTag("YSRechargeAwardManager-log", "上次展示时间:$formattedDateTime")
        }
        // Whole days since the last show, rounded down, and abs makes a stored time ahead of the
        // clock count the same way. Example: 36 hours ago is 129,600,000 ms, which gives 1 day and
        // fails an intervalDays of 2.
        val intervalDays =
                abs(System.currentTimeMillis() - lastShownTime) / (1000 * 60 * 60 * 24L)
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSRechargeAwardManager-log", "canAutoShowRechargeAwardH5 距离上次显示天数:$intervalDays")
        }
        val configInterValDay = popupConfig.intervalDays
        return intervalDays >= configInterValDay
    }
    /**
     * Returns the popup's stayRoomSecs only when the user matches todayKey and the config, bag
     * config and popup config are all present; otherwise it returns -1.
     */
    fun getStayRoomSecs(): Long {
        if (UserInfoHelper.getUserId() == todayKey &&
                config != null && config!!.rechargeBagConfig != null &&
                config!!.rechargeBagConfig!!.popupConfig != null) {
            return config!!.rechargeBagConfig!!.popupConfig!!.stayRoomSecs
        }
        return -1
    }

    /**
     * 返回当前用户的奖励活动配置
     */
    fun getTodayConfig(): YSRechargeAwardsConfig? {
        if (UserInfoHelper.getUserId() == todayKey) {
            return config
        }
        return null
    }
}
