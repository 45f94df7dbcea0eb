/*
 * Reports show and click events for the recharge entrance and the recharge gift entrance to the
 * statistics provider. Each method writes the event id to the debug log when logging is on. It
 * then sends that same id, with the application context, through CachedStatisticsProvider.
 */
package com.zaltatro.android.kuqun.recharge.awards

import com.zaltatro.common.utils.KgLog
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider
import com.zaltatro.yusheng.base.AppHelper

/*
 *  统计工具类 充值奖励
 */
object RechargeAwardStats {
    /**
     * 上报用户展示充值入口
     */
    @JvmStatic
    fun reportEntranceShow() {
        // The tag matches RechargeAwardManager's, so these events appear in the log alongside its
        // popup decisions.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSRechargeAwardManager-log", "ys_newuser_charge_entrance_show")
        }
        CachedStatisticsProvider.onEvent(AppHelper.getApplication(), "ys_newuser_charge_entrance_show")
    }

    /**
     * 上报用户点击充值入口
     */
    @JvmStatic
    fun reportEntranceClick() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSRechargeAwardManager-log", "ys_newuser_charge_entrance_click")
        }
        CachedStatisticsProvider.onEvent(AppHelper.getApplication(), "ys_newuser_charge_entrance_click")
    }

    /**
     * 上报用户展示充值礼包入口
     */
    @JvmStatic
    fun reportGiftEntranceShow() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSRechargeAwardManager-log", "ys_newuser_charge_gift_entrance_show")
        }
        CachedStatisticsProvider.onEvent(AppHelper.getApplication(), "ys_newuser_charge_gift_entrance_show")
    }

    /**
     * 上报用户点击充值礼包入口
     */
    @JvmStatic
    fun reportGiftEntranceClick() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSRechargeAwardManager-log", "ys_newuser_charge_gift_entrance_click")
        }
        CachedStatisticsProvider.onEvent(AppHelper.getApplication(), "ys_newuser_charge_gift_entrance_click")
    }
}
