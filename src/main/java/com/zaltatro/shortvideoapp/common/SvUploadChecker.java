package com.zaltatro.shortvideoapp.common;

import com.zaltatro.shortvideo.upload.VideoUploader;

/**
 * What the short video uploader is doing now, for pages (and other processes, through the web
 * IPC) that must not start a second publish.
 */
public class SvUploadChecker {

    /** A video or photo publish is running. */
    public static boolean isPublishNow() {
        return VideoUploader.getInstance().isUploading();
    }

    /** A photo dynamic is being uploaded. */
    public static boolean isPhotoUploading() {
        return VideoUploader.getInstance().isPhotoUploading();
    }

    /** A publish outside the multi-video queue (one video, or photos) is running. */
    public static boolean isSingleVideoModePublishingNow() {
        return VideoUploader.getInstance().isVideoUploading();
    }
}
