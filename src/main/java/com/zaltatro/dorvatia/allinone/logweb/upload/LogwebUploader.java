/*
 * Keeps JSON log batches that could not be sent, one file per batch in a folder under the app's
 * files directory, and sends them again later. saveFailedBatch deletes the oldest files so the
 * number kept stays at most the configured maximum, then writes the new batch under a
 * millisecond-timestamp name. uploadFailedBatch runs uploadNow on the task executor, which reads
 * the files in name order, sends each through StatisticsFacade and deletes those that go through.
 * File listing and saving share this object's lock.
 */
package com.zaltatro.dorvatia.allinone.logweb.upload;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.logweb.upload.config.LogwebUploadConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsFacade;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps log batches that failed to upload, one file each, and sends them again later through the
 * statistics batch channel; a batch that goes through is deleted.
 */
public class LogwebUploader {

    private static final String TAG = "LogwebUploader";

    /**
     * Volatile so getInstance, which is not synchronized, sees the instance made by init.
     */
    private static volatile LogwebUploader sInstance;

    private final File failedDir;
    private final LogwebUploadConfig config;
    private volatile boolean uploading;

    private LogwebUploader(Context context, LogwebUploadConfig config) {
        this.config = config;
        // The folder is only created when the first batch is saved.
        this.failedDir = new File(context.getFilesDir(), config.getFailedDirName());
    }

    /** The first call wins; later calls keep the existing uploader. */
    public static synchronized void init(Context context, LogwebUploadConfig config) {
        if (sInstance == null && context != null) {
            // Keeps the application context where there is one, and falls back to a default config
            // when none is given.
            sInstance = new LogwebUploader(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    config != null ? config : new LogwebUploadConfig());
        }
    }

    /** Null before init. */
    public static LogwebUploader getInstance() {
        return sInstance;
    }

    /** Keeps a batch that could not be sent. */
    public synchronized void saveFailedBatch(JSONArray batch) {
        // Null or empty batches are not written, so every file holds at least one entry.
        if (batch == null || batch.length() == 0) {
            return;
        }
        if (!failedDir.exists() && !failedDir.mkdirs()) {
            return;
        }
        File[] files = sortedFiles();
        // Deletes the oldest files so that, with the new one added, at most the maximum remain;
        // for example, with a maximum of 5 and 7 files, indexes 0 to 2 are deleted, leaving 4 plus
        // the new one.
        for (int i = 0; files != null && i <= files.length - config.getMaxFailedBatches(); i++) {
            files[i].delete();
        }
        // Timestamp names sort in write order while they have the same number of digits, which
        // sortedFiles relies on.
        File out = new File(failedDir, System.currentTimeMillis() + ".json");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            fos.write(batch.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            AppLog.error(TAG, "save failed batch: " + e);
        } finally {
            closeQuietly(fos);
        }
    }

    /** Sends up to config.getBatchesPerUpload() kept batches, oldest first, off the main thread. */
    public void uploadFailedBatch() {
        // Skips the call while an earlier run is queued or working.
        if (uploading) {
            return;
        }
        uploading = true;
        TaskExecutor.postOnExecutor(0, new Runnable() {
            @Override
            public void run() {
                try {
                    uploadNow();
                } finally {
                    // Cleared in finally, so a failure inside uploadNow still allows later
                    // uploads.
                    uploading = false;
                }
            }
        });
    }

    private void uploadNow() {
        File[] files;
        synchronized (this) {
            // The listing is taken under the lock, so it cannot run while a save is deleting or
            // writing files.
            files = sortedFiles();
        }
        if (files == null) {
            return;
        }
        int sent = 0;
        for (File file : files) {
            if (sent >= config.getBatchesPerUpload()) {
                break;
            }
            // Counted before reading, so unreadable files also use up the per-call allowance.
            sent++;
            JSONArray batch = read(file);
            if (batch == null) {
                // A file that cannot be read or parsed is deleted rather than retried.
                file.delete();
                continue;
            }
            if (StatisticsFacade.trySendBatch(batch, config.getUrlIndex(), 0, config.isEncrypt())) {
                file.delete();
            } else {
                // The channel is down; the rest waits for the next call.
                break;
            }
        }
    }

    private File[] sortedFiles() {
        File[] files = failedDir.listFiles();
        // Returns null rather than an empty array, and callers treat both cases the same.
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return files;
    }

    private static JSONArray read(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // Sized to the file's length; reading stops early at end of stream, and only the bytes
            // read are parsed.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = fis.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new JSONArray(new String(data, 0, off, "UTF-8"));
        } catch (Exception e) {
            // Any read or parse error gives null, which uploadNow treats as a file to discard.
            return null;
        } finally {
            closeQuietly(fis);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
