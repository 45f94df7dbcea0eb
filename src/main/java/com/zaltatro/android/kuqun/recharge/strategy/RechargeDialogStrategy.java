package com.zaltatro.android.kuqun.recharge.strategy;

import android.app.Activity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.ktvgift.GiftMarker;
import com.zaltatro.android.kuqun.recharge.KuqunRechargeFragment;
import com.zaltatro.android.kuqun.recharge.coupon.KuqunCouponEntity;

public interface RechargeDialogStrategy {
    void showRechargeWithCoupon(int source, boolean b, boolean isSender, int roomId, boolean canRetry, KuqunCouponEntity couponEntity);

    void showRecharge(int milliCoins, boolean isSender, int roomId, boolean canRetry, KuqunCouponEntity couponEntity);
    void showRechargeFragment(Activity activity, DelegateFragment fragment, GiftMarker marker);
    void bindFragment(KuqunRechargeFragment fragment);
    void bindDialog(RechargeStrategyMarker marker);
    void show();
    void release();

}
