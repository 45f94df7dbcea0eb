/*
 * Contract for a recharge dialog that callers open, close and query, and then fill by pushing in
 * coin balances, VIP state, the recharge amount, the panel options and an activity.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.content.DialogInterface;

import com.zaltatro.android.kuqun.recharge.bean.RechargeActivityBean;
import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IKuqunRechargeDialog {

    @Retention(RetentionPolicy.SOURCE)
    @interface RechargeFrom {
    }

    /**
     * Source-only annotation, so nothing is checked at runtime; its two constants 1 and 2 tag
     * which coin kind an int value refers to.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface YSCoinsType {
        int COINS_XING_BI = 1;//星币
        int COINS_CHANG_BI = 2;//畅币
    }

    interface Callback {

    }

    boolean isShowing();

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void show();

    void dismiss();

    void updateCoins(long starCoins, long joyCoins);

    void updateCoinsAndVip(long coins, long martinCoins, boolean isVip, int vipLevel);

    void updateRechargeAmount(double amount);

    /**
     * The h5 flag and both lists come from the caller as one bundle, so the panel is drawn from
     * that single snapshot.
     */
    void showRechargePanel(boolean h5, List<RechargePannelBean> recommendList, long starCoinsInt,
                           double rechargeAmountInt, List<RechargePannelBean> couponList);

    void showActivity(RechargeActivityBean kuqunRechargeActivityEntity);
}
