/*
 * Tracks game apk downloads in one process-wide instance, keyed by download url. Each url has a
 * Task holding status, progress, an install flag and the pages listening to it. downloadApp starts
 * the download through DownloadManager, whose callbacks feed update; update stores the new state,
 * and post sends a GameAppDownloadEvent to the url's listeners. listenStatus registers a page's js
 * callback and posts the current state at once. Reads and writes of tasks happen under a lock on
 * the map, while events are posted outside it.
 */
package com.zaltatro.dorvatia.common.appdownload.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.common.loveapp.DownloadManager;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Downloads the game apks that web pages ask for (by package name and download url), installs
 * them when asked to, and tells the pages that listen to a download its state through
 * GameAppDownloadEvent.
 */
public class GameAppDownloadManager {

    /**
     * Status codes shared with the pages through queryStatus and GameAppDownloadEvent;
     * STATUS_INSTALLED comes from the package manager and is never stored in a Task.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_INSTALLED = 4;

    /**
     * Subdirectory name handed to DownloadManager for the apk files.
     */
    private static final String APK_DIR = "game/apk";

    /** A page listening to one download: the js callback to hand the state to, and its source. */
    public static class GameDownloadItem {
        public final String downloadCallback;
        public final String packageName;
        public final String source;

        public GameDownloadItem(String downloadCallback, String packageName, String source) {
            this.downloadCallback = downloadCallback;
            this.packageName = packageName;
            this.source = source;
        }
    }

    /**
     * Per-url state; status and progress change only under the tasks lock, and items keeps one
     * entry per distinct js callback.
     */
    private static class Task {
        String packageName;
        String url;
        int status = STATUS_NONE;
        int progress;
        boolean autoInstall;
        String source;
        String biSource;
        final List<GameDownloadItem> items = new ArrayList<>();
    }

    /**
     * volatile lets the double-checked getInstance see a fully built instance without locking on
     * every call.
     */
    private static volatile GameAppDownloadManager sInstance;

    private final DownloadManager downloadManager = new DownloadManager(APK_DIR);
    private final Map<String, Task> tasks = new HashMap<>();

    public static GameAppDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (GameAppDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new GameAppDownloadManager();
                }
            }
        }
        return sInstance;
    }

    /** {"package", "downloadUrl", "status", "progress"} of the game; null without a url. */
    public JSONObject queryStatus(Context context, String packageName, String downloadUrl) {
        // Without a url there is no task to look up, so null is returned; a JSON error also gives
        // null.
        if (TextUtils.isEmpty(downloadUrl)) {
            return null;
        }
        int status;
        int progress = 0;
        synchronized (tasks) {
            Task task = tasks.get(downloadUrl);
            // An installed package wins over any task state, and a task that has started wins over
            // a file on disk. A finished apk with no started task counts as downloaded. For
            // example, a failed task for an installed game still reports 4 with progress 100.
            if (isInstalled(context, packageName)) {
                status = STATUS_INSTALLED;
                progress = 100;
            } else if (task != null && task.status != STATUS_NONE) {
                status = task.status;
                progress = task.progress;
            } else if (isApkReady(downloadUrl)) {
                status = STATUS_DOWNLOADED;
                progress = 100;
            } else {
                status = STATUS_NONE;
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("package", packageName == null ? "" : packageName);
            json.put("downloadUrl", downloadUrl);
            json.put("status", status);
            json.put("progress", progress);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public boolean isDownloading(String downloadUrl) {
        synchronized (tasks) {
            Task task = tasks.get(downloadUrl);
            return task != null && task.status == STATUS_DOWNLOADING;
        }
    }

    public void downloadApp(Activity activity, String packageName, final String downloadUrl, boolean autoInstall,
                            String source, String biSource) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        synchronized (tasks) {
            Task task = obtainTask(packageName, downloadUrl);
            // A second request while the url is downloading is dropped, so one url never runs two
            // downloads at once; a finished or failed task starts over from 0.
            if (task.status == STATUS_DOWNLOADING) {
                return;
            }
            task.status = STATUS_DOWNLOADING;
            task.progress = 0;
            task.autoInstall = autoInstall;
            task.source = source;
            task.biSource = biSource;
        }
        int id = downloadManager.startDownload(downloadUrl, false, new DownloadManager.TaskListener() {
            @Override
            public void onStart(LogRecord record) {
                update(downloadUrl, STATUS_DOWNLOADING, 0);
            }

            @Override
            public void onProgress(LogRecord record, long current, long total) {
                // Long arithmetic avoids overflow on large sizes. 50 of 200 gives 25, and an
                // unknown total gives 0. The cap at 99 leaves 100 to onComplete.
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                update(downloadUrl, STATUS_DOWNLOADING, Math.min(percent, 99));
            }

            @Override
            public void onDownloadComplete(LogRecord record) {
            }

            @Override
            public void onComplete(LogRecord record) {
                update(downloadUrl, STATUS_DOWNLOADED, 100);
                // record.tag is taken as the path of the downloaded file for installing.
                installIfAsked(downloadUrl, record.tag);
            }

            @Override
            public void onStop(LogRecord record) {
                // Stop and error both end as failed but keep the progress reached, so pages can
                // show how far the download got.
                update(downloadUrl, STATUS_FAILED, currentProgress(downloadUrl));
            }

            @Override
            public void onError(LogRecord record) {
                update(downloadUrl, STATUS_FAILED, currentProgress(downloadUrl));
            }
        });
        // -1 from startDownload means no download was started, so the task is marked failed at
        // once.
        if (id == -1) {
            update(downloadUrl, STATUS_FAILED, 0);
        }
    }

    public void stopDownload(String downloadUrl) {
        // Only a running download is passed on to DownloadManager.
        if (isDownloading(downloadUrl)) {
            downloadManager.stopDownload(downloadUrl);
        }
    }

    /** The page's js callback hears every later state of the download, and its current one now. */
    public void listenStatus(Activity activity, String packageName, String downloadUrl, String downloadCallback, String source) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(downloadCallback)) {
            return;
        }
        synchronized (tasks) {
            Task task = obtainTask(packageName, downloadUrl);
            // A callback already listening is not added twice, and nothing is posted again for it.
            for (GameDownloadItem item : task.items) {
                if (downloadCallback.equals(item.downloadCallback)) {
                    return;
                }
            }
            task.items.add(new GameDownloadItem(downloadCallback, packageName, source));
        }
        // The current state goes out through post, so every listener of the url hears it, not only
        // the new one; with no activity, the application context checks installation.
        JSONObject state = queryStatus(activity != null ? activity : ApplicationController.getContext(), packageName, downloadUrl);
        if (state != null) {
            post(downloadUrl, state.optInt("status"), state.optInt("progress"));
        }
    }

    /**
     * Callers must hold the tasks lock. A task is created on first use of a url, and an empty
     * package name never overwrites a known one.
     */
    private Task obtainTask(String packageName, String downloadUrl) {
        Task task = tasks.get(downloadUrl);
        if (task == null) {
            task = new Task();
            task.url = downloadUrl;
            tasks.put(downloadUrl, task);
        }
        if (!TextUtils.isEmpty(packageName)) {
            task.packageName = packageName;
        }
        return task;
    }

    private int currentProgress(String downloadUrl) {
        synchronized (tasks) {
            Task task = tasks.get(downloadUrl);
            return task == null ? 0 : task.progress;
        }
    }

    private void update(String downloadUrl, int status, int progress) {
        synchronized (tasks) {
            Task task = tasks.get(downloadUrl);
            // Callbacks for a url with no task change nothing and post nothing.
            if (task == null) {
                return;
            }
            task.status = status;
            task.progress = progress;
        }
        post(downloadUrl, status, progress);
    }

    private void post(String downloadUrl, int status, int progress) {
        List<GameDownloadItem> items;
        synchronized (tasks) {
            Task task = tasks.get(downloadUrl);
            if (task == null || task.items.isEmpty()) {
                return;
            }
            // The listener list is copied under the lock, so the event's list does not change when
            // pages register later.
            items = new ArrayList<>(task.items);
        }
        EventBus.getDefault().post(new GameAppDownloadEvent(status, progress, items));
    }

    private void installIfAsked(String downloadUrl, String path) {
        boolean autoInstall;
        synchronized (tasks) {
            Task task = tasks.get(downloadUrl);
            autoInstall = task != null && task.autoInstall;
        }
        // Installs only when downloadApp asked for it and a path is known.
        if (autoInstall && !TextUtils.isEmpty(path)) {
            DisplayUtils.installApk(ApplicationController.getContext(), new File(path));
        }
    }

    private boolean isApkReady(String downloadUrl) {
        String path = downloadManager.getFilePath(downloadUrl);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A missing or empty file does not count as a finished apk.
        return file.isFile() && file.length() > 0;
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
