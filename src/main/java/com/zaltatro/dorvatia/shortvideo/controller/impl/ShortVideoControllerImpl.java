package com.zaltatro.dorvatia.shortvideo.controller.impl;

import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.shortvideo.controller.ShortVideoController;
import com.zaltatro.shortvideo.controller.publish.UploadProgressView;
import com.zaltatro.shortvideo.upload.VideoUploader;

/**
 * The upload panel of the main page: a progress view in the given layout, attached to the
 * uploader so that it shows the running upload.
 */
public class ShortVideoControllerImpl implements ShortVideoController {
    private final UploadProgressView progressView;
    private boolean showing;

    public ShortVideoControllerImpl(RelativeLayout parent) {
        this.progressView = new UploadProgressView(parent);
    }

    @Override
    public void show() {
        VideoUploader.getInstance().attachController(progressView);
        showing = true;
    }

    @Override
    public void hide() {
        progressView.hideProgress();
        showing = false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void release() {
        if (VideoUploader.getInstance().getController() == progressView) {
            VideoUploader.getInstance().detachController();
        } else {
            progressView.hideProgress();
            progressView.unregister();
        }
        showing = false;
    }
}
