/*
 * Callbacks a recharge page implements so its data side can hand over pannels, balances, activity
 * data and load failures, and get a Context.
 */
package com.zaltatro.android.kuqun.recharge;

import android.content.Context;

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.recharge.bean.KuqunRechargePannelResult;
import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;

public interface RechargeCallback {

    void onPannelsLoaded(KuqunChatSendGiftDele.SendGiftOptions options, KuqunRechargePannelResult.DataBean dataBean);
    void onBalanceChanged(long star, long sing);
    void onActivityLoaded(RechargeActivityBean activity);
    void onLoadFailed(String error);
    Context getContext4();
}
