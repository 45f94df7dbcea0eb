/*
 * Value holder with no logic: the constructor sets both strings, and Java serialization copies
 * them whole across the process boundary.
 */
package com.zaltatro.dorvatia.core.modul.browser.entity;

import java.io.Serializable;

/**
 * 游戏apk下载状态经ipc回传给web进程：key为回调类型，data为json
 */
public class GameApkDownloadCallbackEntity implements Serializable {
    public String key;
    public String data;

    public GameApkDownloadCallbackEntity(String key, String data) {
        this.key = key;
        this.data = data;
    }
}
