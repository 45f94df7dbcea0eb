package com.zaltatro.common.filemanager.downloadengine;

/**
 * Where a finished download is saved and how the task runs. Built by DownloadOptionBuilder.
 */
public class DownloadOption {
    private String savePath;
    private int mode;
    private boolean enabled;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
