package com.zaltatro.upload.listener;

import com.zaltatro.upload.model.BaseUpload;

/**
 * Events of one upload. Every callback does nothing here; a listener overrides the events it
 * needs. The engine reports the outcome with onSuccess or onFailed and then onFinished.
 */
public abstract class UploadListener {

    public void onAdded(BaseUpload upload) {
    }

    public void onWaiting(BaseUpload upload) {
    }

    public void onStart(BaseUpload upload) {
    }

    public void onResume(BaseUpload upload) {
    }

    public void onProgress(BaseUpload upload, float progress, float uploadSpeed) {
    }

    public void onCancel(BaseUpload upload) {
    }

    public void onRemoved(BaseUpload upload) {
    }

    public void onError(BaseUpload upload, boolean fromServer, String msg, int code) {
    }

    public void onSuccess(BaseUpload upload) {
    }

    public void onFailed(BaseUpload upload, boolean isNetwork, String msg, int code) {
    }

    public void onFinished(BaseUpload upload) {
    }

    public void onComplete(BaseUpload upload) {
    }
}
