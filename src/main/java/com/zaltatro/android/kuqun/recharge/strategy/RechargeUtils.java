package com.zaltatro.android.kuqun.recharge.strategy;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.recharge.strategy.fx.FxRechargePageStrategy;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.android.kuqun.common.entity.CoinBalance;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;

public class RechargeUtils {
    static String baseUrl = "";
    public static final String rechargePageUrl = baseUrl + "/cterm/cz_list/m/views/index.html";
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean b) {
        // No-op: the flag is never changed.
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void bindActivity(Activity activity) {
        AdapterManager.getInstance().getRechargeAdapter().openRechargePage(activity);
    }

    public static void startRecharge(Activity activity) {
        bindActivity(activity);
    }

    public static void setTipText(TextView textView, boolean x) {
        if (x) {
            textView.setText("");
        } else {
            textView.setText("");
        }
    }

    public static long toNonNegativeLong(double v) {
        return (long) ((v < 0 ? 0 : v));
    }

    public static void openRechargeWebPage(Activity activity, boolean xr) {
        if (xr) {
            KuqunNavigationUtils.openWebPageWithTitle("" , "https://activity.example/ether/123a9435d908.html");
        } else {
            KuqunNavigationUtils.openWebPageWithTitle("" , "");
        }

    }

    public static void showMessage(DelegateFragment fragment, boolean xr) {
        String msg = xr ? "" : "";
        if (fragment != null) {
            fragment.showToast(msg);
        } else {
            AppContext.showToast(msg);
        }
    }

    public static RechargeStrategy createPageStrategy() {
        return new FxRechargePageStrategy();
    }

    public static RechargeDialogStrategy getDialogStrategy() {
        return AdapterManager.getInstance().getRechargeAdapter().getRechargeStrategy();
    }

    public static void requestLocation(RechargeUtils.EntityTaskRunnable task, RechargeUtils.IntTaskRunnable intTask) {
        YSFacade.requestLocation(KuqunFacade.getContext(), UserInfoHelper.getUserId(), new HostCallback.ResultCallback() {
            @Override
            public void onLocationResult(boolean b, double v, double v1) {
                if (b) {
                    if (task != null) {
                        CoinBalance balance = new CoinBalance(v, v1);
                        task.setEntity(balance);
                        task.run();
                    }
                } else {
                    if (intTask != null) {
                        intTask.run();
                    }
                }
            }
        });
    }


    public static class EntityTaskRunnable implements Runnable {
        private CoinBalance entity;

        public void setEntity(CoinBalance entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            onEntity(entity);
        }

        public void onEntity(CoinBalance entity) {
        }
    }

    public static class IntTaskRunnable implements Runnable {
        private int value;

        @Override
        public void run() {
            onValue(value);
        }

        public void onValue(int value) {
        }
    }
}
