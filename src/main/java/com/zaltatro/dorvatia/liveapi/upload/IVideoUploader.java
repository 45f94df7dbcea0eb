package com.zaltatro.dorvatia.liveapi.upload;

/**
 * The short video uploader as other modules see it (VideoUploader implements it).
 */
public interface IVideoUploader {

    /** Stops the running upload and clears its progress; answers the running task's cancel result, else true. */
    boolean stopUpload();
}
