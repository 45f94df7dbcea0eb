/*
 * Shows the birthday gift dialog for a star-diamond entity and, when that dialog is dismissed,
 * asks the server to send the gift for the current user. A successful send shows a toast and, two
 * seconds later on the main thread, a confirm dialog. Confirming it, or accepting the follow-up
 * prompt, queries the birthday status, and a status of 2 leads to a prompt that can open the
 * privilege settings screen. The gift and confirm dialogs are created once and reused.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.entity.PrivilegeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.entity.StarDiamondEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mainframe.helper.BirthdayDialogHelper;
import com.zaltatro.dorvatia.modul.mainframe.protocol.BirthdayStatusProtocol;
import com.zaltatro.dorvatia.modul.mainframe.protocol.SendGiftProtocol;
import com.zaltatro.dorvatia.modul.mainframe.widget.ConfirmDialog;
import com.zaltatro.dorvatia.modul.mainframe.widget.GiftDialog;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.UserPrivilegeActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 星钻生日礼物弹框页面
 */
public class BirthdayGiftDelegate extends Delegate {

    /**
     * 星钻数据
     */
    private StarDiamondEntity starDiamond;

    /**
     * 礼物弹框
     */
    private GiftDialog giftDialog;

    /**
     * 确认弹框
     */
    private ConfirmDialog confirmDialog;

    /**
     * Bound to the main looper so the delayed confirm task runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BirthdayGiftDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // Removing every callback with a null token cancels a showConfirmTask still waiting out
        // its two-second delay, so no confirm dialog appears after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示领取生日礼物的对话框
     */
    public void showGiftDialog(StarDiamondEntity starDiamond) {
        // Returns without showing anything when the entity is null or its gift list is null or
        // empty, so the dialog is never bound to missing data.
        if (starDiamond == null) {
            return;
        }
        ArrayList<PrivilegeGiftEntity> giftDatas = starDiamond.giftDatas;
        if (giftDatas == null || giftDatas.isEmpty()) {
            return;
        }

        // A call while the dialog is already up is ignored, which also keeps the stored entity
        // from being replaced under an open dialog.
        if (giftDialog != null && giftDialog.isShowing()) {
            return;
        }

        this.starDiamond = starDiamond;
        // The dialog and its listener are built only on the first call; later calls rebind the
        // same instance to the new entity.
        if (giftDialog == null) {
            giftDialog = GiftDialog.create(getContext2());
            // Every dismissal, however it happens, triggers a send request, so each show-and-close
            // cycle sends one request for the current user.
            giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    sendBirthdayGift();
                }
            });
        }

        giftDialog.bind(this.starDiamond);
        giftDialog.show();
    }

    /**
     * 发送星钻生日礼物
     */
    private void sendBirthdayGift() {
        new SendGiftProtocol(getActivity()).send(SessionState.getUserId(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Skips the toast and the delayed prompt once the activity is gone.
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getActivity(), "礼包将在24小时内发放到您的账户", 1);
                // 发送星钻生日礼物成功之后，弹出开启确认弹框
                handler.postDelayed(showConfirmTask, 2000);

            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    FxToast.show(getActivity(), msg, 1);
                }
            }

            @Override
            public void onNetworkError() {
                // A network error goes through onFail with a fixed code and message, so it gets
                // the same activity check and toast.
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    /**
     * Kept in a field so the instance posted after a send is the same one the handler can clear.
     */
    private Runnable showConfirmTask = new Runnable() {
        @Override
        public void run() {
            showConfirmDialog();
        }
    };

    /**
     * 显示确认弹框
     */
    private void showConfirmDialog() {
        // Created once with fixed listeners, and later calls show the same dialog again. Confirm
        // goes straight to the status query, while cancel offers a second chance through
        // showSecondConfirm.
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog.create(getContext2(), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    queryBirthdayStatus();
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    showSecondConfirm();
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * 显示第二个确认弹框
     */
    private void showSecondConfirm() {
        // Declining here ends the flow with no request; accepting runs the same status query as
        // the first confirm.
        BirthdayDialogHelper.showDialog(getContext2(), getResources2().getString(R.string.fx_birthday_tips_confire_second), "开启", "果断不开启", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                queryBirthdayStatus();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示前往特权设置的确认弹框
     */
    private void showMysteryConfirm() {
        // Accepting starts UserPrivilegeActivity from the delegate's activity; declining only
        // closes the prompt.
        BirthdayDialogHelper.showDialog(getContext2(), getResources2().getString(R.string.fx_birthday_tips_confire_second_mystery), "去关闭", "暂不关闭", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), UserPrivilegeActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Queries the birthday status for the current user with a fixed argument of 1, and picks the
     * next step from the status field of the JSON reply.
     */
    private void queryBirthdayStatus() {
        new BirthdayStatusProtocol(getActivity()).query(SessionState.getUserId(), 1, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (isActivityUnavailable()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    // For example, a reply of {"status":2} shows the settings prompt, {"status":1}
                    // shows a toast, and any other value does nothing.
                    if (status == 2) {
                        showMysteryConfirm();
                    } else {
                        String errorMsg = "";
                        if (status == 1) {
                            errorMsg = "星钻专属生日模式开启～请小主前往直播间";
                        }
                        if (!TextUtils.isEmpty(errorMsg)) {
                            FxToast.show(getActivity(), errorMsg, 1);
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not JSON or lacks an integer status is only logged, so the
                    // user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    FxToast.show(getActivity(), msg, 1);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

}
