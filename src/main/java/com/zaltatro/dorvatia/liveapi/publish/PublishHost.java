package com.zaltatro.dorvatia.liveapi.publish;

import android.app.Activity;

import com.zaltatro.dorvatia.liveapi.shortvideo.PublishVideoSubHelper;

/**
 * The page a dynamic's video is published from: its activity, the publish check helper it keeps
 * for later attempts, and the start of the video upload once the check has passed.
 */
public interface PublishHost {

    /**
     * Null once the page is gone; nothing is published then.
     */
    Activity getActivity();

    PublishVideoSubHelper getPublishVideoSubHelper();

    void setPublishVideoSubHelper(PublishVideoSubHelper helper);

    /**
     * Starts the upload of the enqueued session; isPreUpload is true when the file may go up
     * before the dynamic itself is sent.
     */
    void startUpload2(boolean isPreUpload);
}
