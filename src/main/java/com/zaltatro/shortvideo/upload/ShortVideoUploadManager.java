package com.zaltatro.shortvideo.upload;

import com.zaltatro.dorvatia.shortvideo.controller.ShortVideoController;

/**
 * Keeps the short-video upload controller that the main page shows, and answers whether an upload
 * is running (from VideoUploader).
 */
public class ShortVideoUploadManager {

    private static class InstanceHolder {
        private static final ShortVideoUploadManager INSTANCE = new ShortVideoUploadManager();
    }

    public static ShortVideoUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ShortVideoController uploadView;

    private ShortVideoUploadManager() {
    }

    public boolean isUploading() {
        return VideoUploader.getInstance().isUploading();
    }

    public synchronized boolean hasUploadView() {
        return uploadView != null;
    }

    public synchronized void setUploadView(ShortVideoController uploadView) {
        this.uploadView = uploadView;
    }

    /**
     * Drops the controller when the main page goes away, so the manager does not keep its views.
     */
    public synchronized void release() {
        uploadView = null;
    }
}
