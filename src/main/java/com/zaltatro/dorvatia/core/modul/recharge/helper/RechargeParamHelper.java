package com.zaltatro.dorvatia.core.modul.recharge.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * Parameters of the recharge statistics events, and whether the recharge pays at once or lets the
 * user choose a pay channel first.
 */
public class RechargeParamHelper {

    /** The page the event comes from: "1" for the full recharge page (true), "2" otherwise. */
    public static String getSourceParam(boolean fullPage) {
        return fullPage ? "1" : "2";
    }

    /** The chosen pay type; "" while none is chosen (a negative type). */
    public static String getPayTypeParam(int payType) {
        return payType < 0 ? "" : String.valueOf(payType);
    }

    /** True when the final recharge channel plan is 1: the recharge pays without a channel dialog. */
    public static boolean isDirectPay() {
        return FAConstant.getFinalRechargeChannelPlan() == 1;
    }
}
