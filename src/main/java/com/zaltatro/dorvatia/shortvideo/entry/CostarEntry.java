/*
 * Starts the recorder app for an opus. The entry config is fetched first; its callback then shows
 * a toast when the entry is off, installs the package if it has already been downloaded, and
 * otherwise starts the download. showEntry puts launch behind a confirm dialog, and preload
 * fetches the config early so that a later launch finds it ready.
 */
package com.zaltatro.dorvatia.shortvideo.entry;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.liveapi.shortvideo.PullDKAppHelper;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecorderEntranceHelper;
import com.zaltatro.dorvatia.shortvideo.entry.download.DownloadManager;

/**
 * 合演入口：拉起短视频录制应用。入口配置取到后，入口关着时提示；录制应用的安装包已下载时安装，
 * 否则开始下载（下载入口显示进度）。
 */
public class CostarEntry implements PullDKAppHelper {

    /** 提前取入口配置，点入口时不用再等 */
    public static void preload() {
        // Uses the application context, so the preload can run before any activity exists.
        EntryConfig.getInstance().init(ApplicationController.getContext());
    }

    /**
     * 为作品 opusId 拉起合演录制；done 在处理完后回调（可为 null）。
     */
    public void launch(final Activity activity, String opusId, String source, final RecorderEntranceHelper.RecorderEntranceCallback done) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        EntryConfig.getInstance().initialize(activity, new RecorderEntranceHelper.RecorderEntranceCallback() {
            @Override
            public void onCallback() {
                // The config can arrive after the activity has closed. In that case nothing more
                // happens, and done is not called either.
                if (activity.isFinishing()) {
                    return;
                }
                if (!EntryConfig.getInstance().isEnabled()) {
                    FxToast.show(activity, "合演暂未开放", 0);
                } else if (!DownloadManager.getInstance().installIfDownloaded()) {
                    DownloadManager.getInstance().startDownload();
                }
                // done runs after any of the three outcomes: the toast, the install or the
                // download.
                if (done != null) {
                    done.onCallback();
                }
            }
        });
    }

    /**
     * The record entry of a page: a dialog asking to open the recorder (title, message and button
     * texts as given; empty ones take the defaults), whose OK launches it for opusId from source
     * (see launch). Returns the dialog shown, or null.
     */
    public Dialog showEntry(final Activity activity, final String opusId, final String source, String title, String message,
                            String okText, String cancelText, final RecorderEntranceHelper.RecorderEntranceCallback done) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Each empty text falls back to its default; for example, a null title becomes 短视频录制.
        return DialogUtils.showConfirmDialog(activity,
                TextUtils.isEmpty(title) ? "短视频录制" : title,
                TextUtils.isEmpty(message) ? "打开录制应用拍摄短视频？" : message,
                TextUtils.isEmpty(okText) ? "打开" : okText,
                TextUtils.isEmpty(cancelText) ? "取消" : cancelText,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // The dialog is dismissed before launch, so the config wait and any toast
                        // happen with the dialog already gone.
                        launch(activity, opusId, source, done);
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
