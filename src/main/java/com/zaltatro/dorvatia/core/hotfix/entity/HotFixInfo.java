package com.zaltatro.dorvatia.core.hotfix.entity;

/**
 * The patch the upgrade check offers: its id and level, where to download it, the file's hash
 * and the app version it is for. patchId 0 means no patch was offered.
 */
public class HotFixInfo {
    private int patchId;
    private String downLoadUrl;
    private int patchLevel;
    private String fileHash;
    private int appversion;

    public int getPatchId() {
        return patchId;
    }

    public void setPatchId(int patchId) {
        this.patchId = patchId;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public int getPatchLevel() {
        return patchLevel;
    }

    public void setPatchLevel(int patchLevel) {
        this.patchLevel = patchLevel;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public int getAppversion() {
        return appversion;
    }

    public void setAppversion(int appversion) {
        this.appversion = appversion;
    }
}
