package com.zaltatro.android.kuqun.recharge.strategy;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.recharge.RechargeCallback;

public interface RechargeStrategy {
    void init(RechargeCallback callback, SubscriptionManager manager);

    void handleRecharge(long milliCoins, boolean canRetry, int from);
    void handleGiftRecharge(long roomId, int from, KuqunChatSendGiftDele.SendGiftOptions options);

    void onDestroy();
}
