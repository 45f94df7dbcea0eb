/*
 * Process-wide singleton that downloads an APK through DownloadManager, checks the file against a
 * stored byte size, launches installation and watches for that package's install broadcast.
 * download() activates the flow and starts or resumes the task. DownloadManager callbacks on
 * taskListener update state and fan out to registered DownloadObserver instances, with completion
 * relayed through a main-looper Handler so observers' onComplete runs on the main thread. activate
 * and deactivate announce changes by posting DownloadStateEvent on EventBus2.
 */
package com.zaltatro.dorvatia.common.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.common.loveapp.DownloadManager;
import com.zaltatro.dorvatia.common.loveapp.DownloadObserver;
import com.zaltatro.dorvatia.common.loveapp.ProgressCallback;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.push.websocket.broadcast.ReceiverRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoveAppDownloader {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LoveAppDownloader sInstance;

    /**
     * Gates most observer fan-out loops and decides whether a verified completion launches the
     * installer.
     */
    private boolean active;

    private ProgressCallback progressCallback;

    private BroadcastReceiver packageReceiver;

    private Handler handler;

    private DownloadManager downloadManager;

    private List<DownloadObserver> observers;

    /**
     * Task id from DownloadManager; -1 means startDownload created no task.
     */
    private int downloadId = -1;

    // -1 not started, 0 waiting, 1 downloading, 2 downloaded, 3 failed or stopped, 4 apk verified
    private int state = -1;

    /**
     * Kept so installIfReady can recompute the APK path without being passed the URL.
     */
    private String downloadUrl = "";

    private boolean waitingForInstall = false;

    /**
     * Keeps the package receiver from being registered twice across repeated installs; cleared
     * when the install broadcast arrives.
     */
    private boolean receiverRegistered = false;
    private final int MSG_NOTIFY_CALLBACK = 10;
    private final int MSG_PENDING = 11;
    private final int MSG_FINISH = 12;
    private final String APK_DIR = "fanxingloveapp/apk";
    private final String LOVE_APP_PACKAGE = "com.dorvatia.love";
    /**
     * totalSize remembers the last reported total so onDownloadComplete can persist it as the size
     * isApkReady later checks against.
     */
    private DownloadManager.TaskListener taskListener = new DownloadManager.TaskListener() {

        long totalSize = 0;

        String tag = "YYYYYY";

        @Override
        public void onStart(LogRecord logRecord) {
            Log.d(this.tag, "onStart() called with: item = [" + logRecord + "]--Thread=" + Thread.currentThread().getName());
            // The condition rechecks isActive on every pass, so deactivation part-way through
            // stops the remaining notifications.
            for (int i = 0; LoveAppDownloader.this.isActive() && LoveAppDownloader.this.observers != null && i < LoveAppDownloader.this.observers.size(); i++) {
                DownloadObserver downloadObserver = LoveAppDownloader.this.observers.get(i);
                if (downloadObserver != null) {
                    downloadObserver.onStart();
                }
            }
        }

        @Override
        public void onProgress(LogRecord logRecord, long current, long total) {
            Log.d(this.tag, "onProgress() called with: item = [" + logRecord + "]--Thread=" + Thread.currentThread().getName());
            this.totalSize = total;
            // For example, current 512 of total 2048 gives 512/2048*100 = 25.
            int i = (int) ((current * 1.0f) / total * 100.0f);
            for (int i2 = 0; LoveAppDownloader.this.isActive() && LoveAppDownloader.this.observers != null && i2 < LoveAppDownloader.this.observers.size(); i2++) {
                DownloadObserver downloadObserver = LoveAppDownloader.this.observers.get(i2);
                if (downloadObserver != null) {
                    downloadObserver.onProgress(i);
                }
            }
        }

        @Override
        public void onDownloadComplete(LogRecord logRecord) {
            Log.d(this.tag, "onDownloadComplete() called with: item = [" + logRecord + "]--Thread=" + Thread.currentThread().getName());
            LoveAppDownloader.this.saveApkSize(this.totalSize);
            LoveAppDownloader.this.state = 2;
            for (int i = 0; LoveAppDownloader.this.isActive() && LoveAppDownloader.this.observers != null && i < LoveAppDownloader.this.observers.size(); i++) {
                DownloadObserver downloadObserver = LoveAppDownloader.this.observers.get(i);
                if (downloadObserver != null) {
                    downloadObserver.onProgress(100);
                }
            }
        }

        @Override
        public void onComplete(LogRecord logRecord) {
            Log.d(this.tag, "onComplete() called with: item = [" + logRecord + "]--Thread=" + Thread.currentThread().getName());
            LoveAppDownloader.this.checkDownloaded(logRecord);
            LoveAppDownloader.this.ensureHandler();
            if (LoveAppDownloader.this.handler != null) {
                LoveAppDownloader.this.handler.sendEmptyMessage(12);
            }
        }

        @Override
        public void onStop(LogRecord logRecord) {
            LoveAppDownloader.this.state = 3;
        }

        @Override
        public void onError(LogRecord logRecord) {
            Log.d(this.tag, "onError() called with: item = [" + logRecord + "]--Thread=" + Thread.currentThread().getName());
            // A file that fully verifies is treated as a success despite the error. Otherwise the
            // failure path runs, and observers get onError even when inactive, unlike the other
            // loops.
            if (LoveAppDownloader.this.checkDownloaded(logRecord)) {
                LoveAppDownloader.this.ensureHandler();
                if (LoveAppDownloader.this.handler != null) {
                    LoveAppDownloader.this.handler.sendEmptyMessage(12);
                    return;
                }
                return;
            }
            LoveAppDownloader.this.onDownloadFailed();
            for (int i = 0; LoveAppDownloader.this.observers != null && i < LoveAppDownloader.this.observers.size(); i++) {
                DownloadObserver downloadObserver = LoveAppDownloader.this.observers.get(i);
                if (downloadObserver != null) {
                    downloadObserver.onError();
                }
            }
        }
    };
    View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LoveAppDownloader.this.installIfReady();
        }
    };

    public static LoveAppDownloader getInstance() {
        if (sInstance == null) {
            synchronized (LoveAppDownloader.class) {
                if (sInstance == null) {
                    sInstance = new LoveAppDownloader();
                }
            }
        }
        return sInstance;
    }

    private LoveAppDownloader() {
        // Listens for newly added packages; a match on the target package clears the install-wait
        // flags, deactivates the flow and unregisters this receiver.
        this.packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (!intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    return;
                }
                // skip the "package:" prefix of the data string
                String dataString = intent.getDataString();
                // The length check ensures something follows the 8-character prefix before it is
                // compared.
                if (dataString != null && dataString.length() > 8 && dataString.substring(8).equals("com.dorvatia.love")) {
                    LoveAppDownloader.this.receiverRegistered = false;
                    LoveAppDownloader.this.waitingForInstall = false;
                    LoveAppDownloader.this.deactivate();
                    ReceiverRegistry.unregister(this);
                }
            }
        };
        this.downloadManager = new DownloadManager("fanxingloveapp/apk");
        this.observers = new ArrayList<>();
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Posts only on the inactive-to-active transition, so repeated calls raise no extra events;
     * the flag tells listeners whether the APK was already verified.
     */
    private void activate(boolean alreadyDownloaded) {
        if (!this.active) {
            this.active = true;
            EventBus2.getDefault().post(new DownloadStateEvent(true, alreadyDownloaded));
        }
    }

    /**
     * Unlike activate, this posts an event on every call, even when already inactive.
     */
    public void deactivate() {
        this.active = false;
        EventBus2.getDefault().post(new DownloadStateEvent(false));
    }

    public void addObserver(DownloadObserver downloadObserver) {
        // Duplicates are ignored, so repeated show() calls do not cause double notifications.
        if (!this.observers.contains(downloadObserver)) {
            this.observers.add(downloadObserver);
        }
    }

    public void removeObserver(DownloadObserver downloadObserver) {
        this.observers.remove(downloadObserver);
    }

    private long getSavedApkSize() {
        // Returns 0 when nothing is stored; because isApkReady also requires a non-empty file,
        // nothing counts as ready before a size is saved.
        return SpUtils.get(ApplicationController.getContext(), "SAVE_KEY_LOVE_APP_APK_SIZE", Long.valueOf(0L)).longValue();
    }

    private void saveApkSize(long size) {
        SpUtils.put(ApplicationController.getContext(), "SAVE_KEY_LOVE_APP_APK_SIZE", Long.valueOf(size));
    }

    /**
     * A verified file short-circuits to state 4 without needing the network. No network aborts
     * without activating. Otherwise the flow activates, and a running download only shows a toast
     * instead of restarting. Any pending message 11 is dropped before a new start.
     */
    public void download(String url) {
        this.downloadUrl = url;
        String apkPath = this.downloadManager.getFilePath(url);
        if (isApkReady(apkPath)) {
            this.state = 4;
            if (this.active) {
                FxToast.show(ApplicationController.getContext(), "已下载", 0);
            }
            activate(true);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(ApplicationController.getContext())) {
            FxToast.show(ApplicationController.getContext(), "无网络，下载失败", 0);
            return;
        }
        // Only the first call moves from not-started to waiting; later states are kept so the
        // running check below still works.
        if (this.state == -1) {
            this.state = 0;
        }
        activate(false);
        if (this.state == 1) {
            showDownloadingToast();
            return;
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(11);
        }
        startDownload(url);
    }

    public boolean isApkReady(String path) {
        File file = new File(path);
        // The size match rejects partial files: a 3000-byte file against a saved 5000 is not
        // ready.
        return file.exists() && file.length() > 0 && file.length() == getSavedApkSize();
    }

    private void installApk(String path) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        // The receiver is registered before the installer starts so the broadcast for the new
        // package is not missed.
        if (!this.receiverRegistered) {
            ReceiverRegistry.register(this.packageReceiver, intentFilter);
            this.receiverRegistered = true;
        }
        DisplayUtils.installApk(ApplicationController.getContext(), new File(path));
    }

    private void ensureHandler() {
        if (this.handler == null) {
            // Built lazily on the main looper. Message 10 refreshes progressCallback; message 12
            // delivers onComplete with true for states 2 and 4.
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == 10) {
                        LoveAppDownloader.this.notifyCallback();
                    } else if (message.what == 12) {
                        for (int i = 0; LoveAppDownloader.this.isActive() && LoveAppDownloader.this.observers != null && i < LoveAppDownloader.this.observers.size(); i++) {
                            DownloadObserver downloadObserver = LoveAppDownloader.this.observers.get(i);
                            if (downloadObserver != null) {
                                downloadObserver.onComplete(LoveAppDownloader.this.state == 2 || LoveAppDownloader.this.state == 4);
                            }
                        }
                    }
                }
            };
        }
    }

    private void startDownload(String url) {
        this.downloadId = this.downloadManager.startDownload(url, false, this.taskListener);
        // A -1 id leaves the state at waiting, so isDownloading still reports true.
        this.state = this.downloadId != -1 ? 1 : 0;
    }

    private void showDownloadingToast() {
        FxToast.show(ApplicationController.getContext(), "下载中", 0);
    }

    private boolean checkDownloaded(LogRecord logRecord) {
        // The state is briefly 2, then verification of the file named by the record's tag settles
        // it to 4 or 3. It installs only while active, but returns true for a verified file either
        // way.
        this.state = 2;
        if (isApkReady(logRecord.getTag())) {
            this.state = 4;
            if (isActive()) {
                if (this.progressCallback != null) {
                    this.progressCallback.onProgress(100);
                }
                installApk(logRecord.getTag());
            }
            return true;
        }
        this.state = 3;
        return false;
    }

    private void onDownloadFailed() {
        this.state = 3;
        if (isActive()) {
            deactivate();
            FxToast.show(ApplicationController.getContext(), NetworkUtils.isNetworkAvailable(ApplicationController.getContext()) ? "下载短酷应用失败" : "无网络，下载失败", 0);
        }
    }

    private void notifyCallback() {
        if (this.progressCallback != null) {
            this.progressCallback.onRefresh();
        }
    }

    /**
     * Returns false and does nothing when the file is missing or its size does not match, as
     * before any download.
     */
    public boolean installIfReady() {
        if (isApkReady(this.downloadManager.getFilePath(this.downloadUrl))) {
            installApk(this.downloadManager.getFilePath(this.downloadUrl));
            return true;
        }
        return false;
    }

    /**
     * Waiting counts as downloading.
     */
    public boolean isDownloading() {
        return this.state == 1 || this.state == 0;
    }
}
