/*
 * Uploads one file to the user-audio bucket through BssUploader and turns its outcome into exactly
 * one call on SingleFileUploadCallback, run on the main thread. upload builds a file request,
 * attaches a listener and executes it. The listener sends errors to onNetworkError or onFail, and
 * a success to onSuccess, unless the result is missing or not ok, which also ends in onFail.
 */
package com.zaltatro.dorvatia.core.modul.user.recorder.upload;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.upload.BusinessType;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadError;
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploader;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadListener;
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadResult;
import com.zaltatro.dorvatia.allinone.watch.upload.callback.SingleFileUploadCallback;
import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadResult;

/**
 * Uploads a recorded voice file to the users' audio bucket; the result reaches the callback on
 * the main thread.
 */
public class VoiceUploader {

    /**
     * Shared by every instance; each outcome is reposted here so the callback runs on the main
     * thread, whichever thread the uploader reports from.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void upload(String filePath, final SingleFileUploadCallback callback) {
        // Final so the success path can hand the same bucket to SingleFileUploadResult.wrap.
        final String bucket = BusinessType.FX_USER_AUDIO_BUCKET;
        BssUploader.newFileBuilder()
                .setBucket(bucket)
                .setFilePath(filePath)
                .setListener(new UploadListener() {
                    @Override
                    public void onError(final BssUploadError uploadError) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // Network errors get their own callback with no details; all
                                // others pass the failing step, the message and the error code as
                                // text.
                                if (uploadError.isNetworkError()) {
                                    callback.onNetworkError();
                                } else {
                                    callback.onFail(uploadError.getStep(), uploadError.getErrorMsg(),
                                            String.valueOf(uploadError.getErrorCode()));
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final UploadResult result) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // A reported success can still fail: a null result gives onFail(0,
                                // "", ""), and code 403 with subCode 2 gives onFail(403, "",
                                // "403_2").
                                if (result == null || !result.ok) {
                                    int code = result != null ? result.code : 0;
                                    callback.onFail(code, "", result != null ? code + "_" + result.subCode : "");
                                    return;
                                }
                                callback.onSuccess(SingleFileUploadResult.wrap(bucket, result));
                            }
                        });
                    }
                })
                .execute();
    }
}
