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
        VideoUploader.getInstance().startUpload2(false);
    }
}
