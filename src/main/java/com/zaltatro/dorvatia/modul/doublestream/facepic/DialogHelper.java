/*
 * Shows the studio's fixed prompts and tracks one of them at a time. Each create method shows its
 * prompt through DialogUtils2 and returns it. Handing that prompt to showDialog makes it the
 * tracked one and closes a different one still open; release closes the tracked one. There are two
 * shapes: tip prompts only dismiss themselves, while finishing prompts also finish the activity
 * and are built non-cancelable, so OK is the way out.
 */
package com.zaltatro.dorvatia.modul.doublestream.facepic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;

/**
 * The double-stream studio's prompts. The create methods show a prompt and give it back; the
 * studio hands it to showDialog, which keeps one prompt at a time (the one before is closed) and
 * closes it on release. Prompts that end the live close the studio on OK.
 */
public class DialogHelper {

    private static final String EVENT_STUDIO = "fx_double_stream_studio_event";

    private Dialog current;

    public void showDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        // The same dialog passed again is kept open rather than dismissed and shown anew.
        if (this.current != null && this.current != dialog && this.current.isShowing()) {
            this.current.dismiss();
        }
        this.current = dialog;
        // A prompt already on screen is not shown twice; one not yet shown is shown here.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowingDialog() {
        return this.current != null && this.current.isShowing();
    }

    /**
     * Meant for when the studio goes away; afterwards showDialog can track a new prompt.
     */
    public void release() {
        if (this.current != null && this.current.isShowing()) {
            this.current.dismiss();
        }
        // The reference is dropped even when the prompt was already closed, so isShowingDialog
        // reports false afterwards.
        this.current = null;
    }

    /** Reports a studio event (type: 2 no push address, 3 push retried) to BI. */
    public static void recordEvent(int type, String message) {
        BiStatistics.onEvent(EVENT_STUDIO, String.valueOf(type), message);
    }

    /**
     * Its dialog is not returned, so showDialog can neither track nor close it.
     */
    public static void showStartDialog(Activity activity) {
        tip(activity, "电脑端已开播，手机画面将作为第二路直播画面");
    }

    /** The camera was restarted. */
    public static Dialog createDialog(Activity activity) {
        return tip(activity, "摄像头已重新启动");
    }

    public static Dialog createNetworkDialog(Activity activity) {
        return tip(activity, "当前网络已切换，请留意直播画面是否正常");
    }

    public static Dialog createRetryDialog(Activity activity) {
        return tip(activity, "推流失败，正在重试");
    }

    public static Dialog createBlockDialog(Activity activity) {
        return finishing(activity, "直播已被禁止");
    }

    public static Dialog createTimeoutDialog(Activity activity) {
        return finishing(activity, "连接超时，直播已中断");
    }

    public static Dialog createFinishDialog(Activity activity) {
        return finishing(activity, "电脑端已停播，直播结束");
    }

    public static Dialog createToggleDialog(Activity activity, boolean on) {
        return tip(activity, on ? "第二路画面已开启" : "第二路画面已关闭");
    }

    public static Dialog createReviewDialog(Activity activity) {
        return tip(activity, "直播画面审核中");
    }

    public static Dialog createSwitchDialog(Activity activity) {
        return tip(activity, "电脑端已切换直播模式");
    }

    public static Dialog createCameraDialog(Activity activity) {
        return tip(activity, "摄像头无法使用，请检查摄像头权限");
    }

    public static Dialog createTextDialog(Activity activity, String text) {
        return tip(activity, text);
    }

    public static Dialog createStopDialog(Activity activity) {
        return finishing(activity, "直播已中断");
    }

    private static Dialog tip(Activity activity, String message) {
        // This true, against false in finishing, is the flag that DoubleStreamHelper passes as
        // cancelable.
        return DialogUtils2.showDialog(activity, null, message, "知道了", true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private static Dialog finishing(final Activity activity, String message) {
        return DialogUtils2.showDialog(activity, null, message, "确定", false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                // The captured activity is finished after the dialog closes, which ends the
                // studio.
                activity.finish();
            }
        });
    }
}
