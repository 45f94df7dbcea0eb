/*
 * Resolves an SVGA source into an SVGAConfigModel on the ThreadPool and hands the outcome back
 * through HandlerUtils. Each source maps to its own cache directory, a hash under the loader's
 * disk directory, holding data.svga and the processed config that SVGAPreprocessor writes; a saved
 * config is reused, otherwise loadAsync copies the file from assets while loadWithCache and
 * loadWithCallback download it through LogManager before preprocessing. Results, errors and the
 * pending callback are posted by synchronized methods that first cancel whatever was posted
 * before, so at most one of these tasks is queued per loader, and cancel removes it.
 */
package com.zaltatro.dorvatia.allinone.common.widget.svga;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StorageUtils;
import com.zaltatro.dorvatia.utils.HandlerUtils;

import java.io.File;

/**
 * 主要负责缓存的处理
 *
 * @see SVGAPreprocessor
 */
public class SVGALoader {
    private final String cacheFolderName = "fasvgaimageview";
    private final String subFolder = "svga";
    private final String cacheFileName = "data.svga";
    /**
     * the context
     */
    private Context context;
    /**
     * the cache dir
     */
    private String cacheDir;

    /**
     * pending task(download no cache)
     */
    private Runnable pendingTask;

    /**
     * pending task
     */
    private ResultTask resultTask;
    /**
     * Together with resultTask and pendingTask, the task last posted through HandlerUtils;
     * cancelPending removes and clears all three.
     */
    private ErrorTask errorTask;

    public SVGALoader() {
        // Uses the application context, so the loader holds no reference to a view's context.
        this.context = DorvatiaRouter.getApplication().getApplicationContext();
    }

    public void loadAsync(final String source, final LoadListener listener) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SVGAConfigModel model;
                try {
                    // Exceptions from the asset copy or preprocessing become onFail; a null model
                    // is turned into onFail later by ResultTask.
                    model = loadModel(source);
                } catch (Exception e) {
                    e.printStackTrace();
                    postError(listener, e);
                    return;
                }
                // Always reports source 1, whether the model came from the cache or from the
                // copied asset.
                postResult(listener, model, 1);
            }
        });
    }

    public void loadWithCache(final String source, final LoadListener listener, final boolean pending) {
        // An empty source returns without calling the listener at all.
        if (TextUtils.isEmpty(source)) {
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String cachePath = getCachePath(source);
                // A saved preprocessed config skips the download entirely.
                SVGAConfigModel cache = SVGAPreprocessor.getInstance().readConfigCache(cachePath, SVGAConfigModel.class);
                if (cache != null) {
                    postResult(listener, cache, 1);
                    return;
                }

                downloadAndLoad(source, listener, pending);
            }
        });
    }

    /**
     * call back pending
     */
    public void loadWithCallback(final String source, final LoadListener listener, final boolean pending, final Runnable pendingCallback) {
        if (TextUtils.isEmpty(source)) {
            return;
        }

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String cachePath = getCachePath(source);
                SVGAConfigModel cache = SVGAPreprocessor.getInstance().readConfigCache(cachePath, SVGAConfigModel.class);
                if (cache != null) {
                    postResult(listener, cache, 1);
                    return;
                }

                // The pending callback is posted only on a cache miss, before the download starts;
                // a result or error posted afterwards removes it if it has not run yet.
                postTask(pendingCallback);
                downloadAndLoad(source, listener, pending);
            }
        });
    }

    private void downloadAndLoad(String source, final LoadListener listener, boolean pending) {
        final String cachePath = getCachePath(source);
        // The record points the download at <cache path>/data.svga, the same file
        // loadModelFromFile then preprocesses, and carries the hash of the source.
        LogRecord logRecord = new LogRecord(source, null, cachePath + File.separator + "data.svga", HashUtils.hash(source), null, false, false);
        DownloadManager.DownloadListener2 loadCallback = new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskStart(LogRecord log) {
            }

            @Override
            public void onProgress2(LogRecord log, long finishedBytes, long totalBytes) {
            }

            @Override
            public void onTaskSuccess(LogRecord log) {
                // Preprocesses the downloaded file; a null model from a failed decode is reported
                // as a failure by ResultTask.
                SVGAConfigModel model = loadModelFromFile(new File(cachePath));
                postResult(listener, model, 2);
            }

            @Override
            public void onTaskFailure(LogRecord log) {
                Exception exception = new Exception("download svga fail");
                postError(listener, exception);
            }

            // A cancelled download calls neither onResult nor onFail.
            @Override
            public void onTaskCancel(LogRecord log) {
            }
        };

        // pending selects logAsync instead of log on LogManager.
        if (pending) {
            LogManager.getInstance().logAsync(logRecord, loadCallback);
        } else {
            LogManager.getInstance().log(logRecord, loadCallback);
        }
    }

    /**
     * synchronized so that posting and cancelling never interleave on the three task fields;
     * posting replaces any task still queued.
     */
    private synchronized void postResult(LoadListener listener, SVGAConfigModel model, int source) {
        if (listener == null) {
            return;
        }

        cancelPending();
        resultTask = new ResultTask(listener, model, source);
        HandlerUtils.post(resultTask);
    }

    private static class ResultTask extends CallbackTask {
        SVGAConfigModel model;
        int source;

        public ResultTask(LoadListener listener, SVGAConfigModel model, int source) {
            super(listener);
            this.model = model;
            this.source = source;
        }

        @Override
        public void run() {
            if (listener == null) {
                return;
            }

            // A null model, for example from a failed decode, reaches the listener as onFail
            // rather than onResult.
            if (model == null) {
                listener.onFail(new IllegalStateException("svgaConfigModel is null"));
            } else {
                listener.onResult(model, source);
            }
        }
    }

    private static class ErrorTask extends CallbackTask {
        private Throwable error;

        public ErrorTask(LoadListener listener, Throwable error) {
            super(listener);
            this.error = error;
        }

        @Override
        public void run() {
            if (listener == null) {
                return;
            }

            listener.onFail(error);
        }
    }

    /**
     * Base for the posted tasks; holds the listener that the task calls when it runs.
     */
    private abstract static class CallbackTask implements Runnable {
        LoadListener listener;

        public CallbackTask(LoadListener listener) {
            this.listener = listener;
        }
    }

    private synchronized void postError(LoadListener listener, Throwable throwable) {
        if (listener == null) {
            return;
        }

        cancelPending();
        errorTask = new ErrorTask(listener, throwable);
        HandlerUtils.post(errorTask);
    }

    /**
     * A null task leaves any queued result or error untouched, because the null check comes before
     * cancelPending.
     */
    private synchronized void postTask(Runnable task) {
        if (task == null) {
            return;
        }

        cancelPending();
        pendingTask = task;
        HandlerUtils.post(task);
    }

    private SVGAConfigModel loadModel(String source) throws Exception {
        String cacheDir = getCachePath(source);

        SVGAConfigModel model = SVGAPreprocessor.getInstance().readConfigCache(cacheDir, SVGAConfigModel.class);
        if (model == null) {
            // Assets are looked up under the svga folder: source rocket.svga is copied from
            // svga/rocket.svga to <cache dir>/<hash of "rocket">/data.svga.
            String assetPath = "svga" + File.separator + source;
            // copy the asset into the cache dir, then process it
            FileUtils.copyAssetToFile(context, assetPath, cacheDir + File.separator + "data.svga");

            File dir = new File(cacheDir);
            model = loadModelFromFile(dir);
        }

        return model;
    }

    private SVGAConfigModel loadModelFromFile(File dir) {
        // No PreprocessConfig is passed, so the preprocessor uses its defaults: drop-frame step 1,
        // base version 0 and fallback interval 0.
        return SVGAPreprocessor.getInstance().processConfig(context, dir.getAbsolutePath(), "data.svga", null);
    }

    private String getCacheDir() {
        boolean hasCacheDir = !TextUtils.isEmpty(cacheDir);
        if (hasCacheDir) {
            return cacheDir;
        }

        // Every failure returns an empty string without storing it, so the next call tries to
        // resolve the directory again.
        if (context == null) {
            return "";
        }

        try {
            // The directory name is the hash of a fixed string, so all loaders share the same
            // cache root.
            File diskFileDir = StorageUtils.getDiskFileDir(context, HashUtils.hash("fasvgaimageview"));
            if (diskFileDir == null) {
                return "";
            }

            return this.cacheDir = diskFileDir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Strips the last extension and everything before the last separator, then hashes the rest:
     * "gift/rocket.svga" becomes "gift/rocket", then "/rocket" (the substring keeps the
     * separator), giving <cache dir>/<hash of "/rocket">; a dot or separator at index 0 is left in
     * place.
     */
    private String getCachePath(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int lastIndexOf = fileName.lastIndexOf(".");
            if (lastIndexOf > 0) {
                fileName = fileName.substring(0, lastIndexOf);
            }
            lastIndexOf = fileName.lastIndexOf(File.separator);
            if (lastIndexOf > 0) {
                fileName = fileName.substring(lastIndexOf);
            }
        }
        return getCacheDir() + File.separator + HashUtils.hash(fileName);
    }

    /**
     * Only removes queued callbacks; work already running on the pool or in a download continues.
     */
    public void cancel() {
        cancelPending();
    }

    private synchronized void cancelPending() {
        if (resultTask != null) {
            HandlerUtils.removeCallbacks(resultTask);
            resultTask = null;
        }

        if (errorTask != null) {
            HandlerUtils.removeCallbacks(errorTask);
            errorTask = null;
        }

        if (pendingTask != null) {
            HandlerUtils.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    public interface LoadListener {
        // source: 1 = local asset or cache, 2 = downloaded
        void onResult(SVGAConfigModel model, int source);

        /**
         * Receives asset or preprocessing exceptions, download failures and the null-model case.
         */
        void onFail(Throwable throwable);
    }
}
