package com.zaltatro.common.utils;

import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.MediaController;

public class MediaDelegate extends FileDownloader {
    private MediaController adapter;

    @Override
    public void init() {
        // The controller is created lazily on the first init. startTask and release do nothing before
        // that, or when the factory returns null.
        if (adapter == null) {
            adapter = AdapterManager.getFactory().getFileDownloadAdapter();
        }
        if (adapter != null) {
            adapter.start();
        }
    }

    @Override
    public void startTask(String url, DownloadCallback callback) {
        if (adapter != null) {
            adapter.loadMedia(url, callback);
        }
    }

    @Override
    public void release() {
        if (adapter != null) {
            adapter.stop();
        }
    }
}
