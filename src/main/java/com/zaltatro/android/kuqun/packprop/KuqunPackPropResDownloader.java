/*
 * Downloads image resources for pack props, grouped by a category string, and turns finished
 * downloads into bus events. downloadProp records the name as pending and starts a forced
 * re-download to a path built from the category and an MD5 of the name. The download callbacks
 * decode the file on the io scheduler. Then, on the main thread, they clear the pending entry,
 * hand the bitmap to the listener and record the name as completed. Events for a category are
 * posted only once none of its downloads is pending, and the pendingTasks and completedTasks maps
 * of name lists are the state that ties these steps together.
 */
package com.zaltatro.android.kuqun.packprop;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.richtip.TipText;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KuqunPackPropResDownloader {

    //将正在下载的资源保存下来
    private ConcurrentHashMap<String, List<String>> pendingTasks =new ConcurrentHashMap<>();

    //将下载完成的资源保存下来
    private ConcurrentHashMap<String, List<String>> completedTasks=new ConcurrentHashMap();

    private ConcurrentMap<String, Object> locks = new ConcurrentHashMap<String, Object>();


    @Retention(RetentionPolicy.SOURCE)
    public @interface PropStorageCategory {
    }

    /**
     * Carried as the download's tag so the callbacks can recover the category, name and target
     * path of the finished download.
     */
    private static class DownloadTask {
        public String category;
        public String name;
        public String path;

        public DownloadTask(@PropStorageCategory String category, String name, String path) {
            this.category = category;
            this.name = name;
            this.path = path;
        }
    }


    /**
     * Receives each successfully decoded bitmap; when null, bookkeeping and events still happen
     * but no bitmap is delivered.
     */
    private PackPropResManager.PackPropDownloadListener listener;

    private String baseDir;

    public void setListener(PackPropResManager.PackPropDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves the prop directory lazily and caches it; an empty result is looked up again on the
     * next call.
     */
    private String getBaseDir() {
        if (TextUtils.isEmpty(baseDir)) {
            baseDir = KuqunUtilsCommon.getLiveAnimPathFor("prop");
        }
        return baseDir;
    }

    /**
     * Builds baseDir/category/md5(key), so the same name under two categories gets two separate
     * files.
     */
    String buildFilePath(@PropStorageCategory String category, String key) {
        return getBaseDir() + File.separator + category + File.separator + Md5Encoder.encode(key);
    }

    /**
     * 下载道具效果
     *
     * @param fileName 下载文件的名字
     * @param url      下载图片的URL
     * @param category 该资源所对应的类型的枚举
     */
    public void downloadProp(final String fileName, String url, final String category) {
        // Registered before the download starts, so isPending reports it at once and the later
        // success or failure callback has an entry to remove.
        addPending(category, fileName);

        final String path = buildFilePath(category, fileName);
        final DownloadTask task = new DownloadTask(category, fileName, path);

        LogRecord logReccord = new LogRecord(fileName, HashUtils.hash(fileName), path, HashUtils.hash(fileName), url,
                true, true);

        // setForceReDownload(true) fetches the file again even if one already exists at the path;
        // the DownloadTask tag is what every callback below checks before acting.
        FileDownloader.getImpl().create(url).setPath(path).setTag(task).setForceReDownload(true).setListener(new FileDownloadListener() {

            @Override
            protected void completed(BaseDownloadTask task) {
                // Callbacks whose getTag() is not a DownloadTask are ignored.
                if (task.getTag() instanceof DownloadTask) {
                    onDownloadSuccess((DownloadTask) task.getTag());
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) throws Throwable {
                super.blockComplete(task);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getTag() instanceof DownloadTask) {
                    // progress is not reported
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (task.getTag() instanceof DownloadTask) {
                    // Exceptions not matched below keep code 0; onDownloadFailed only writes the
                    // code to the debug log.
                    int errorCode = 0;
                    if (e instanceof FileDownloadOutOfSpaceException) {
                        errorCode = 115;
                    } else if (e instanceof FileDownloadNetworkPolicyException) {
                        errorCode = 116;
                    } else if (e instanceof FileDownloadHttpException) {
                        errorCode = 112;
                    } else if (e instanceof FileDownloadGiveUpRetryException) {
                        errorCode = 113;
                    }
                    onDownloadFailed((DownloadTask) task.getTag(), errorCode);
                }
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        }).start();

    }

    /**
     * Decoding runs on the io scheduler and bookkeeping on the main thread, so map updates and
     * listener calls after a success happen on the main thread.
     */
    private void onDownloadSuccess(final DownloadTask task) {

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPackPropResStatus", task.name + "下载成功回调:" + task.path);
        }

        rx.Observable.just(task.path).subscribeOn(Schedulers.io()).map(new rx.functions.Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                return loadBitmap(s);
            }


            public Bitmap loadBitmap(String s) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunPackPropResStatus", "download Path:" + s);
                }
                // A missing file or a failed decode yields null, which onBitmapLoaded handles.
                if (FileUtils.isFileExist(s)) {
                    Bitmap bm = KuqunUtils.decodeBitmap(s);
                    if (bm != null) {
                        return bm;
                    }
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                onBitmapLoaded(bitmap);
            }


            public void onBitmapLoaded(Bitmap resource) {
                // Pending is cleared even when decoding failed, so an undecodable file does not
                // hold back its category; such a name is not marked completed and the listener is
                // not called.
                removePending(task.category, task.name);

                if (resource != null && !resource.isRecycled()) {
                    if (listener != null) {
                        listener.onResourceLoaded(task.name, resource);
                    }
                    addCompleted(task.category, task.name);
                    // Only the last outstanding download of a category posts. With two effect
                    // names pending, the first success only records completion; the second finds
                    // pending empty and posts its own name, while the first name stays in
                    // completedTasks.
                    if (isPendingEmpty(task.category)) {
                        postEvent(task.category, task.name);
                    }
                }
            }
        }, new ErrorLoggingAction());
    }

    /**
     * A failure still counts toward finishing a category: once nothing is pending and at least one
     * name has completed, those completions are announced instead of waiting on the failed one.
     */
    private void onDownloadFailed(DownloadTask task, int err) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunPackPropResStatus", task.name + "下载失败回调:" + err);
        }
        removePending(task.category, task.name);

        if (isReadyToNotify(task.category)) {
            if ("effect".equals(task.category)) {
                // Iterates over a copy because postEvent removes each effect name from this same
                // list; hasCompleted has already ensured the list exists.
                for (String name : new ArrayList<String>(completedTasks.get(task.category))) {
                    postEvent(task.category, name);
                }
            } else {
                // postEvent ignores the name for bubble and clears the whole completed list; for
                // any other category it posts nothing.
                postEvent(task.category, task.name);
            }
        }
    }

    /**
     * Creates the category's list on first use; the contains check keeps each name at most once,
     * so repeated downloadProp calls for one name are cleared by a single callback.
     */
    private void addPending(@PropStorageCategory String type, String name) {

        if (pendingTasks.get(type) == null) {
            List<String> list =Collections.synchronizedList(new ArrayList());
            pendingTasks.put(type, list);
        }

        List list = pendingTasks.get(type);
        if (list!=null) {
            if (!list.contains(name)) {
                list.add(name);
            }
        }
    }

    /**
     * An unknown category or a name that is not pending is a no-op.
     */
    private void removePending(@PropStorageCategory String type, String name) {
        if(pendingTasks.get(type)==null){
            return ;
        }
        List list = pendingTasks.get(type);
        if (list!=null) {
            if (list.contains(name)) {
                list.remove(name);
            }
        }
    }


    /**
     * True only while a download started by downloadProp for this name has neither succeeded nor
     * failed.
     */
    public boolean isPending(@PropStorageCategory String type, String name) {
        if(pendingTasks.get(type)==null){
            return false;
        }
        List list = pendingTasks.get(type);
        if (list!=null) {
            if (list.contains(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An unknown category counts as empty, so a category that was never downloaded is treated as
     * finished.
     */
    private boolean isPendingEmpty(@PropStorageCategory String type) {

        if(pendingTasks.get(type)==null){
            return true;
        }

        return pendingTasks.get(type).size() == 0;
    }

    /**
     * Same lazy creation and duplicate skip as addPending, applied to the completed map.
     */
    private void addCompleted(@PropStorageCategory String type, String name) {
        if (completedTasks.get(type) == null) {
            List<String> list = Collections.synchronizedList(new ArrayList());
            completedTasks.put(type, list);
        }
        if (completedTasks.get(type).contains(name)) {
            return;
        }

        completedTasks.get(type).add(name);
    }

    private void clearCompleted(@PropStorageCategory String type) {
        if (completedTasks.get(type) !=null) {
            completedTasks.get(type).clear();
        }

    }

    /**
     * True when the category has no outstanding downloads and at least one decoded name is still
     * waiting to be announced.
     */
    private boolean isReadyToNotify(@PropStorageCategory String type) {
        return isPendingEmpty(type) && hasCompleted(type);
    }

    private boolean hasCompleted(@PropStorageCategory String type) {
        return completedTasks.get(type) != null && completedTasks.get(type).size() > 0;
    }

    /**
     * Bubble posts one PackPropEvent(2) for the whole batch and forgets every completed bubble
     * name. Effect posts a TipText for each non-empty name and forgets only that name. Other
     * categories post nothing.
     */
    private void postEvent(@PropStorageCategory String type, String name) {
        if ("bubble".equals(type)) {
            clearCompleted(type);
            EventBus.getDefault().post(new PackPropEvent(2));
        } else if ("effect".equals(type)) {
            if(!TextUtils.isEmpty(name)){
                if (completedTasks.get(type) != null) {
                    completedTasks.get(type).remove(name);
                }
                EventBus.getDefault().post(new TipText(name));
            }
        }
    }
}
