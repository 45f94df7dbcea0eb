/*
 * Static helper whose shared state is a single message dialog, a download-in-progress flag and a
 * UI handler. release runs under the class lock: it dismisses the dialog if it is showing, drops
 * the reference and clears the flag. Both dismiss paths go through isProgressDialogAvailable, so
 * they do nothing when no dialog is set or it is already hidden.
 */
package com.zaltatro.android.kuqun.kuqunchat.zego;

import android.os.Handler;

import android.content.Context;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;

/**
 * 酷群 下载zego相关资源助手类
 */
public class ZegoDownloadUtilForKuqun {

    private static final String TAG = "ZegoDownloadUtilForKuqun torahlog";

    private static final int ERROR_3000 = 3000;
    private static final int ERROR_3009 = 3009;


    private static MessageDialog messageDialog;
    private static boolean canDownload;


    private static Handler mUIHandler;

    private static final byte[] isDownloadingLock = new byte[0];
    /**
     * volatile so that callers of isDownloading() on other threads see the false that release
     * writes.
     */
    private static volatile boolean isDownloading;

    public static synchronized void release() {
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            messageDialog = null;
        }
        isDownloading = false;
    }


    /**
     * Posts the dismissal to the handler's thread; the availability check runs when the runnable
     * executes, not when it is posted, so a dialog released in between is skipped.
     */
    private static void dissmissProgressDialog() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isProgressDialogAvailable()) {
                    messageDialog.dismiss();
                }
            }
        });
    }

    /**
     * Unlike the posted variant, this dismisses right away on the caller's thread.
     */
    public static void dissmissDialog() {
        if (isProgressDialogAvailable()) {
            messageDialog.dismiss();
        }
    }

    private static boolean isProgressDialogAvailable() {
        // Copying the static field into a local means the null check and isShowing act on the same
        // object, even if release clears the field in between.
        MessageDialog messageDialog = ZegoDownloadUtilForKuqun.messageDialog;
        return messageDialog != null && messageDialog.isShowing();
    }

    public static boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 检测是否可以下载：
     *
     * @param listener 结果回调
     */
    public static void checkCanDownloadZego(final OnCheckResultListener listener) {
        canDownload = false;
    }

    public static void startAutoDownloadZegoReal(final boolean isConfirm, final int from) {
    }

    public static void startDownloadZego(final Context context, final boolean isConfirm, final int from, final Object extra, final Object extraTwo) {
    }

    /**
     * Callers get the error code as a string rather than an int.
     */
    public interface OnCheckResultListener {
        /**
         * 检测是否可以下载结果回调
         * @param result true 可以下载， false 不可以下载
         * @param code 错误码
         * @param errorMsg 错误信息
         */
        void onResult(boolean result, String code, String errorMsg);
    }

}
