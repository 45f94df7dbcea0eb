/*
 * Holds one downloadable resource: its URL, zip file path, unpacked directory path and a ready
 * flag. Getters return "" in place of null, so callers can compare and build paths without null
 * checks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.model;

public class DownloadResource {
    private String url = "";
    private String zipPath = "";
    private String dirPath = "";
    /**
     * Starts true, so an entry counts as ready unless a download has marked it pending.
     */
    private boolean ready = true;

    public DownloadResource(String url, String zipPath, String dirPath) {
        this.url = url;
        this.zipPath = zipPath;
        this.dirPath = dirPath;
    }

    public String getUrl() {
        if (url == null) {
            return "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZipPath() {
        if (zipPath == null) {
            return "";
        }
        return zipPath;
    }

    public String getDirPath() {
        if (dirPath == null) {
            return "";
        }
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }


    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
