/*
 * Callback giving a transfer's downloaded and total counts under a key.
 */
package com.zaltatro.yusheng.allinone.adapter.contract;

/**
 * 进度回调接口
 */
public interface ProgressListener {
    void onProgress(String key, long downloaded, long total);
}
