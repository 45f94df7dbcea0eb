package com.zaltatro.android.kuqun.recharge;

import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeStrategy;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent;
import com.zaltatro.common.kuqunapp.lifecycle.KuqunLifeCycleObserver;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

public class KuqunRechargeDataViewModel extends KuqunLifeCycleObserver {
    private RechargeStrategy strategy;
    private RechargeCallback callback;
    private static long rechargeUserId;
    private static int rechargeState;

    public static boolean isFirstRechargeUser() {
        long userId = UserInfoHelper.getUserId();
        if (userId <= 0) {
            rechargeUserId = 0;
            rechargeState = 0;
            return false;
        }
        if (rechargeUserId != userId || rechargeState == 0) {
            rechargeUserId = userId;
            rechargeState = KuqunPreference.getChargeState(0);
        }
        if (KgLog.isDebug) {
            KgLog.d("KuqunRechargeDataViewModel", "isFirstRechargeUser rechargeUserId = " + rechargeUserId + ", rechargeState = " + rechargeState);
        }
        return rechargeState == 1;
    }

    public static boolean isNotFirstRechargeUser() {
        long userId = UserInfoHelper.getUserId();
        if (userId <= 0) {
            rechargeUserId = 0;
            rechargeState = 0;
            return true;
        }
        if (rechargeUserId != userId || rechargeState == 0) {
            rechargeUserId = userId;
            rechargeState = KuqunPreference.getChargeState(0);
        }

        if (KgLog.isDebug) {
            KgLog.d("KuqunRechargeDataViewModel", "isFirstRechargeUser rechargeUserId = " + rechargeUserId + ", rechargeState = " + rechargeState);
        }
        return rechargeState == 0;
    }

    public static void setRechargeState(int state) {
        long userId = UserInfoHelper.getUserId();
        if (userId <= 0) {
            rechargeUserId = 0;
            rechargeState = 0;
            return;
        }
        if (rechargeState != state || rechargeUserId != userId) {
            KuqunPreference.setChargeState(state);
        }
        rechargeUserId = userId;
        rechargeState = state;
    }

    public void onCreate(RechargeCallback callback) {
        this.callback = callback;
        strategy = RechargeUtils.createPageStrategy();
        strategy.init(this.callback, getHelper());
    }


    public RechargeStrategy getStrategy() {
        return strategy;
    }

    public void dispatchRecharge(long milliCoins, boolean canRetry, int from) {
        if (strategy != null) {
            strategy.handleRecharge(milliCoins, canRetry, from);
        }

    }
    public void dispatchGiftRecharge(long roomId, int from, KuqunChatSendGiftDele.SendGiftOptions option) {
        if (strategy != null) {
            strategy.handleGiftRecharge(roomId, from, option);
        }
    }


    @Override
    protected void onDestroy(KGLifeCycleEvent event) {
        super.onDestroy(event);
        if (strategy != null) {
            strategy.onDestroy();
        }
    }
}
