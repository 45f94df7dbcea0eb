/*
 * Fills one DownloadFileInfo through chained setters, each of which writes straight into the held
 * instance and returns the builder. build returns that same instance rather than a copy, so
 * calling a setter after build changes the info already handed out.
 */
package com.zaltatro.common.download;

import com.zaltatro.common.filemanager.downloadengine.DownloadFileInfo;

public class DownloadFileInfoBuilder {
    /**
     * Created once per builder; build makes no new DownloadFileInfo.
     */
    private final DownloadFileInfo info = new DownloadFileInfo();

    public DownloadFileInfoBuilder setKey(String key) {
        info.setKey(key);
        return this;
    }

    public DownloadFileInfoBuilder setTempPath(String tempPath) {
        info.setTempPath(tempPath);
        return this;
    }

    public DownloadFileInfoBuilder setUrls(String[] urls) {
        info.setUrls(urls);
        return this;
    }

    public DownloadFileInfoBuilder setHash(String hash) {
        info.setHash(hash);
        return this;
    }

    public DownloadFileInfoBuilder setSource(String source) {
        info.setSource(source);
        return this;
    }

    public DownloadFileInfoBuilder setExtension(String extension) {
        info.setExtension(extension);
        return this;
    }

    public DownloadFileInfoBuilder setHttps(boolean https) {
        info.setHttps(https);
        return this;
    }

    public DownloadFileInfoBuilder setPriority(int priority) {
        info.setPriority(priority);
        return this;
    }

    public DownloadFileInfoBuilder setRetryCount(int retryCount) {
        info.setRetryCount(retryCount);
        return this;
    }

    public DownloadFileInfo build() {
        return info;
    }
}
