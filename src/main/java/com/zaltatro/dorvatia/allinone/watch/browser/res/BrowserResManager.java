package com.zaltatro.dorvatia.allinone.watch.browser.res;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaltatro.dorvatia.allinone.base.faresdownload.callback.DownloadCallback;
import com.zaltatro.dorvatia.core.modul.browser.helper.H5ResDownloadManager;

/**
 * Keeps the H5 pages' resource bundles in the local H5 resource cache: update downloads the
 * bundle at the given address into the file H5ResDownloadManager assigns to it, and tells the
 * callback the local path or the error.
 */
public class BrowserResManager {

    private static volatile BrowserResManager sInstance;

    public static BrowserResManager getInstance() {
        if (sInstance == null) {
            synchronized (BrowserResManager.class) {
                if (sInstance == null) {
                    sInstance = new BrowserResManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param tbundle            the bundle's download address
     * @param force              download again even when the cache already holds the bundle
     * @param allowMobileNetwork download on a mobile network too, not only on Wi-Fi
     */
    public void update(String tbundle, boolean force, boolean allowMobileNetwork, final DownloadCallback callback) {
        if (TextUtils.isEmpty(tbundle) || !(tbundle.startsWith("http://") || tbundle.startsWith("https://"))) {
            if (callback != null) {
                callback.onError(-1, "invalid bundle: " + tbundle);
            }
            return;
        }
        String localPath = H5ResDownloadManager.getInstance().resolveFilePair(tbundle, false, null).first;
        FileDownloader.getImpl().create(tbundle)
                .setPath(localPath)
                .setForceReDownload(force)
                .setWifiRequired(!allowMobileNetwork)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (callback != null) {
                            callback.onComplete(task.getTargetFilePath());
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (callback != null) {
                            callback.onError(-3, "paused");
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (callback != null) {
                            callback.onError(-2, e != null ? e.toString() : "download failed");
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // The same bundle is already being downloaded by another request.
                        if (callback != null) {
                            callback.onError(-4, "already downloading");
                        }
                    }
                })
                .start();
    }
}
