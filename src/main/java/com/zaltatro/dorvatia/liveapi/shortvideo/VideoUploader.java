package com.zaltatro.dorvatia.liveapi.shortvideo;

/**
 * The short video upload queue of the app; startUpload works off the waiting uploads.
 */
public interface VideoUploader {

    void startUpload();
}
