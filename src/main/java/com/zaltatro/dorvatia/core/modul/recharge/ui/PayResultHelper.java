/*
 * Shows the outcome of a recharge on the page bound through start(). show() asks
 * RechargeStateHelper for the user's state and hands each answer to the Callback. showResult and
 * showPending each build a message and open it through showDialog, which keeps at most one dialog
 * in resultDialog. Every public entry returns early until start() has seen a non-null activity, or
 * once the activity is finishing. destroy() closes the dialog and drops the activity and
 * listeners, so all later calls do nothing.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.recharge.entity.RechargeOptionsEntity;
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent;
import com.zaltatro.dorvatia.allinone.recharge.order.RechargeStateHelper;

import java.util.List;

/**
 * 充值页的支付结果辅助类：start() 绑定页面，show() 取用户的充值状态（有无充值记录）交给 Callback；
 * 支付到账后 showResult 弹出到账结果，订单未确认时 showPending 弹出处理中提示，弹窗关闭时通知 DismissListener。
 * style 1 为全屏页，2 为半屏页（半屏页关闭结果弹窗后随之关闭）。
 */
public class PayResultHelper {

    /**
     * Receives each state answer of show(), and only while the activity is present and not
     * finishing.
     */
    public interface Callback {
        void onRechargeStateChanged(RechargeStateEvent event);
    }

    /**
     * Called after the result dialog closes, and only when the helper is not full screen and the
     * style is 2.
     */
    public interface DismissListener {
        void onDismiss();
    }

    private Activity activity;
    private final boolean fullScreen;
    /**
     * Chooses the coin name in the showResult message.
     */
    private final boolean singMode;
    /**
     * Defaults to 0, so notifyDismiss never calls the listener until setStyle(2) has been called.
     */
    private int style;
    private boolean started;
    private Callback callback;
    private DismissListener dismissListener;
    /**
     * The dialog now on screen. showDialog replaces it, and notifyDismiss and destroy set it back
     * to null.
     */
    private Dialog resultDialog;

    public PayResultHelper(Activity activity, boolean fullScreen, boolean singMode) {
        this.activity = activity;
        this.fullScreen = fullScreen;
        this.singMode = singMode;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Must run before show, showResult or showPending, which return silently while started is
     * false. After destroy() the activity is null, so calling start() again leaves started false.
     */
    public void start() {
        started = activity != null;
    }

    /**
     * 取充值状态：本地缓存有结果时先回调一次，再以服务端结果更新（见 RechargeStateHelper）。
     */
    public void show() {
        if (!started || isInvalid()) {
            return;
        }
        RechargeStateHelper.checkRechargeState(activity, activity.getClass(), GlobalUser.getKugouId(),
                new RechargeStateHelper.RechargeStateListener() {
                    // Failures reach no one: the callback is not told.
                    @Override
                    public void onRechargeFailed() {
                    }

                    @Override
                    public void onRechargeState(RechargeStateEvent event) {
                        // The answer can arrive after the page began finishing or after destroy()
                        // cleared callback, so both are checked again here.
                        if (callback != null && !isInvalid()) {
                            callback.onRechargeStateChanged(event);
                        }
                    }
                });
    }

    public void showResult(RechargeOptionsEntity option) {
        // A null option shows nothing, unlike showPending, which still shows its first sentence.
        if (!started || isInvalid() || option == null) {
            return;
        }
        StringBuilder message = new StringBuilder();
        // For example, money 30 and coins 3000 with singMode false give "充值30元已到账，获得3000星币",
        // followed by any present texts.
        message.append("充值").append(option.money).append("元已到账，获得")
                .append(option.coins).append(singMode ? "唱币" : "星币");
        appendPresents(message, option.presentList);
        showDialog("充值成功", message);
    }

    public void showPending(RechargeOptionsEntity option, String orderNum, int payType) {
        if (!started || isInvalid()) {
            return;
        }
        // With a null option and an empty orderNum, only this first sentence is shown.
        StringBuilder message = new StringBuilder("订单正在处理中，到账后可在充值记录查看详情");
        if (option != null) {
            message.append("\n充值金额：").append(option.money).append("元");
        }
        if (!TextUtils.isEmpty(orderNum)) {
            message.append("\n订单号：").append(orderNum);
        }
        showDialog("充值处理中", message);
    }

    public void destroy() {
        started = false;
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = null;
        callback = null;
        dismissListener = null;
        activity = null;
    }

    /**
     * Adds each non-null present that has non-empty text, each after a full-width comma. A null
     * list adds nothing.
     */
    private void appendPresents(StringBuilder message, List<RechargeOptionsEntity.RechargeOptionsPresentEntity> presents) {
        if (presents == null) {
            return;
        }
        for (RechargeOptionsEntity.RechargeOptionsPresentEntity present : presents) {
            if (present != null && !TextUtils.isEmpty(present.text)) {
                message.append("，").append(present.text);
            }
        }
    }

    /**
     * Closes any dialog still showing so that only one is open. Both buttons then take the same
     * close-and-notify path.
     */
    private void showDialog(CharSequence title, CharSequence message) {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = DialogUtils.showConfirmDialog(activity, title, message, "确定", false,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        notifyDismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                        notifyDismiss();
                    }
                });
    }

    /**
     * Clears the stored dialog first, so that destroy() does not dismiss it a second time.
     */
    private void notifyDismiss() {
        resultDialog = null;
        // 全屏页留在充值页继续充值，半屏页随结果弹窗一起关闭
        if (!fullScreen && style == 2 && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * True once destroy() has cleared the activity or the activity is finishing.
     */
    private boolean isInvalid() {
        return activity == null || activity.isFinishing();
    }
}
