package com.zaltatro.android.app.msgchat.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.android.app.msgchat.parser.MsgContentParser;
import com.zaltatro.android.app.msgchat.widget.MsgActionBar;
import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.R;

/**
 * Shows the action bar of a long-pressed chat message in a window above the pressed view: "copy"
 * (view id action_copy) when the message has text, "resend" (action_retry) when sending failed.
 */
public class MsgActionBarHelper {

    /** Send status of a message whose sending failed (the item then shows its resend icon). */
    private static final int SEND_STATUS_FAILED = 3;

    /**
     * The bar shown for the message, with the given view id; null when there is no view or message
     * or the message offers no action. The window closes after any action click.
     */
    public static MsgActionBar show(Context context, View anchor, MsgEntityBaseForUI msg, int barId) {
        if (context == null || anchor == null || msg == null) {
            return null;
        }
        MsgActionBar bar = new MsgActionBar(context);
        bar.setId(barId);
        if (!TextUtils.isEmpty(readText(msg.message))) {
            bar.addAction(R.id.action_copy, "复制");
        }
        if (msg.getSendStatus() == SEND_STATUS_FAILED) {
            bar.addAction(R.id.action_retry, "重发");
        }
        if (bar.getActionCount() == 0) {
            return null;
        }
        final PopupWindow window = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        bar.setDismissAction(new Runnable() {
            @Override
            public void run() {
                window.dismiss();
            }
        });
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - bar.getMeasuredWidth()) / 2;
        int yOff = -anchor.getHeight() - bar.getMeasuredHeight();
        try {
            window.showAsDropDown(anchor, xOff, yOff);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
        return bar;
    }

    private static String readText(String message) {
        try {
            return new MsgContentParser(message).getText();
        } catch (Exception e) {
            return "";
        }
    }

}
