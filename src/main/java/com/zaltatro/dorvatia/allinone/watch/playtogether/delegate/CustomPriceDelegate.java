/*
 * Shows a number dialog for a custom reward price and reports the outcome through one callback.
 * The callback gets a confirmed price at or above the reward config's base price, or 0 for a
 * cancel, an empty or unreadable entry, or a price below the base. Each show closes an earlier
 * dialog first, and destroy closes the open one and drops it.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.songsquare.RewardConfigManager;

/**
 * The custom price input of the reward panels (type 1 song, 2 dance): the user types a price in
 * star coins; confirming hands it to the callback, cancelling hands 0 (no change). A price below
 * the reward config's base price is refused with a toast.
 */
public class CustomPriceDelegate extends Delegate {

    public interface PriceCallback {
        void onPriceConfirmed(int price);
    }

    private final int type;
    private final PriceCallback callback;
    private AlertDialog dialog;

    public CustomPriceDelegate(Activity activity, int type, PriceCallback callback) {
        super(activity);
        this.type = type;
        this.callback = callback;
    }

    public int getType() {
        return type;
    }

    /** Opens the input; price above 0 is filled in as the starting value. */
    public void show(int price) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closes a dialog still open from an earlier call, so the earlier input is not left open
        // and unreachable behind the new one.
        hide();
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Read once per opening; the buttons check against this value even if the config changes
        // while the dialog is up.
        final int minPrice = RewardConfigManager.getInstance().getRewardConfig().basePrice;
        input.setHint(minPrice > 0 ? "不低于" + minPrice + "星币" : "请输入星币数");
        if (price > 0) {
            input.setText(String.valueOf(price));
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("自定义金额")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int value = parsePrice(input.getText() == null ? null : input.getText().toString());
                        // A value of 0 already means no price, so only a positive value under the
                        // base is refused: with a base of 50, typing 30 gives a toast and 0, while
                        // 50 passes as 50.
                        if (value > 0 && value < minPrice) {
                            FxToast.show(getActivity(), "悬赏价格不能低于" + minPrice + "星币");
                            value = 0;
                        }
                        if (callback != null) {
                            callback.onPriceConfirmed(value);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            // Cancel also reports 0, so the callback cannot tell it apart from an
                            // empty entry.
                            callback.onPriceConfirmed(0);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static int parsePrice(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            // Text too long for an int, such as 99999999999, throws here and is read as 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        hide();
        dialog = null;
    }
}
