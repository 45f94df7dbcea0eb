/*
 * Implements DynamicApi with a new video edit delegate or photo publisher on each call. Upload
 * state comes from the shared ShortVideoUploadManager.
 */
package com.zaltatro.dorvatia.liveimpl.api;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.liveapi.publish.DynamicApi;
import com.zaltatro.dorvatia.liveapi.publish.DynamicEditDelegate;
import com.zaltatro.dorvatia.liveapi.publish.DynamicEditListener;
import com.zaltatro.dorvatia.liveapi.publish.PhotoPublisher;
import com.zaltatro.dorvatia.modul.dynamics.delegate.DynamicEditVideoDelegate;
import com.zaltatro.dorvatia.modul.dynamics.publish.PhotoPublisherImpl;
import com.zaltatro.dorvatia.modul.dynamics.ui.TopicInputHandler;
import com.zaltatro.dorvatia.modul.dynamics.ui.VideoSelectCallback;
import com.zaltatro.shortvideo.upload.ShortVideoUploadManager;

public class LiveDynamicApiImpl implements DynamicApi {

    @Override
    public DynamicEditDelegate getDynamicEditVideoDelegate(BaseActivity activity, DynamicEditListener dynamicEditListener, VideoSelectCallback videoSelectCallback, TopicInputHandler topicInputHandler) {
        // All four arguments are passed through unchanged, so each calling activity gets its own
        // delegate.
        return new DynamicEditVideoDelegate(activity, dynamicEditListener, videoSelectCallback, topicInputHandler);
    }

    @Override
    public PhotoPublisher getDynamicPhotoPublish() {
        return new PhotoPublisherImpl();
    }

    @Override
    public boolean isUploading() {
        // Asks the upload manager singleton, so the answer is not tied to any delegate or
        // publisher returned here.
        return ShortVideoUploadManager.getInstance().isUploading();
    }

}
