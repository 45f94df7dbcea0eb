/*
 * Serves the recharge contract for the host. The page and the charge dialog open through the
 * host's own classes, and a recharge flow pairs a balance request with the strategy's panels.
 * Balances reach the caller only through RechargeCallback.onBalanceChanged, never as a return
 * value.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.common.entity.CoinBalance;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.recharge.RechargeCallback;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeDialogStrategy;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeUtils;
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargePageStrategy;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.yusheng.allinone.adapter.contract.RechargeHost;

public class RechargeAdapter implements RechargeHost {

    @Override
    public void openRechargePage(Activity activity) {
        ApplicationController.startRecharge(activity);
    }

    @Override
    public void showRechargeDialog(Context context, int amount, boolean flag1, boolean flag2) {
        // flag1 wins over flag2; the source is only passed on when enabled, otherwise 0
        final int source = flag1 ? 1 : flag2 ? 0 : 2;
        // Worked case: both flags false give source 2. The dialog receives that 2 only while
        // KuqunUtils reports the recharge source enabled; when it is disabled, 0 is sent whatever
        // the flags are.
        final int mode = KuqunUtils.isRechargeSourceEnabled() ? source : 0;
        ChargeDialogBuilder.with(context).setAmount(amount).setSource(mode).show();
    }

    public void syncBalance(Context context, RechargeCallback callback) {
        // The balance reaches onEntity by way of RechargeUtils.requestLocation, which is given
        // null as its second argument; when, and on which thread, is up to RechargeUtils.
        RechargeUtils.requestLocation(new RechargeUtils.EntityTaskRunnable() {

            @Override
            public void onEntity(CoinBalance balance) {
                // A null balance skips the callback, so the caller hears nothing for that request;
                // each coin count goes through toNonNegativeLong first.
                if (balance != null) {
                    callback.onBalanceChanged(
                            RechargeUtils.toNonNegativeLong(balance.getStarCoin()),
                            RechargeUtils.toNonNegativeLong(balance.getSingCoin()));
                }
            }
        }, null);
    }

    /**
     * A null strategy makes this a no-op. Otherwise the balance sync is requested before
     * loadRechargePannels is called.
     */
    @Override
    public void startRechargeFlow(Context context, RechargeCallback callback, long id, int hint, KuqunChatSendGiftDele.SendGiftOptions options, FxRechargePageStrategy strategy) {
        if (strategy != null) {
            syncBalance(context, callback);
            strategy.loadRechargePannels(options);
        }
    }

    @Override
    public RechargeDialogStrategy getRechargeStrategy() {
        // Callers always get null from this adapter.
        return null;
    }
}
