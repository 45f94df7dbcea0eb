/*
 * Opens a dialog asking for a greeting, then sends the greeting with the gift to the target user
 * through ImSquareApi and reports the outcome to the caller's Callback. Only one dialog is kept at
 * a time, in the dialog field, and destroy closes it. The sending flag lets one request run at
 * once and is cleared on each answer. Failures, including a null answer and a network error, all
 * end in onFail, which shows a toast and reports a null extra.
 */
package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftAndMsgEntity;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareChatGiftEntity;
import com.zaltatro.dorvatia.modul.msgcenter.entity.PickUpTargetParams;
import com.zaltatro.dorvatia.modul.msgcenter.protocol.ImSquareApi;

/**
 * The greeting gift of a chat entrance: shows the picker for the target user (a greeting text to go
 * with the gift), sends gift and text, and tells the callback how it went.
 */
public class ChatGiftDelegate extends Delegate {

    public interface Callback {
        /**
         * extra is the send answer (SendIntimacyGiftAndMsgEntity) or the gift state it came from;
         * errorCode 0 when the gift went out.
         */
        void onGiftResult(PickUpTargetParams params, Object extra, boolean isFreeGift, Integer errorCode, String errorMsg);
    }

    private AlertDialog dialog;
    private boolean sending;

    public ChatGiftDelegate(Activity activity) {
        super(activity);
    }

    /** Shows the greeting-gift picker for params' user; the result goes to callback. */
    public void showPickUpGift(final PickUpTargetParams params, final ImSquareChatGiftEntity giftEntity, final Callback callback) {
        // Nothing opens without a live activity and usable target params.
        if (isActivityUnavailable() || params == null || params.isParamsInvalid()) {
            return;
        }
        // A dialog still open from an earlier call is closed before its replacement is built.
        dismiss();
        // Whether the gift is free is fixed when the dialog opens, from freeGiftNum above 0, and
        // is passed unchanged into the result.
        final boolean isFreeGift = giftEntity != null && giftEntity.freeGiftNum > 0;
        final EditText input = new EditText(activity);
        input.setHint("打个招呼吧");
        String title = TextUtils.isEmpty(params.toNickName) ? "送TA一份见面礼" : "送" + params.toNickName + "一份见面礼";
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(isFreeGift ? "你还有" + giftEntity.freeGiftNum + "个免费礼物" : null)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("送出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String content = input.getText().toString().trim();
                        // An empty or blank entry sends the hint text as the greeting instead.
                        sendGift(params, TextUtils.isEmpty(content) ? input.getHint().toString() : content, isFreeGift, callback);
                    }
                })
                .create();
        dialog.show();
    }

    private void sendGift(final PickUpTargetParams params, String content, final boolean isFreeGift, final Callback callback) {
        // A tap while a request is still waiting for its answer is dropped, so repeated taps
        // cannot send a second gift before the first one answers.
        if (sending || isActivityUnavailable()) {
            return;
        }
        sending = true;
        ImSquareApi.sendGiftAndMsg(activity.getClass(), params.toKugouId, content, new ObjectCallback<SendIntimacyGiftAndMsgEntity>() {
            @Override
            public void onSuccess(SendIntimacyGiftAndMsgEntity entity) {
                sending = false;
                // A null answer counts as a failure, so the caller gets a non-zero code and the
                // user sees a toast.
                if (entity == null) {
                    onFail(200002, "数据出错");
                    return;
                }
                if (callback != null) {
                    callback.onGiftResult(params, entity, isFreeGift, 0, "");
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                sending = false;
                // Once the activity is gone, neither the toast nor the callback runs, though
                // sending has already been cleared.
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(activity, TextUtils.isEmpty(errorMessage) ? "赠送失败，请稍后重试" : errorMessage);
                if (callback != null) {
                    callback.onGiftResult(params, null, isFreeGift, errorCode, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                // Network errors go through onFail, with their own code and message.
                onFail(100000, "当前没有网络,请检查网络设置");
            }
        });
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void destroy() {
        dismiss();
        super.destroy();
    }
}
