/*
 * Implements RechargeHost by forwarding dialog, strategy and page requests to the adapter from
 * AdapterDelegateProvider.delegate.createRechargeAdapter(), which is fetched again on every call.
 * Three of the four methods reach the adapter through a safe call, so with a null adapter they
 * return without doing anything.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.app.Activity
import android.content.Context
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele
import com.zaltatro.android.kuqun.recharge.RechargeCallback
import com.zaltatro.android.kuqun.recharge.strategy.RechargeDialogStrategy
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargePageStrategy
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.RechargeHost

class RechargeProvider: RechargeHost{

    override fun showRechargeDialog(context: Context?, slot: Int, live: Boolean, vip: Boolean){
        AdapterDelegateProvider.delegate.createRechargeAdapter()
            ?.showRechargeDialog(context, slot, live, vip)
    }

    /**
     * Reads the adapter's rechargeStrategy property without a safe call and returns it as a
     * non-null RechargeDialogStrategy.
     */
    override fun getRechargeStrategy(): RechargeDialogStrategy {

       return AdapterDelegateProvider.delegate.createRechargeAdapter().rechargeStrategy
    }

    /**
     * coinCount, roomId and para go through unchanged, and rechargeStrategy may be null.
     */
    override fun startRechargeFlow(
        context: Context?,
        callback: RechargeCallback?,
        coinCount: Long,
        roomId: Int,
        para: KuqunChatSendGiftDele.SendGiftOptions,
        rechargeStrategy: FxRechargePageStrategy?
    ) {
       AdapterDelegateProvider.delegate.createRechargeAdapter()
           ?.startRechargeFlow(context, callback, coinCount, roomId, para, rechargeStrategy)
    }

    override fun openRechargePage(activity: Activity) {
        AdapterDelegateProvider.delegate.createRechargeAdapter()
            ?.openRechargePage(activity)
    }
}
