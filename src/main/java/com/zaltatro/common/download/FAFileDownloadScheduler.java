package com.zaltatro.common.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files one task at a time per scheduler thread pool: the file is written next to its
 * path (".part") and moved there once complete and, when the task names a hash, once its MD5
 * matches. The callback hears of it on the main thread.
 */
public class FAFileDownloadScheduler {

    /** The task has no url or no path. */
    public static final int ERROR_BAD_TASK = 1;
    /** The server answered with an error status or no body. */
    public static final int ERROR_HTTP = 2;
    /** Reading from the network or writing the file failed. */
    public static final int ERROR_IO = 3;
    /** The file downloaded does not have the task's hash. */
    public static final int ERROR_HASH = 4;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Call> running = new HashMap<>();

    /** What a download went through; every method does nothing unless overridden. */
    public abstract static class DownloadCallback {
        public void onStart() {
        }

        /** The download was cancelled. */
        public void onStop() {
        }

        public void onProgress(long downloadedSize, long sizeSum) {
        }

        public void onComplete() {
        }

        public void onError(int errorCode) {
        }
    }

    public void download(final DownloadTask task, final DownloadCallback callback) {
        if (task == null || TextUtils.isEmpty(task.getUrl()) || TextUtils.isEmpty(task.getPath())) {
            post(callback, new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_BAD_TASK);
                }
            });
            return;
        }
        final Call call = CLIENT.newCall(new Request.Builder().url(task.getUrl()).build());
        synchronized (running) {
            running.put(task.getKey(), call);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final int result = fetch(task, call, callback);
                synchronized (running) {
                    if (running.get(task.getKey()) == call) {
                        running.remove(task.getKey());
                    }
                }
                post(callback, new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            callback.onStop();
                        } else if (result == 0) {
                            callback.onComplete();
                        } else {
                            callback.onError(result);
                        }
                    }
                });
            }
        });
    }

    /** Stops the download of the task with this key; its callback hears onStop. */
    public void cancel(String key) {
        Call call;
        synchronized (running) {
            call = running.remove(key);
        }
        if (call != null) {
            call.cancel();
        }
    }

    /** 0 when the file is in place, else the error code. */
    private int fetch(DownloadTask task, Call call, final DownloadCallback callback) {
        post(callback, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        File target = new File(task.getPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return ERROR_IO;
        }
        File part = new File(task.getPath() + ".part");
        InputStream in = null;
        OutputStream out = null;
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return ERROR_HTTP;
            }
            final long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            long lastPosted = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // At most about a hundred progress reports a file.
                if (total > 0 && (done - lastPosted >= total / 100 || done == total)) {
                    lastPosted = done;
                    final long now = done;
                    post(callback, new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(now, total);
                        }
                    });
                }
            }
            out.close();
            out = null;
            if (!TextUtils.isEmpty(task.getHash()) && !task.getHash().equalsIgnoreCase(HashUtils.getFileMd5(part))) {
                return ERROR_HASH;
            }
            if (target.exists() && !target.delete()) {
                return ERROR_IO;
            }
            return part.renameTo(target) ? 0 : ERROR_IO;
        } catch (IOException e) {
            return ERROR_IO;
        } finally {
            close(in);
            close(out);
            if (part.exists()) {
                part.delete();
            }
        }
    }

    private void post(DownloadCallback callback, Runnable runnable) {
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // the download has already ended
            }
        }
    }
}
