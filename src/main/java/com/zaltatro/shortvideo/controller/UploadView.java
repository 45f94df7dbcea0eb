package com.zaltatro.shortvideo.controller;

import android.os.Bundle;

/**
 * The progress panel that VideoUploader reports a publish to. onUploadStep gets every step with
 * the overall progress; the panel shows itself on attach and hides on detach.
 */
public interface UploadView {

    void onUploadStep(int step, int progress, Bundle data);

    boolean isUploading();

    void showProgress();

    void hideProgress();

    /**
     * Releases what the panel holds (event bus registration); called once it is detached for good.
     */
    void unregister();
}
