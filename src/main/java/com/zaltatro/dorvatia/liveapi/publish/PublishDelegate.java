package com.zaltatro.dorvatia.liveapi.publish;

import android.app.Activity;

import com.zaltatro.dorvatia.liveapi.shortvideo.PublishVideoSubHelper;

/**
 * The publishing side of the dynamic editor that the video publish goes through: the page, the
 * publish check helper it keeps, and the start of the video upload (held back while paused).
 */
public interface PublishDelegate {

    Activity getActivity();

    PublishVideoSubHelper getPublishListener();

    void setPublishListener(PublishVideoSubHelper listener);

    void setUploadPaused(boolean uploadPaused);

    void startVideoUpload();
}
