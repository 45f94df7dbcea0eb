package com.zaltatro.yusheng.allinone.adapter.contract;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.recharge.RechargeCallback;
import com.zaltatro.android.kuqun.recharge.strategy.RechargeDialogStrategy;
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargePageStrategy;

/**
 * 充值宿主接口
 */
public interface RechargeHost {
    /** 启动充值流程 */
    void startRechargeFlow(Context context, RechargeCallback callback,
                                  long amount, int rechargeType,
                                  KuqunChatSendGiftDele.SendGiftOptions options,
                                  FxRechargePageStrategy strategy);

    /** 获取充值策略 */
    RechargeDialogStrategy getRechargeStrategy();

    /** 显示充值弹窗 */
    void showRechargeDialog(Context context, int rechargeType, boolean needDirectPay, boolean needRefresh);

    /** 打开充值页面 */
    void openRechargePage(Activity activity);
}
