package com.zaltatro.dorvatia.allinone.watch.diversion

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

import kotlin.jvm.JvmStatic

/**
 * 分流事件上报
 */
class DiversionEvents {

    companion object {

        /**
         * 分流任务上报
         */
        @JvmStatic
        fun onDiversionPendantEvent(event: String, h5Url: String?) {
            StatisticsEvents.onEvent(
                AppFacade.getApplication(),
                event, "32", "6", h5Url
            )
        }

        /**
         * 分流任务送礼物
         */
        @JvmStatic
        fun onDiversionGiftSendEvent(giftId: Int?, giftName: String?, giftOrderId: String?) {
            if (giftId?.let { FAConstant.isFlowRaffleGiftId(it) } == true) {
                StatisticsEvents.onEvent(
                    AppFacade.getApplication(),
                    "fx_flow_raffle_gift_livegift_order",
                    giftName, giftOrderId
                )
            }
        }
    }

}
