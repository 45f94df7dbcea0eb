/*
 * Coordinates a single background APK download and the entry UI that reports on it. A lazily
 * created singleton holds an int state, the download id and URL, and a listener list.
 * ApkDownloader reports through downloadCallback, which forwards progress while the entry is
 * exposed and hands completion to a main-looper handler; the same handler also runs delayed
 * scheduled starts. A file counts as downloaded only when its length matches a size saved to
 * preferences on success. A package-added receiver, registered before install, hides the entry
 * once the expected package appears.
 */
package com.zaltatro.dorvatia.shortvideo.entry.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.push.websocket.broadcast.ReceiverRegistry;
import com.zaltatro.dorvatia.shortvideo.entry.DKAppDownloadUIEvent;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理器
 */
public class DownloadManager {

    private volatile static DownloadManager instance;
    /**
     * Fallback URL, used when EntryConfig supplies an empty one.
     */
    private final String apkUrl = "https://download.example/upload/android_beta/app_v1.1.5.apk";

    /**
     * Handler message ids: msgShow starts a scheduled download, and msgNotify delivers onComplete
     * to listeners on the main looper.
     */
    private static final int msgShow = 11;
    private static final int msgNotify = 12;

    private Handler handler;
    /**
     * State codes as set below: -1 before any start, 0 waiting, 1 running, 2 finished but not yet
     * verified, 3 failed or retrying, 4 file verified on disk.
     */
    private int state = -1;
    /**
     * 下载任务 Id
     */
    private int downloadId = -1;
    /**
     * Empty until scheduleDownload or startDownload resolves it; installIfDownloaded reads
     * whatever was last set.
     */
    private String downloadUrl = "";

    /**
     * 控件是否显示
     */
    private boolean exposed = false;

    /**
     * 下载进度变化监听
     */
    private List<DownloadListener> listeners;

    private ApkDownloader downloader;

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intent.getDataString();
                // A package broadcast's data string has the form "package:<name>". The 8
                // characters stripped are that prefix, so "package:a.b" becomes "a.b".
                if (packageName != null && packageName.length() > 8) {
                    packageName = packageName.substring(8);
                    // Only the expected package ends the flow: the entry is hidden and the
                    // receiver unregisters itself. The flag is cleared first so release does not
                    // unregister it again.
                    if (packageName.equals("com.zaltatro.shortvideoapp")) {
                        receiverRegistered = false;
                        hide();
                        ReceiverRegistry.unregister(this);
                    }
                }
            }
        }
    };

    /**
     * 包安装回调广播是否已经注册
     */
    private boolean receiverRegistered = false;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
        downloader = new ApkDownloader();
        listeners = new ArrayList<>();
    }

    private ApkDownloader.DownloadListener2 downloadCallback = new ApkDownloader.DownloadListener2() {

        // Last total length seen in onProgress; onSuccess saves it as the reference size for
        // isDownloaded.
        long apkSize = 0;
        String tag = "YYYYYY";

        @Override
        public void onStart(LogRecord item) {
            Log.d(tag, "onStart() called with: item = [" + item + "]" + "--Thread=" + Thread.currentThread().getName());
            // isExposed is re-checked on every iteration, so a listener that hides the entry stops
            // delivery to the listeners after it.
            for (int i = 0; DownloadManager.this.isExposed() && listeners != null && i < listeners.size(); i++) {
                DownloadListener listener = listeners.get(i);
                if (listener != null)
                    listener.onStart();
            }
        }

        @Override
        public void onProgress(LogRecord item, long downloadSize, long apkLength) {
            Log.d(tag, "onProgress() called with: item = [" + item + "]" + "--Thread=" + Thread.currentThread().getName());
            apkSize = apkLength;
            // The float percentage is truncated to an int. For example, 512 of 2048 bytes gives
            // 25, and 2047 of 2048 still gives 99.
            float percent = downloadSize * 1f / apkLength * 100;
            int progress = (int) percent;
            for (int i = 0; DownloadManager.this.isExposed() && listeners != null && i < listeners.size(); i++) {
                DownloadListener listener = listeners.get(i);
                if (listener != null)
                    listener.onProgress(progress);
            }
        }

        @Override
        public void onSuccess(LogRecord item) {
            Log.d(tag, "onDownloadComplete() called with: item = [" + item + "]" + "--Thread=" + Thread.currentThread().getName());
            DownloadManager.this.saveApkSize(apkSize);
            // Listeners receive a progress of 100 here; the onComplete result arrives later
            // through msgNotify.
            state = 2;
            for (int i = 0; DownloadManager.this.isExposed() && listeners != null && i < listeners.size(); i++) {
                DownloadListener listener = listeners.get(i);
                if (listener != null)
                    listener.onProgress(100);
            }
        }

        @Override
        public void onPause(LogRecord item) {
            Log.d(tag, "onComplete() called with: item = [" + item + "]" + "--Thread=" + Thread.currentThread().getName());
            // Verifies the file and may start install, then posts msgNotify so onComplete runs on
            // the main looper whatever thread this callback arrives on.
            DownloadManager.this.verifyDownloadedItem(item);
            DownloadManager.this.initHandler();
            if (handler != null)
                handler.sendEmptyMessage(msgNotify);
        }

        @Override
        public void onRetry(LogRecord item) {
            DownloadManager.this.state = 3;
        }

        @Override
        public void onError(LogRecord item) {
            Log.d(tag, "onError() called with: item = [" + item + "]" + "--Thread=" + Thread.currentThread().getName());
            //下载任务错误
            if (DownloadManager.this.verifyDownloadedItem(item)) {
                DownloadManager.this.initHandler();
                if (handler != null)
                    handler.sendEmptyMessage(msgNotify);
            } else {
                DownloadManager.this.onDownloadFailed();
                // Unlike the other callbacks, onError reaches listeners even when the entry is not
                // exposed.
                for (int i = 0; listeners != null && i < listeners.size(); i++) {
                    DownloadListener listener = listeners.get(i);
                    if (listener != null)
                        listener.onError();
                }
            }
        }

    };

    public boolean isExposed() {
        return exposed;
    }

    /**
     * 下载入口暴露给用户
     */
    private void expose(boolean finish) {
        // Only the first transition posts the UI event and logs the exposure. Later calls do
        // nothing until hide resets the flag.
        if (!exposed) {
            exposed = true;
            EventBus2.getDefault().post(new DKAppDownloadUIEvent(true, finish));
            StatisticsEvents.onEvent(ApplicationController.getContext(),
                    "fx_sv_pull_dk_float_ui_expose");
        }
    }

    /**
     * 该下载入口不再显示
     */
    public void hide() {
        // Always posts the hide event, even when the entry was already hidden.
        exposed = false;
        EventBus2.getDefault().post(new DKAppDownloadUIEvent(false));
    }

    /**
     * 添加一个下载进度监听器 如果 listener 已存在，则相当与什么事情也没做
     *
     * @param listener 下载进度监听器
     */
    public void addListener(DownloadListener listener) {
        // Duplicates are detected with equals, so a listener is called once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * 删除一个下载进度监听器 如果 listener 不存在，则相当于什么事情也没做
     *
     * @param listener 下载进度监听器
     */
    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private long getSavedApkSize() {
        // Defaults to 0 when nothing was saved, so isDownloaded stays false until one download has
        // succeeded.
        return (long) SpUtils.get(ApplicationController.getContext(), "SAVE_KEY_DK_APP_APK_SIZE", 0l);
    }

    private void saveApkSize(long size) {
        SpUtils.put(ApplicationController.getContext(), "SAVE_KEY_DK_APP_APK_SIZE", size);
    }

    public void release() {
        if (handler != null) {
            // Drops pending scheduled starts and completion notices; initHandler builds a new
            // handler on later use.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (downloader != null) {
            downloader.cancel(downloadId);
        }

        if (receiverRegistered) {
            ReceiverRegistry.unregister(packageReceiver);
            receiverRegistered = false;
        }

        if (listeners != null) {
            // Listeners must register again after release; the singleton itself stays in place.
            listeners.clear();
        }

    }

    /**
     * 按计划下载
     */
    public void scheduleDownload(long directCount) {
        downloadUrl = EntryConfig.getInstance().getConfig().getApkUrl();
        if (TextUtils.isEmpty(downloadUrl))
            downloadUrl = this.apkUrl;
        // The URL is resolved on every call, falling back to the built-in one, and the method
        // returns early if the file is already complete.
        String filePath = downloader.getApkFilePath(downloadUrl);
        //检查安装包是否已下载
        if (isDownloaded(filePath)) {
            //已经下载了，不再下载
            return;
        }

        // Only an unstarted or failed download is scheduled; states 0, 1, 2 and 4 leave everything
        // untouched.
        if (state == -1 || state == 3) {
            //如果是等待中或下载中，不在启动定时下载
            //不显示下载入口, 同时设置下载任务
            if (directCount > 0) {
                initHandler();
                if (handler != null && !handler.hasMessages(msgShow)) {
                    // directCount is a delay in milliseconds; for example, 5000 starts the
                    // download about five seconds later on the main looper. A start that is
                    // already pending keeps its original time.
                    handler.sendEmptyMessageDelayed(msgShow, directCount);
                }

            } else {
                // Zero or a negative value cancels any pending delayed start and starts the
                // download at once.
                if (handler != null) {
                    handler.removeMessages(msgShow);
                }
                downloadNow();
            }
        }
    }

    private void downloadNow() {
        startDownloadTask(downloadUrl);
    }


    public void startDownload() {
        downloadUrl = EntryConfig.getInstance().getConfig().getApkUrl();
        if (TextUtils.isEmpty(downloadUrl))
            downloadUrl = this.apkUrl;
        String filePath = downloader.getApkFilePath(downloadUrl);

        // An already complete file skips the network. The state becomes 4, the toast shows only if
        // the entry was already visible, and expose(true) shows the entry in its finished form.
        if (isDownloaded(filePath)) {
            state = 4;
            if (exposed) {
                FxToast.show(ApplicationController.getContext(), "已下载", 0);
            }

            expose(true);
        } else {
            if (!NetworkUtils.isNetworkAvailable(ApplicationController.getContext())) {
                //没有网络，被动下载时提示
                FxToast.show(ApplicationController.getContext(), "无网络，下载失败", 0);
                return;
            }
            // Moves -1 to 0, so isInProgress reports true from this point on.
            if (state == -1) {
                state = 0;
            }

            expose(false);


            // A running task only gets a toast. Any other state cancels a pending scheduled start
            // and starts the task now.
            if (state == 1) {
                showDownloadingToast();
            } else {
                //不在下载中，
                // 如果下载准备中，取消定时启动下载
                if (handler != null)
                    handler.removeMessages(msgShow);
                startDownloadTask(downloadUrl);
            }

        }
    }

    /**
     * 判断安装包是否已下载
     *
     * @param filePath 下载路径
     * @return true  已下载
     */
    public boolean isDownloaded(String filePath) {
        // A file counts only if it exists, is non-empty and matches the saved size. A 4096-byte
        // file with 4096 saved passes, while a partial 2048-byte file, or any file when 0 is
        // saved, fails.
        File apkFile = new File(filePath);
        // 只有文件存在，大小不为0，且与记录的大小一致时，才认为已下载
        // 否则要重新下载
        return apkFile.exists() && apkFile.length() > 0 && apkFile.length() == getSavedApkSize();
    }

    private void installApk(String apkFilePath) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        // The package receiver is registered once, before the installer is launched, so the
        // install broadcast is not missed.
        if (!receiverRegistered) {
            ReceiverRegistry.register(packageReceiver, intentFilter);
            receiverRegistered = true;
        }
        DisplayUtils.installApk(ApplicationController.getContext(), new File(apkFilePath));

    }

    private void initHandler() {
        if (handler == null) {
            // Bound to the main looper, so onComplete and scheduled starts run on the UI thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == msgNotify) {
                        // Success means the state is 2 or 4 at the moment the message is handled.
                        for (int i = 0; DownloadManager.this.isExposed() && listeners != null && i < listeners.size(); i++) {
                            DownloadListener listener = listeners.get(i);
                            if (listener != null)
                                listener.onComplete(state == 2 || state == 4);
                        }
                    } else if (msg.what == msgShow) {
                        downloadNow();
                    }
                }
            };
        }
    }

    private void startDownloadTask(String apkUrl) {
        // An id of -1 is taken as queued rather than running, so the state is set to 0 instead of
        // 1.
        downloadId = downloader.startDownload(apkUrl, false, downloadCallback);
        if (downloadId != -1) {
            //下载中
            state = 1;
        } else {
            //等待下载
            state = 0;
        }

    }

    private void showDownloadingToast() {
        FxToast.show(ApplicationController.getContext(), "下载中", 0);
    }

    private boolean verifyDownloadedItem(LogRecord item) {
        // State 2 is set first and becomes 4 only if the tag names a file whose length matches the
        // saved size. Install starts only when the entry is exposed.
        state = 2;
        if (isDownloaded(item.getTag())) {
            state = 4;
            if (DownloadManager.this.isExposed()) {
                installApk(item.getTag());
            }
            return true;
        }
        return false;
    }

    private void onDownloadFailed() {
        // 3 marks the task as failed, which lets scheduleDownload try again. An exposed entry is
        // hidden, with a toast chosen by current network status.
        state = 3;
        //下载失败!!
        if (DownloadManager.this.isExposed()) {
            DownloadManager.this.hide();
            FxToast.show(ApplicationController.getContext(), NetworkUtils.isNetworkAvailable(ApplicationController.getContext()) ?
                    "下载短酷应用失败" : "无网络，下载失败", 0);
        }
    }

    public boolean installIfDownloaded() {
        // Uses the URL from the last scheduleDownload or startDownload; before either has run it
        // is empty.
        String filePath = downloader.getApkFilePath(downloadUrl);
        if (isDownloaded(filePath)) {
            //检查安装包是否已下载, 已下载，弹框提示
            installApk(downloader.getApkFilePath(downloadUrl));
            return true;
        }
        return false;
    }

    /**
     * 当前下载任务是否正在进行
     *
     * @return true 正在进行当中.
     */
    public boolean isInProgress() {
        // 0 also counts as in progress, which covers a queued task and the gap between
        // startDownload and the task start.
        return state == 1 || state == 0;
    }

}
