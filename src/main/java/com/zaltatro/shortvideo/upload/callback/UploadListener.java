package com.zaltatro.shortvideo.upload.callback;

/**
 * Progress of a short-video upload session as the uploader reports it to its views: the overall
 * percentage while running, then either completion or an error code.
 */
public interface UploadListener {
    void onProgress(int progress);

    void onComplete();

    /**
     * errorCode is Integer.MIN_VALUE when the failure carried no code.
     */
    void onError(int errorCode);
}
