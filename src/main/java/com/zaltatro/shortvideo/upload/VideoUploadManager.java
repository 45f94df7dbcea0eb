package com.zaltatro.shortvideo.upload;

/**
 * The short video upload queue as the live modules see it (ShortVideoApi.getVideoUploader):
 * startUpload works off the waiting sessions through VideoUploader, as a new upload (not a
 * pre-upload).
 */
public class VideoUploadManager implements com.zaltatro.dorvatia.liveapi.shortvideo.VideoUploader {

    private static class InstanceHolder {
        private static final VideoUploadManager INSTANCE = new VideoUploadManager();
    }

    public static VideoUploadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VideoUploadManager() {
    }

    @Override
    public void startUpload() {
        // A pre-upload that waits at its block point (the merged video) runs no more: it is taken
        // on from there (the uploader reruns its task past the block).
        if (VideoUploader.getInstance().isTaskWaiting()) {
            VideoUploader.getInstance().onUploadCompleted();
        }
        VideoUploader.getInstance().startUpload2(false);
    }
}
