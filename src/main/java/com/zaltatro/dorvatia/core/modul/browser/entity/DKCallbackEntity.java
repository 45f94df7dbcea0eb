/*
 * Carries one download event across processes as a serializable value; the constructor used
 * decides whether progress or isSuccess is set, and the other field keeps its default of 0 or
 * false.
 */
package com.zaltatro.dorvatia.core.modul.browser.entity;

import java.io.Serializable;

/**
 * 下载监听事件经ipc回传给web进程：key为事件名(onStart/onProgress/onError/onComplete)
 */
public class DKCallbackEntity implements Serializable {
    public String key;
    public int progress;
    public boolean isSuccess;

    public DKCallbackEntity(String key) {
        this.key = key;
    }

    public DKCallbackEntity(String key, int progress) {
        this.key = key;
        this.progress = progress;
    }

    public DKCallbackEntity(String key, boolean isSuccess) {
        this.key = key;
        this.isSuccess = isSuccess;
    }
}
