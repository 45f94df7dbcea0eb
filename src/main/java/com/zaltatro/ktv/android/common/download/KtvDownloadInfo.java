/*
 * Wraps one file-download info object behind a getter and setter; it starts null, so readers must
 * allow for null until the setter has run.
 */
package com.zaltatro.ktv.android.common.download;

import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

/**
 * 伴奏下载的当前状态：包着文件下载引擎的下载信息（hash、大小、进度、临时路径、状态）。
 */
public class KtvDownloadInfo {
    private KGFileDownloadInfo kgFileDownloadInfo;

    public KGFileDownloadInfo getKgFileDownloadInfo() {
        return kgFileDownloadInfo;
    }

    public void setKgFileDownloadInfo(KGFileDownloadInfo kgFileDownloadInfo) {
        this.kgFileDownloadInfo = kgFileDownloadInfo;
    }
}
