package com.zaltatro.dorvatia.core.modul.browser.entity;

import com.zaltatro.dorvatia.core.modul.browser.helper.H5ResDownloadManager;

import java.util.List;

/**
 * web进程转来的H5资源下载进度事件
 */
public class H5DownloadEvent {
    public int code;
    public float progress;
    public String localId;
    public List<H5ResDownloadManager.ListenerEntry> listeners;

    public H5DownloadEvent(int code, float progress, String localId, List<H5ResDownloadManager.ListenerEntry> listeners) {
        this.code = code;
        this.progress = progress;
        this.localId = localId;
        this.listeners = listeners;
    }
}
