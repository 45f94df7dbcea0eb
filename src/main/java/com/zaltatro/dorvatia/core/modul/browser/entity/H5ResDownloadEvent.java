/*
 * Bundles one progress report of an H5 resource download: a result code, a float progress, the
 * download's local id and the listener entries of the pages waiting on it, all public and set by
 * the constructor.
 */
package com.zaltatro.dorvatia.core.modul.browser.entity;

import com.zaltatro.dorvatia.core.modul.browser.helper.H5ResDownloadManager;

import java.util.List;

/**
 * H5资源下载进度事件：下载所在进程发出，并以"H5DownloadEvent"转给web进程
 */
public class H5ResDownloadEvent {
    public int code;
    public float progress;
    public String localId;
    public List<H5ResDownloadManager.ListenerEntry> listeners;

    public H5ResDownloadEvent(int code, float progress, String localId, List<H5ResDownloadManager.ListenerEntry> listeners) {
        this.code = code;
        this.progress = progress;
        this.localId = localId;
        this.listeners = listeners;
    }

    /**
     * 关注此次下载的第一个页面，没有时为null
     */
    public H5ResDownloadManager.ListenerEntry getListener() {
        // A null or empty list yields null, so callers must check the result; otherwise only the
        // first entry is returned and later listeners are not reached through this getter.
        return listeners != null && !listeners.isEmpty() ? listeners.get(0) : null;
    }
}
