package com.zaltatro.dorvatia.core.modul.recharge.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * The introduction dialog of the recharge shake lottery: shows the introduction text the server
 * config gives (FAConstant.getRechargeLotteryTips) over the recharge page; nothing shows while the
 * config has no text. One dialog per manager, shown again on later calls.
 */
public class LotteryTipsDialogManager {
    private final Activity activity;
    private AlertDialog dialog;

    public LotteryTipsDialogManager(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String tips = FAConstant.getRechargeLotteryTips();
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle("摇一摇抽奖说明")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setMessage(tips);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
