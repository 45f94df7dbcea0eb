/*
 * Manages downloads of H5 page resources keyed by a hash of their URL, driving the FileDownloader
 * library and reporting state as H5ResDownloadEvent objects. handleDownloadAction parses a web
 * command and either builds an IPC request or calls handleAction in this process, which dispatches
 * to start, query, pause or cancel. Each URL gets one DownloadTask holding its resolved path, its
 * listener entries and a DownloadCallback that createDownloadListener wires to the library's
 * callbacks. Progress and final file size are saved through SpUtils, so later queries and the
 * already-downloaded check see them. Album downloads are first written to an app directory tracked
 * in currentDownloadPath and copied into the public album after the library reports completion.
 */
package com.zaltatro.dorvatia.core.modul.browser.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.utils.MediaStorageUtils;
import com.zaltatro.dorvatia.core.modul.browser.entity.H5ResDownloadCallbackEntity;
import com.zaltatro.dorvatia.core.modul.browser.entity.H5ResDownloadEvent;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;
import com.zaltatro.dorvatia.web.ipc.entity.AIDLData;
import com.zaltatro.dorvatia.web.ipc.entity.IpcCallback;
import com.zaltatro.dorvatia.web.ipc.entity.MultiRouterRequest;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * H5页面资源下载管理
 */
public class H5ResDownloadManager {

    /**
     * Tasks keyed by getUrlKey(url), so repeated requests for one URL share a task, its path and
     * its listeners; entries are removed only by cancelDownload.
     */
    private Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * Path of the in-flight album download, set by enqueueDownload and reset to empty on
     * completion, error or a matching cancel. It is one field for the whole manager, so while it
     * is set getEffectivePath returns it for every URL's id and status lookup.
     */
    private String currentDownloadPath = "";

    private H5ResDownloadManager() {
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialization of the holder yields a
         * single instance without explicit locking.
         */
        static H5ResDownloadManager INSTANCE = new H5ResDownloadManager();
    }

    public static H5ResDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 返回<文件路径 文件后缀>对
     *
     * @param downloadUrl 下载地址
     * @param toAlbums    是否需要保存到相册
     */
    public Pair<String, String> resolveFilePair(String downloadUrl, boolean toAlbums, String fileName) {
        // Once a task holds pathInfo it is returned as is, so later calls for that URL ignore new
        // toAlbums or fileName values. Otherwise the directory defaults to the app's H5Res
        // directory and is switched by extension: mp4/avi go to an H5video subfolder,
        // jpeg/png/jpg/gif to H5image, and zip moves only when saving to albums; album cases use
        // the public Movies, Pictures or Downloads directory. Example: ".../b.mp4" with toAlbums
        // true and fileName "clip" gives <Movies>/H5video/clip.mp4 and extension "mp4".
        String fileDirectory;
        DownloadTask task = tasks.get(getUrlKey(downloadUrl));
        if (task != null && task.pathInfo != null) { // 读取已有的路径
            return task.pathInfo;
        }
        fileDirectory = getDirectoryPath("H5Res", false);
        // 截取后缀
        String fileExt = getFileExtension(downloadUrl);
        // The extension is lower-cased before matching, so "MP4" counts as video too.
        if (fileExt.toLowerCase().endsWith("mp4") || fileExt.toLowerCase().endsWith("avi")) { // 视频
            if (toAlbums) {
                fileDirectory = getDirectoryPath(Environment.DIRECTORY_MOVIES, true) + File.separator + "H5video";
            } else {
                fileDirectory = getDirectoryPath("H5Res", false) + File.separator + "H5video";
            }
        }
        if (fileExt.toLowerCase().endsWith("jpeg") || fileExt.toLowerCase().endsWith("png")
                || fileExt.toLowerCase().endsWith("jpg") || fileExt.toLowerCase().endsWith("gif")) { // 图片
            if (toAlbums) {
                fileDirectory = getDirectoryPath(Environment.DIRECTORY_PICTURES, true) + File.separator + "H5image";
            } else {
                fileDirectory = getDirectoryPath("H5Res", false) + File.separator + "H5image";
            }
        }
        if (fileExt.toLowerCase().endsWith("zip")) { // 压缩包
            if (toAlbums) {
                fileDirectory = getDirectoryPath(Environment.DIRECTORY_DOWNLOADS, true) + File.separator + "H5Res";
            }
        }
        // An empty extension adds no dot, so the file is saved with no suffix.
        String suffix = TextUtils.isEmpty(fileExt) ? fileExt : "." + fileExt;
        String localPath = fileDirectory + File.separator + (TextUtils.isEmpty(fileName) ? getUrlKey(downloadUrl) : fileName) + suffix;
        // If fileName resolves outside the chosen directory, for example through "../" segments,
        // the hashed URL key replaces it as the file name.
        if (!isInsideDirectory(fileDirectory, localPath)) {
            localPath = fileDirectory + File.separator + getUrlKey(downloadUrl) + suffix;
        }
        return Pair.create(localPath, fileExt);
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links; the trailing separator
     * keeps a sibling such as H5ResOther from matching H5Res. Any IOException counts as outside,
     * so the caller falls back to the URL key.
     */
    private static boolean isInsideDirectory(String directory, String path) {
        try {
            String base = new File(directory).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return new File(path).getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件是否已存在
     */
    private boolean isFileDownloaded(String downloadUrl, boolean toAlbums, String fileName) {
        // Counts as downloaded only when the file is non-empty and its length equals the size
        // onComplete saved; with no saved size getFileSize gives 0, so the check fails.
        String localPath = resolveFilePair(downloadUrl, toAlbums, fileName).first;
        File localFile = new File(localPath);
        return localFile.exists() && localFile.length() > 0
                && localFile.length() == getFileSize(downloadUrl);
    }

    /**
     * Prefers currentDownloadPath so id generation and status lookups use the app-storage path an
     * album download is actually being written to.
     */
    private String getEffectivePath(String localPath) {
        return !TextUtils.isEmpty(currentDownloadPath) ? currentDownloadPath : localPath;
    }

    private void startDownload(Activity activity, final String downloadUrl, final boolean toAlbums,
                               final String downloadCallback, final Object source, final String fileName) {
        // Returns without posting any event when the URL is empty or the activity is missing or
        // finishing.
        if (TextUtils.isEmpty(downloadUrl) || activity == null || activity.isFinishing()) {
            return;
        }
        // A second caller for the same URL joins the existing task as an extra listener instead of
        // creating a new download.
        DownloadTask task = tasks.get(getUrlKey(downloadUrl));
        if (task == null) {
            task = new DownloadTask(downloadCallback, source);
            tasks.put(getUrlKey(downloadUrl), task);
        } else {
            task.addListener(downloadCallback, source);
        }
        final DownloadTask download = task;
        // url and limitProgress are overwritten on every call; pathInfo keeps any earlier value
        // because resolveFilePair returns the cached pair.
        download.url = downloadUrl;
        download.limitProgress = toAlbums;
        download.pathInfo = resolveFilePair(downloadUrl, toAlbums, fileName);
        // 已下载过直接通知
        if (isFileDownloaded(downloadUrl, toAlbums, fileName)) {
            // Code 5 at 100 goes to every listener of the task and no download is started.
            postDownloadEvent(new H5ResDownloadEvent(5, 100f, download.getLocalUri(), download.listeners));
            return;
        }
        Pair<String, String> pathInfo = download.pathInfo;
        final String localPath = pathInfo.first;
        final String fileExt = pathInfo.second;
        final int id = FileDownloadUtils.generateId(downloadUrl, getEffectivePath(localPath));
        // While the library reports status 3 nothing more is done; the listener just added still
        // gets later events because the task's listener list is shared.
        if (FileDownloader.getImpl().getStatus(id, getEffectivePath(localPath)) == 3) {
            // 正在下载中
            return;
        }
        // The download is enqueued only once the permission is granted, and rejection posts code 6
        // with zero progress. limitProgress is read when onAccept runs, so another call for the
        // same URL can change it before then.
        PermissionHelper.requestPermissionType1(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                download.downloadId = enqueueDownload(downloadUrl, localPath, fileExt, download.limitProgress, false, download.listener);
            }

            @Override
            public void onReject() {
                postDownloadEvent(new H5ResDownloadEvent(6, 0f, download.getLocalUri(), download.listeners));
            }
        });
    }

    private int enqueueDownload(String downloadUrl, String localPath, String fileExt, boolean toAlbums,
                                boolean consoleEnabled, final DownloadCallback callback) {
        // Returns -1 without enqueueing when the URL or path is empty, and returns the existing id
        // when the library already reports status 3 for the effective path.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(localPath)) {
            return -1;
        }
        int downloadingId = FileDownloadUtils.generateId(downloadUrl, getEffectivePath(localPath));
        int status = FileDownloader.getImpl().getStatus(downloadingId, getEffectivePath(localPath));
        if (status == 3) {
            // 正在下载中
            return downloadingId;
        }
        // Album downloads are written to a path from getAppFilesPath for the same file name and
        // recorded in currentDownloadPath; onVerify later copies from the record's tag path to
        // pathInfo.first.
        if (toAlbums) {
            localPath = getAppFilesPath(FileUtils.getFileName(localPath));
            currentDownloadPath = localPath;
        }
        // The record is attached as the task tag so every listener callback can cast getTag() back
        // to it; its name is passed to create as the URL and its tag to setPath.
        LogRecord record = new LogRecord(downloadUrl, "", localPath, getUrlKey(downloadUrl), fileExt, consoleEnabled, true);
        // setListener adapts the task's DownloadCallback, and the id returned by start is stored
        // by the caller in DownloadTask.downloadId.
        int id = FileDownloader.getImpl().create(record.name)
                .setPath(record.tag)
                .setTag(record)
                .setWifiRequired(record.consoleEnabled)
                .setListener(createDownloadListener(callback))
                .start();
        return id;
    }

    private JSONObject queryDownloadState(String downloadUrl, boolean toAlbums,
                                          String downloadCallback, Object source, String fileName) {
        // Builds the reply for the query action: code 5 at 100 when isFileDownloaded holds,
        // otherwise a state from the library or from saved progress. An unknown URL gets a new
        // task registered here, so later events reach this caller.
        int downloadState;
        float progress;
        boolean downloaded = isFileDownloaded(downloadUrl, toAlbums, fileName);
        if (downloaded) {
            downloadState = 5;
            progress = 100F;
        } else {
            DownloadTask task = tasks.get(getUrlKey(downloadUrl));
            if (task == null) {
                task = new DownloadTask(downloadCallback, source);
                task.url = downloadUrl;
                task.limitProgress = toAlbums;
                task.pathInfo = resolveFilePair(downloadUrl, toAlbums, fileName);
                tasks.put(getUrlKey(downloadUrl), task);
            } else {
                task.addListener(downloadCallback, source);
            }
            // 获取下载任务
            int downloadId = task != null && task.downloadId != 0
                    ? task.downloadId : FileDownloadUtils.generateId(downloadUrl, getEffectivePath(task.pathInfo.first));
            int status = FileDownloader.getImpl().getStatus(downloadId, getEffectivePath(task.pathInfo.first));
            long totalBytes = FileDownloader.getImpl().getTotal(downloadId);
            // Example: 512 of 1024 bytes gives 0.5 and progress 50; a total of zero or less gives
            // 0 instead of dividing.
            float percent = totalBytes <= 0 ? 0f : FileDownloader.getImpl().getSoFar(downloadId) / (float) totalBytes;
            progress = Math.max(0f, Math.min(1f, percent)) * 100f;
            if (progress == 100) {
                progress = 99f; // 仍在下载中，限制最大99
            }
            // Library status 3 reports code 2, status -2 reports code 3 (the code pauseDownload
            // returns), and any other status falls back to saved progress.
            if (status == 3) {
                downloadState = 2;
            } else if (status == -2) {
                downloadState = 3;
            } else {
                // 状态判断
                File localFile = new File(task.pathInfo.first);
                File tempFile = new File(currentDownloadPath);
                if (localFile.exists() || tempFile.exists()) {
                    progress = getSavedProgress(downloadUrl);
                }
                boolean inDownloadProgress = progress > 0 && progress <= 100;
                downloadState = inDownloadProgress ? 2 : 0;
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("code", downloadState);
            data.put("progress", progress);
            // localId is computed again through resolveFilePair, which returns the task's cached
            // pair when one exists.
            data.put("localId", "file://" + resolveFilePair(downloadUrl, toAlbums, fileName).first);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private JSONObject pauseDownload(String downloadUrl, boolean toAlbums, String fileName) {
        DownloadTask task = tasks.get(getUrlKey(downloadUrl));
        // Code stays 0 when no task is known, becomes 3 once pause was called and 6 if pausing
        // threw. Progress is the saved value only when the final file exists, otherwise 0.
        int code = 0;
        if (task != null) {
            try {
                FileDownloader.getImpl().pause(task.downloadId);
                code = 3;
            } catch (Exception e) {
                e.printStackTrace();
                code = 6;
            }
        }
        JSONObject data = new JSONObject();
        try {
            Pair<String, String> pathInfo = resolveFilePair(downloadUrl, toAlbums, fileName);
            data.put("code", code);
            data.put("progress", new File(pathInfo.first).exists() ? getSavedProgress(downloadUrl) : 0);
            data.put("localId", "file://" + pathInfo.first);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private JSONObject cancelDownload(String downloadUrl, boolean toAlbums, String fileName) {
        // The task is removed before clearing, so a later start builds a fresh task and path.
        // Codes are 0 without a task, 4 on success and 6 if clearing threw.
        DownloadTask task = tasks.remove(getUrlKey(downloadUrl));
        Pair<String, String> pathInfo = resolveFilePair(downloadUrl, toAlbums, fileName);
        int code = 0;
        if (task != null) {
            try {
                // Rebuilds the path enqueueDownload used: album tasks were written under
                // getAppFilesPath, others to the resolved path. currentDownloadPath is reset only
                // when it equals this path.
                String taskPath = task.limitProgress ? getAppFilesPath(FileUtils.getFileName(pathInfo.first)) : pathInfo.first;
                FileDownloader.getImpl().clear(task.downloadId, taskPath);
                if (TextUtils.equals(currentDownloadPath, taskPath)) {
                    currentDownloadPath = "";
                }
                code = 4;
            } catch (Exception e) {
                e.printStackTrace();
                code = 6;
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("progress", new File(pathInfo.first).exists() ? getSavedProgress(downloadUrl) : 0);
            data.put("localId", "file://" + pathInfo.first);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public JSONObject handleAction(Activity activity, int action, String downloadUrl, boolean toAlbums,
                                   String downloadCallback, Object source, String fileName) {
        // Action 1 returns null because its results arrive as events; actions 2, 3 and 4 return a
        // JSON object with code, progress and localId, and any other action returns null.
        switch (action) {
            case 2: // 查询下载状态
                return queryDownloadState(downloadUrl, toAlbums, downloadCallback, source, fileName);
            case 1: // 开始或继续下载
                startDownload(activity, downloadUrl, toAlbums, downloadCallback, source, fileName);
                break;
            case 3: // 暂停下载
                return pauseDownload(downloadUrl, toAlbums, fileName);
            case 4: // 取消或删除下载
                return cancelDownload(downloadUrl, toAlbums, fileName);
        }
        return null;
    }

    /**
     * 提供了一个下载回调接口
     */
    public interface DownloadCallback {
        /**
         * Called from the library's connected callback.
         */
        void onStart(LogRecord record);

        /**
         * Called from the library's progress callback with its byte counts.
         */
        void onProgress(LogRecord record, long soFarBytes, long totalBytes);

        /**
         * Called from blockComplete, which the library invokes before completed.
         */
        void onComplete(LogRecord record);

        /**
         * Called from completed, right after currentDownloadPath is cleared.
         */
        void onVerify(LogRecord record);

        /**
         * Called from the library's paused callback.
         */
        void onPause(LogRecord record);

        /**
         * Called from both the error and the warn callbacks.
         */
        void onError(LogRecord record);
    }

    /**
     * Forwards library callbacks to the given DownloadCallback, reading the LogRecord back from
     * the task tag; with a null callback nothing is forwarded, while completed and error still
     * clear currentDownloadPath. pending and retry are ignored, and isInvalid returning false
     * keeps the listener receiving callbacks.
     */
    private FileDownloadListener createDownloadListener(final DownloadCallback callback) {
        return new FileDownloadListener() {
            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    callback.onStart((LogRecord) task.getTag());
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    callback.onProgress((LogRecord) task.getTag(), soFarBytes, totalBytes);
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                if (callback != null) {
                    callback.onComplete((LogRecord) task.getTag());
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Clearing before onVerify runs makes getEffectivePath fall back to each task's
                // own path once the library has finished this download.
                currentDownloadPath = "";
                if (callback != null) {
                    callback.onVerify((LogRecord) task.getTag());
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (callback != null) {
                    callback.onPause((LogRecord) task.getTag());
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                currentDownloadPath = "";
                if (callback != null) {
                    callback.onError((LogRecord) task.getTag());
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // warn is routed to onError, so it posts code 6 and shows the failure toast like a
                // real error.
                if (callback != null) {
                    callback.onError((LogRecord) task.getTag());
                }
            }

            @Override
            protected boolean isInvalid() {
                return false;
            }
        };
    }

    /**
     * 事件发送
     */
    private static void postDownloadEvent(H5ResDownloadEvent event) {
        // A null event is dropped. Otherwise the event goes to the default EventBus, and a
        // postEvent request for the web process is built with code, localId and progress; the
        // callback name and source string are added only when the event's listener entry still has
        // a live target.
        if (event == null) {
            return;
        }
        EventBus.getDefault().post(event);
        MultiRouterRequest.Builder builder = WebIpcClient.createRequest("web", "postEvent")
                .putString("key", "H5DownloadEvent")
                .putInt("code", event.code)
                .putString("localId", event.localId)
                .putFloat("progress", event.progress);
        ListenerEntry entry = event.getListener();
        if (entry != null && entry.getTarget() != null) {
            builder.putString("downloadCallback", entry.tag)
                    .putString("source", entry.getTarget().toString())
                    .setTargetProcess("com.zaltatro.dorvatia.lite:web");
        }
    }

    /**
     * 下载任务
     */
    private static class DownloadTask {
        /**
         * Per-URL state: the last requested URL and path, whether progress is held below 100 until
         * an album copy finishes, the listener entries events go to, and the id from
         * enqueueDownload (0 until then, -1 if enqueueing was refused).
         */
        private String url;
        public boolean limitProgress = true;
        public Pair<String, String> pathInfo;
        private List<ListenerEntry> listeners = new ArrayList<>();
        /**
         * Last progress posted; onProgress posts and saves only when the value changes, and
         * onPause reports it.
         */
        private float lastProgress = 0;
        public int downloadId;

        {
            // The instance initializer runs before the constructor body, so listener is set before
            // addListener is called; its declaration below has no initializer and keeps this
            // value.
            this.listener = new DownloadCallback() {
                // Expected size: seeded from the saved size in onStart, replaced by each progress
                // call's total, and saved in onComplete.
                long totalSize = 0L;

                @Override
                public void onStart(LogRecord record) {
                    // Progress restarts at 0 on each connection and is posted as code 1.
                    totalSize = getFileSize(url);
                    lastProgress = 0;
                    postDownloadEvent(new H5ResDownloadEvent(1, lastProgress, getLocalUri(), listeners));
                }

                @Override
                public void onProgress(LogRecord record, long soFarBytes, long totalBytes) {
                    totalSize = totalBytes;
                    // Example: 300 of 1200 bytes gives 25. For album downloads a full 100 is shown
                    // as 99 until onVerify has copied the file.
                    float percent = totalBytes <= 0 ? 0f : soFarBytes / (float) totalBytes;
                    float progress = Math.min(100f, Math.max(0f, percent * 100f));
                    if (progress == 100f && limitProgress) {
                        progress = 99f;
                    }
                    if (progress != lastProgress) {
                        postDownloadEvent(new H5ResDownloadEvent(2, progress, getLocalUri(), listeners));
                        saveProgress(url, progress);
                        lastProgress = progress;
                    }
                }

                @Override
                public void onComplete(LogRecord record) {
                    // Saving the size lets isFileDownloaded recognise the file later. Non-album
                    // downloads finish here with code 5; album downloads wait for onVerify.
                    saveFileSize(url, totalSize);
                    if (!limitProgress) {
                        saveProgress(url, 100f);
                        postDownloadEvent(new H5ResDownloadEvent(5, 100f, getLocalUri(), listeners));
                    }
                }

                @Override
                public void onVerify(final LogRecord record) {
                    // Only album downloads do work here: on an io thread the result counts as
                    // success when the download path already equals the album path or
                    // saveFileToAlbum returns non-null, and the outcome is handled on the main
                    // thread.
                    if (limitProgress) {
                        rx.Observable
                                .just(record)
                                .map(new rx.functions.Func1() {
                                    @Override
                                    public Object call(Object value) {
                                        String downPath = record.getTag();
                                        String localPath = pathInfo.first;
                                        if (AppLog.isLoggable()) {
                                            AppLog.debug("H5ResDownloadManager", "[" + Thread.currentThread().getName() + "]onComplete: downPath = " + downPath);
                                            AppLog.debug("H5ResDownloadManager", "[" + Thread.currentThread().getName() + "]onComplete: localPath = " + localPath);
                                        }
                                        return TextUtils.equals(downPath, localPath) || MediaStorageUtils.saveFileToAlbum(LiveBaseManager.getInstance().getApplication(), downPath, localPath, true) != null;
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object value) {
                                        Boolean success = (Boolean) value;
                                        if (AppLog.isLoggable()) {
                                            AppLog.debug("H5ResDownloadManager", "[" + Thread.currentThread().getName() + "]onComplete: success = " + success);
                                        }
                                        // Success is posted as code 2 at 100 rather than code 5,
                                        // and 100 is saved; failure, or an exception anywhere in
                                        // the chain, posts code 6.
                                        if (success) {
                                            postDownloadEvent(new H5ResDownloadEvent(2, 100f, getLocalUri(), listeners));
                                            saveProgress(url, 100f);
                                            lastProgress = 100f;
                                        } else {
                                            postDownloadEvent(new H5ResDownloadEvent(6, 0, getLocalUri(), listeners));
                                        }
                                    }
                                }, new rx.functions.Action1() {
                                    @Override
                                    public void call(Object value) {
                                        Throwable ex = (Throwable) value;
                                        ex.printStackTrace();
                                        postDownloadEvent(new H5ResDownloadEvent(6, 0, getLocalUri(), listeners));
                                    }
                                });
                    }
                }

                @Override
                public void onPause(LogRecord record) {
                    // Pause reports code 3 with the last posted progress, not the library's byte
                    // counts.
                    postDownloadEvent(new H5ResDownloadEvent(3, lastProgress, getLocalUri(), listeners));
                }

                @Override
                public void onError(LogRecord record) {
                    // Posts code 6 and shows a toast whose text depends on whether the network is
                    // available.
                    postDownloadEvent(new H5ResDownloadEvent(6, 0, getLocalUri(), listeners));
                    FxToast.show(
                            LiveBaseManager.getInstance().getApplication(),
                            NetworkUtils.isNetworkAvailable(LiveBaseManager.getInstance().getApplication()) ? "下载失败" : "无网络，下载失败",
                            0);
                }
            };
        }

        public DownloadTask(String downloadCallback, Object source) {
            // An empty callback name adds no listener, leaving the task with an empty list.
            addListener(downloadCallback, source);
        }

        public void addListener(String downloadCallback, Object source) {
            // Before adding, removes entries whose weak target was collected or that matchesTarget
            // the new source, so one object target keeps at most one entry. Because any two String
            // targets match, a String source replaces every earlier String-target entry: adding
            // ("cbB", "42") after ("cbA", "17") leaves only cbB.
            if (TextUtils.isEmpty(downloadCallback)) {
                return;
            }
            // Matches are collected first and removed afterwards, so the index loop never skips an
            // entry after a removal.
            List<ListenerEntry> foundList = new ArrayList<>();
            ListenerEntry entry;
            // 手动清除已释放的监听
            for (int i = 0; i < listeners.size(); i++) {
                entry = listeners.get(i);
                if (entry.getTarget() == null || entry.matchesTarget(source)) {
                    foundList.add(entry);
                }
            }
            for (ListenerEntry it : foundList) {
                listeners.remove(it);
            }
            listeners.add(new ListenerEntry(downloadCallback, source));
        }

        private DownloadCallback listener;

        public String getLocalUri() {
            return pathInfo != null ? "file://" + pathInfo.first : "";
        }
    }

    /**
     * Pairs a callback name with a source: String sources are held strongly, other objects weakly
     * so a released controller drops out, and a null source leaves both unset so getTarget returns
     * null.
     */
    public static class ListenerEntry {
        public String tag;
        private WeakReference<Object> weakTarget = null;
        private String stringTarget;

        public ListenerEntry(String tag, Object target) {
            this.tag = tag;
            if (target instanceof String) {
                this.stringTarget = (String) target;
            } else if (target != null) {
                this.weakTarget = new WeakReference<>(target);
            }
        }

        public Object getTarget() {
            return weakTarget != null ? weakTarget.get() : stringTarget;
        }

        public boolean matchesTarget(Object it) {
            // Any two String targets match whatever their text; other targets match only by
            // identity.
            if (it instanceof String && getTarget() instanceof String) {
                return true;
            }
            return getTarget() == it;
        }
    }

    private static String getUrlKey(String downloadUrl) {
        // The hash serves as the task map key, the default file name and part of the SpUtils keys.
        return HashUtils.hash(downloadUrl);
    }

    private static String getSizeKey(String downloadUrl) {
        return "H5_RESOURCE_SIZE_" + getUrlKey(downloadUrl);
    }

    private static void saveFileSize(String downloadUrl, long fileSize) {
        // Written in onComplete and compared with the file length in isFileDownloaded.
        SpUtils.put(LiveBaseManager.getInstance().getApplication(), getSizeKey(downloadUrl), fileSize, true);
    }

    private static long getFileSize(String downloadUrl) {
        // Returns 0 when no size was saved.
        return (long) SpUtils.get(LiveBaseManager.getInstance().getApplication(), getSizeKey(downloadUrl), 0L);
    }

    private static String getProgressKey(String downloadUrl) {
        return "H5_RESOURCE_PROGRESS_" + getUrlKey(downloadUrl);
    }

    private static float getSavedProgress(String downloadUrl) {
        // Returns 0 when nothing was saved; used by the query, pause and cancel replies.
        return (float) SpUtils.get(LiveBaseManager.getInstance().getApplication(), getProgressKey(downloadUrl), 0f);
    }

    private static void saveProgress(String downloadUrl, float progress) {
        // Written on each changed progress value and set to 100 when a download finishes.
        SpUtils.put(LiveBaseManager.getInstance().getApplication(), getProgressKey(downloadUrl), progress, true);
    }

    public void handleDownloadAction(BrowserHost browserHost, final H5Controller controller, final H5Command command) {
        // Returns silently on a null host, controller, command or content, a missing activity or
        // an empty downloadUrl. needToAlbum defaults to true and fileName to empty.
        if (controller == null || command == null || browserHost == null) {
            return;
        }
        final String downloadCallback = command.getCallback();
        JSONObject content = command.getContent();
        if (content == null) {
            return;
        }
        if (browserHost.getActivity() == null) {
            return;
        }
        final String downloadUrl = content.optString("downloadUrl");
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        final int action = content.optInt("action"); // 1start, 2query, 3pause, 4cancel
        final boolean needToAlbum = content.optBoolean("needToAlbum", true); // 保存相册
        final String fileName = content.optString("fileName", ""); // 文件名
        // The request carries the controller's hash code as its source string; a reply whose key
        // is queryStatus and whose data is non-null is shown through showErrorWithFlag, flagged
        // important only for action 1. IPC errors are ignored.
        final Runnable request = new Runnable() {
            @Override
            public void run() {
                WebIpcClient
                        .createRequest("web", "H5ResDownloadManager.handleDownloadAction()")
                        .putString("downloadUrl", downloadUrl)
                        .putString("downloadCallback", downloadCallback)
                        .putInt("action", action)
                        .putBoolean("needToAlbum", needToAlbum)
                        .putString("fileName", fileName)
                        .putString("source", String.valueOf(controller.hashCode()))
                        .setCallback(new IpcCallback() {
                            @Override
                            public void onData(AIDLData data) {
                                H5ResDownloadCallbackEntity entity = (H5ResDownloadCallbackEntity) data.getContent();
                                if (entity != null && "queryStatus".equals(entity.key) && entity.data != null) {
                                    boolean important = action == 1;
                                    controller.showErrorWithFlag(command.getCmd(), entity.data, important);
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                            }
                        }).setTargetProcess(AppContextHolder.getInstance().getPackageName());
            }
        };
        // With IPC available, starting first asks for the permission, and a rejection posts code 6
        // through notifyDownloadState; other actions build the request directly.
        if (IpcAvailability.isAvailable()) {
            if (action == 1) {
                PermissionHelper.requestPermissionType1(browserHost.getActivity(), new PermissionAdapter.PermissionCallback() {
                    @Override
                    public void onAccept() {
                        request.run();
                    }

                    @Override
                    public void onReject() {
                        notifyDownloadState(downloadUrl, needToAlbum, fileName);
                    }
                });
            } else {
                request.run();
            }
        } else { // IPC不可用时在本进程处理
            // Without IPC the controller itself is the source, held weakly by its ListenerEntry,
            // and a non-null reply is shown at once.
            JSONObject jsonObject = H5ResDownloadManager.getInstance().handleAction(browserHost.getActivity(), action, downloadUrl, needToAlbum, downloadCallback, controller, fileName);
            if (jsonObject != null) {
                boolean important = action == 1;
                controller.showErrorWithFlag(command.getCmd(), jsonObject.toString(), important);
            }
        }

    }

    private void notifyDownloadState(String downloadUrl, boolean needToAlbum, String fileName) {
        String localId;
        List<ListenerEntry> listeners;
        // Posts code 6 with zero progress, to the task's listeners when a task exists and
        // otherwise with an empty list and the resolved path.
        DownloadTask task = tasks.get(getUrlKey(downloadUrl));
        if (task != null) {
            localId = task.getLocalUri();
            listeners = task.listeners;
        } else {
            localId = "file://" + resolveFilePair(downloadUrl, needToAlbum, fileName).first;
            listeners = new ArrayList<>();
        }
        postDownloadEvent(new H5ResDownloadEvent(6, 0, localId, listeners));
    }

    /**
     * 获取文件后缀
     */
    private static String getFileExtension(String filePath) {
        // Takes the text after the last dot of the name from FileUtils.getFileName; a name with no
        // dot yields the whole name, and an empty name or any exception yields an empty string.
        String extName = "";
        try {
            String fileName = com.zaltatro.dorvatia.allinone.common.utils.FileUtils.getFileName(filePath);
            extName = !TextUtils.isEmpty(fileName) ? fileName.substring(fileName.lastIndexOf(".") + 1) : "";
        } catch (Exception e) {
        }
        return extName != null ? extName : "";
    }

    private static String getDirectoryPath(String type, boolean external) {
        // Returns the public external directory of the given type or an app directory from
        // CacheDirUtils; a missing Application or an exception gives an empty string.
        Application app = LiveBaseManager.getInstance().getApplication();
        if (app == null) {
            return "";
        }
        try {
            return external
                    ? Environment.getExternalStoragePublicDirectory(type).getAbsolutePath()
                    : CacheDirUtils.getDirectory(app, type).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getAppFilesPath(String file) {
        // Resolves a directory from CacheDirUtils for the given name; enqueueDownload uses it as
        // the write path of album downloads.
        return CacheDirUtils
                .getDirectory(LiveBaseManager.getInstance().getApplication(), file)
                .getAbsolutePath();
    }
}
