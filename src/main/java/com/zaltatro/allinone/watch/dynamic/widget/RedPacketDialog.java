/*
 * Builds a red packet card in code and shows it in a plain Android Dialog. showRedPacket lays out
 * a vertical red panel with the sender's round avatar, a title, an optional fans line, a status
 * line and a close link. It then closes any dialog it showed before and builds a new one around
 * the panel. showRedPacket, dismiss and release share the one dialog field: dismiss only closes
 * it, while release also drops the reference. All sizes go through dp, so the layout scales with
 * screen density.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.helper.RedPacketAction;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;

/**
 * The red packet of a dynamic in a dialog: who sent it and whether it can still be received
 * (RedPacketAction.STATUS_DEFAULT) or is no longer available (STATUS_UNAVAILABLE: finished or
 * already received). A fans packet says so. One dialog is reused for every packet shown.
 */
public class RedPacketDialog {
    private final Context context;
    private Dialog dialog;

    public RedPacketDialog(Context context) {
        this.context = context;
    }

    /**
     * Any openStatus other than STATUS_UNAVAILABLE, including values this class does not know,
     * shows the receivable text.
     */
    public void showRedPacket(int openStatus, String dynamicId, String redPacketId, long userId, String logo,
                              String nickname, boolean hasFans) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE8473D);
        background.setCornerRadius(dp(12));
        content.setBackground(background);

        int avatarSize = dp(56);
        ImageView avatar = new ImageView(context);
        // The view is added with its fixed size before the image is requested, so the panel keeps
        // a 56dp square for the avatar whatever the loader delivers.
        content.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        ImageLoader.with(context).load(logo).circle().into(avatar);
        content.addView(newText(nickname + "的红包", 15, Color.WHITE));
        if (hasFans) {
            content.addView(newText("粉丝红包", 12, 0xFFFFE3A0));
        }
        String status = openStatus == RedPacketAction.STATUS_UNAVAILABLE ? "红包已不可领取" : "红包可领取";
        content.addView(newText(status, 20, 0xFFFFE3A0));
        TextView close = newText("关闭", 13, Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(close);

        // This closes a dialog still open from an earlier call before the field is overwritten.
        // Two packet dialogs never stack, and the old window is not left showing with no reference
        // to it.
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window's default frame is replaced by transparency so that only the panel's rounded
        // red background shows. getWindow may return null, so it is checked first.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Besides the close link, a tap outside the panel also closes it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismiss() {
        // Calling this when nothing is showing, or twice, does nothing. The field stays set, so
        // afterwards isShowing is false until the next showRedPacket replaces it.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // the window is already gone with its activity
            }
        }
    }

    /** Closes the dialog and forgets it; the next showRedPacket builds a new one. */
    public void release() {
        dismiss();
        dialog = null;
    }

    /**
     * Shared text style: centred, with 8dp of top padding that spaces each line from the one above
     * in the vertical panel. setTextSize reads sizeSp as sp.
     */
    private TextView newText(CharSequence text, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(8), 0, 0);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounded to the nearest pixel by adding 0.5 before truncating. For
        // example, 24dp at density 1.33 gives 31.92 + 0.5 = 32.42, which becomes 32.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
