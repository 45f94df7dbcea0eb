package com.zaltatro.shortvideo.media.base.ffmpeg;

/**
 * Callback of one media process (transcode, merge, clip): progress in percent while it runs, then
 * exactly one of onSuccess, onFail or onCancel.
 */
public interface IProcessCallback {

    void onProgress(int progress);

    void onSuccess();

    void onFail();

    void onCancel();
}
