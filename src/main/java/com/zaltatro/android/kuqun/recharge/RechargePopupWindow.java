package com.zaltatro.android.kuqun.recharge;

import android.widget.PopupWindow;

import com.zaltatro.android.common.subscription.SubscriptionManager;

public class RechargePopupWindow extends PopupWindow {
    private static long timeoutMillis = 30 * 1000l;
    private long timestamp;
    private SubscriptionManager dismissCallback;


    public void resetTimer() {
        timestamp = 0;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.unsubscribe();
        }
    }
}
