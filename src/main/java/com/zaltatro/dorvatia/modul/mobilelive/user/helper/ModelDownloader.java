/*
 * FileDownloader that fetches model files into a cache subfolder through LogManager's async
 * download and reports the saved path back. startTask files the caller's DownloadCallback in
 * wait4Download under a key hashed from the URL. The listener's success, cancel and failure
 * branches each look that key up, call the callback and remove it. init and release only write
 * debug logs.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;

import java.util.HashMap;
import java.util.Map;

public class ModelDownloader extends FileDownloader {

    /**
     * Plain HashMap shared between startTask and the listener callbacks, keyed by the MD5 of a
     * fixed prefix plus the URL.
     */
    private Map<String, DownloadCallback> wait4Download = new HashMap<>();

    @Override
    public void init() {
        if (AppLog.isDebug()) {
            AppLog.d("SingCheckManager", "FxFABaseFileDownloaderImpl - init() ");
        }
    }

    @Override
    public void startTask(String url, DownloadCallback callback) {
        if (AppLog.isDebug()) {
            AppLog.d("SingCheckManager", "FxFABaseFileDownloaderImpl - startTask : " + url);
        }
        String key = Md5Encoder.encode("fx_fabase_resource" + ":" + url);
        // A second startTask for the same URL before the first finishes overwrites the earlier
        // callback. The first completion then notifies only the newer callback and removes the
        // entry, so later completions find nothing and return.
        wait4Download.put(key, callback);
        // The file name is the URL's MD5 plus .KGmodel, so the same URL always maps to the same
        // destination file.
        String destPath = buildResourcePath(Md5Encoder.encode(url) + ".KGmodel");
        LogRecord record = new LogRecord(url, key, destPath, key, "KGmodel", false, false, 0);
        LogManager.getInstance().setIntValue(key, 14);
        LogManager.getInstance().logAsync(record, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskStart(LogRecord record) {
                if (AppLog.isDebug()) {
                    AppLog.d("SingCheckManager", "download - onStart");
                }
            }

            @Override
            public void onProgress2(LogRecord record, long soFarBytes, long totalBytes) {
                if (AppLog.isDebug()) {
                    AppLog.d("SingCheckManager", "onProgress , soFarBytes: " + soFarBytes + " , totalBytes :" + totalBytes);
                }
            }

            @Override
            public void onTaskSuccess(LogRecord record) {
                if (AppLog.isDebug()) {
                    AppLog.d("SingCheckManager", "onComplete");
                }
                // The callback runs before removal, so a callback that throws leaves its entry in
                // the map.
                DownloadCallback callback = wait4Download.get(key);
                if (callback == null) {
                    return;
                }
                callback.onSuccess(destPath);
                wait4Download.remove(key);
            }

            @Override
            public void onTaskCancel(LogRecord record) {
                if (AppLog.isDebug()) {
                    AppLog.d("SingCheckManager", "download - onStop");
                }
                // A cancel is reported to the caller as an ordinary failure.
                DownloadCallback callback = wait4Download.get(key);
                if (callback == null) {
                    return;
                }
                callback.onFailure();
                wait4Download.remove(key);
            }

            @Override
            public void onTaskFailure(LogRecord record) {
                if (AppLog.isDebug()) {
                    AppLog.d("SingCheckManager", "download - onError");
                }
                DownloadCallback callback = wait4Download.get(key);
                if (callback == null) {
                    return;
                }
                callback.onFailure();
                wait4Download.remove(key);
            }
        });
    }

    @Override
    public void release() {
        if (AppLog.isDebug()) {
            AppLog.d("SingCheckManager", "FxFABaseFileDownloaderImpl - release() ");
        }
    }

    private String buildResourcePath(String fileName) {
        // Joins the directory CacheDirUtils returns for the true flag with /fx_fabase_resource/
        // and the file name; nothing here creates the folder.
        return CacheDirUtils.getCacheDirPath(AppRuntime.getContext(), true) + "/" + "fx_fabase_resource" + "/" + fileName;
    }

}
