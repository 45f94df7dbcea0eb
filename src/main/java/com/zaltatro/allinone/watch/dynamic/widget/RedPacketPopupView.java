/*
 * Shows the claim flow of a red packet in a borderless Dialog built in code. showLoading puts up a
 * spinner that cannot be cancelled, and showResult replaces it with a cancelable panel holding the
 * avatar, title, amount and a detail link. Both go through show, which first dismisses whatever
 * this object showed, so only one of its windows exists at a time. The detail link closes the
 * window and hands the packet's fields back through onRequestDialog, leaving the caller to open
 * the detail dialog. Without a listener the link only closes the window.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

/**
 * The small window over a dynamic while its red packet is claimed: a spinner while the claim is
 * sent, then the result (the sender and the amount this user got) with a link that asks the
 * listener for the packet's detail dialog.
 */
public class RedPacketPopupView {

    /**
     * Callbacks to the popup's owner. onRequestDialog receives the same packet fields that were
     * passed to showResult.
     */
    public interface RedPacketPopupListener {
        void onRequestDialog(String dynamicId, String redPacketId, long userId, String logo, String nickname, boolean hasFans);

        void onCountUpdate(String dynamicId, long fetchCnt, long syncCnt);
    }

    private final Context context;
    private Dialog dialog;
    /**
     * May be null; each use checks it.
     */
    private RedPacketPopupListener listener;

    public RedPacketPopupView(Context context) {
        this.context = context;
    }

    public void setListener(RedPacketPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Neither the back button nor an outside touch can cancel it, so the spinner stays until
     * showResult or dismiss replaces it.
     */
    public void showLoading() {
        LinearLayout content = newPanel();
        content.addView(new ProgressBar(context));
        show(content, false);
    }

    /**
     * Shows what the claim gave; tapping "查看详情" closes the window and asks for the detail
     * dialog of the same packet.
     */
    public void showResult(final String dynamicId, final String redPacketId, final long userId, final String logo,
                           final String nickname, final boolean hasFans, int money, long rewardMoney) {
        LinearLayout content = newPanel();
        int avatarSize = dp(48);
        ImageView avatar = new ImageView(context);
        content.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        ImageLoader.with(context).load(logo).circle().into(avatar);

        TextView sender = newText(nickname + "的红包", 14, Color.WHITE);
        content.addView(sender);
        // The amount shown is money as a plain integer; for example, 88 shows as "88".
        TextView amount = newText(String.valueOf(money), 28, 0xFFFFE3A0);
        content.addView(amount);
        TextView detail = newText("查看详情", 12, 0xFFFFE3A0);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback and clears the field, so a listener that opens
                // another popup from this object starts from an empty state.
                dismiss();
                if (listener != null) {
                    listener.onRequestDialog(dynamicId, redPacketId, userId, logo, nickname, hasFans);
                }
            }
        });
        content.addView(detail);
        show(content, true);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // the window is already gone with its activity
            }
        }
        // The reference is dropped every time, so the next show always builds a new Dialog.
        dialog = null;
    }

    /**
     * Both back-button cancel and outside-touch cancel follow cancelable: false for the loading
     * spinner, true for a result.
     */
    private void show(View content, boolean cancelable) {
        dismiss();
        dialog = new Dialog(context);
        // The feature must be requested before setContentView, because Android throws if window
        // features are requested after content has been added.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * Shared panel: red background with 12dp rounded corners and 20dp padding on every side, with
     * children stacked and centred horizontally.
     */
    private LinearLayout newPanel() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(20);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE8473D);
        background.setCornerRadius(dp(12));
        panel.setBackground(background);
        return panel;
    }

    private TextView newText(CharSequence text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // A 6dp top padding separates each line from the one above it.
        view.setPadding(0, dp(6), 0, 0);
        return view;
    }

    private int dp(int value) {
        // Same dp-to-pixel rounding as elsewhere: 48dp at density 1.5 gives 72.0 + 0.5, which
        // truncates to 72.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
