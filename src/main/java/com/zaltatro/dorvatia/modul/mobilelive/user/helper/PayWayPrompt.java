/*
 * Asks the server whether the user still needs a payout method and, if so, shows a blocking
 * prompt. checkPayWay sends PayWayProtocol's request and shows the dialog only when the activity
 * is still set and not finishing. release drops the activity, so late responses show nothing. The
 * dialog either opens the pay-way settings or finishes the activity.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.finance.PayWayProtocol;

import org.json.JSONObject;

/**
 * 拉收款方式提示
 */

public class PayWayPrompt {
    private static final String TAG = PayWayPrompt.class.getSimpleName();

    private Activity activity;

    public PayWayPrompt(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }

    /**
     * 检测收款方式
     */
    public void checkPayWay() {
        PayWayProtocol protocol = new PayWayProtocol(activity);
        protocol.checkPayWay(new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Missing fields default to withdrawType 0 and hasPayWay 1, which never shows the
                // tip; only withdrawType 1 together with hasPayWay 0 does.
                if (jsonObject != null && activity != null && !activity.isFinishing()) {
                    int withdrawType = jsonObject.optInt("withdrawType", 0);
                    int hasPayWay = jsonObject.optInt("hasPayWay", 1);
                    boolean showTip = withdrawType == 1 && (hasPayWay == 0);
                    if (showTip) {
                        showAddPayWayDialog();
                    }
                }
            }

            // Failures and network errors are ignored and show no dialog.
            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * 显示收款方式提示框
     */
    private void showAddPayWayDialog() {
        // Uses activity directly and relies on the liveness check made in onSuccess just before.
        Dialog dialog = DialogUtils2.showTwoButtonDialog(activity,
                "恭喜您身份认证成功",
                activity.getString(R.string.fx_starbeans_no_pay_way_tip),
                "添加收款方式", "放弃", false, true, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        ApplicationController.startPayWaySetting(activity);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        // Declining closes the whole activity, not just the dialog.
                        activity.finish();
                    }
                });
        // Neither outside touches nor back can close it, so one of the two buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }
}
