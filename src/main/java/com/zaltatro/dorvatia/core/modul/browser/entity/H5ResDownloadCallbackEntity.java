/*
 * Same shape as the game apk callback value: two strings set once by the constructor and copied
 * whole by Java serialization between processes.
 */
package com.zaltatro.dorvatia.core.modul.browser.entity;

import java.io.Serializable;

/**
 * H5资源下载状态经ipc回传给web进程：key为回调类型，data为json
 */
public class H5ResDownloadCallbackEntity implements Serializable {
    public String key;
    public String data;

    public H5ResDownloadCallbackEntity(String key, String data) {
        this.key = key;
        this.data = data;
    }
}
