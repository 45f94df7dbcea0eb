package com.zaltatro.dorvatia.allinone.base.famediabase.core.download;

/**
 * Fetches the files (models, media) a base module needs, through whatever download machinery the
 * host app offers: a module calls init, then download for each url, and release when it is done.
 * The host's subclass starts the actual transfer in startTask and reports the local path or the
 * failure to the callback.
 */
public abstract class FileDownloader {

    /** Prepares the downloader before the first download. */
    public abstract void init();

    /** Starts fetching url; the outcome goes to callback. */
    protected abstract void startTask(String url, DownloadCallback callback);

    /** Frees what init and the downloads took. */
    public abstract void release();

    public void download(String url, DownloadCallback callback) {
        startTask(url, callback);
    }

    public interface DownloadCallback {
        /** The file is at path. */
        void onSuccess(String path);

        void onFailure();
    }
}
