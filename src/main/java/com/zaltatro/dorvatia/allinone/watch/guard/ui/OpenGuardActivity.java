/*
 * Opens or renews a guard for the star described by the Intent's GuardianItem. onCreate builds
 * OpenGuardHelper and binds it to the root view. It then reads the "type" and "extraGuardInfo"
 * extras, packs the star's fields into a Bundle, passes them to the helper and starts it. The
 * activity implements OpenGuardHelper.OpenGuardCallback, so the helper calls back to open
 * recharge, show a confirm dialog or report an error. Error code 1119001 leads to a recharge
 * prompt, and any other error to a dialog offering customer service.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MyGuardianEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;

@PageInfoAnnotation(id = 713487929)
public class OpenGuardActivity extends BaseUIActivity implements OpenGuardHelper.OpenGuardCallback {
    /**
     * Defaults to 2, which gives the renewal title; the same value is passed to the helper as
     * "type".
     */
    private int guardType;
    private OpenGuardHelper openGuardHelper;
    private MyGuardianEntity.GuardianItem guardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_activity_open_guard);
        setTopBarVisible(true);

        // 初始化开通守护Helper
        openGuardHelper = new OpenGuardHelper(this, this);
        // 绑定视图
        openGuardHelper.bindView(findViewById(R.id.root));

        // 读取Intent参数
        readIntentExtras();
        // The helper is built and bound to the view before the extras are read, so bindArguments
        // and start run on a bound helper.
        startWithGuardInfo();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        guardType = intent.getIntExtra("type", 2);
        guardInfo = intent.getParcelableExtra("extraGuardInfo");

        // 类型为2时是续费
        setTitle(guardType == 2 ? "续费守护" : "开通守护");
    }

    private void startWithGuardInfo() {
        // Without guard info, the helper stays bound but is never started, so the page shows only
        // its title.
        if (guardInfo == null) {
            return;
        }
        long starId = 0;
        int roomId = 0;
        // Both values are parsed in one try. A bad recUserId skips the roomId parse, leaving both
        // 0; recUserId "123" with roomId "abc" gives starId 123 and roomId 0.
        try {
            starId = Long.parseLong(guardInfo.recUserId);
            roomId = Integer.parseInt(guardInfo.roomId);
        } catch (NumberFormatException e) {
        }
        Bundle args = new Bundle();
        args.putLong("starUserId", starId);
        // This id comes from a separate long extra, defaulting to 0, not from guardInfo.
        args.putLong("starKugouId", getIntent().getLongExtra("starKugouId", 0));
        args.putInt("starRichLevel", guardInfo.starLevel);
        args.putString("starNickname", guardInfo.nickName);
        args.putString("starUserLogo", guardInfo.userLogo);
        args.putInt("roomId", roomId);
        args.putInt("type", guardType);
        // This activity always marks the request as not coming from a live room.
        args.putBoolean("fromLiveRoom", false);
        openGuardHelper.bindArguments(args);
        openGuardHelper.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Never null here, since onCreate creates it before anything else can run.
        openGuardHelper.destroy();
    }

    @Override
    public void openRecharge() {
        ChargeDialogBuilder.create(asBaseActivity())
                .show();
    }

    @Override
    public void showConfirmDialog(String title, String message, long tipGuardId) {
        GuardDialogHelper.showDialog(this, title, message, tipGuardId, new GuardDialogHelper.DialogCallback() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onGuardError(int errorCode, String message) {
        // Code 1119001 gets the recharge prompt. Any other code shows the message with a "联系客服"
        // button, which dismisses the dialog and then jumps to customer service.
        if (errorCode == 1119001) {
            showInsufficientBalanceDialog();
        } else {
            GuardDialogHelper.showDialog(this,
                    message,
                    "联系客服", "取消",
                    new GuardDialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            GuardJumpHepler.jumpToCustomerService(asBaseActivity());
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Intentionally empty: an ignored open request leaves the screen unchanged.
     */
    @Override
    public void onIgnored() {

    }

    private void showInsufficientBalanceDialog() {
        // The confirm button dismisses the dialog first, then opens the same charge dialog as
        // openRecharge.
        GuardDialogHelper.showDialog(asBaseActivity(), "您的账户星币余额不足，请充值", "充值", "取消",
                new GuardDialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ChargeDialogBuilder.create(asBaseActivity())
                                .show();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
