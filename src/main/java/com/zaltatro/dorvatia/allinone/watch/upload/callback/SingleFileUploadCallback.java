package com.zaltatro.dorvatia.allinone.watch.upload.callback;

import com.zaltatro.dorvatia.allinone.watch.upload.entity.SingleFileUploadResult;

/**
 * Result of the upload of one file: the stored file, a refusal (status, text and error code of
 * the upload service) or a network failure.
 */
public interface SingleFileUploadCallback {

    void onSuccess(SingleFileUploadResult result);

    void onFail(int status, String errorMsg, String errorCode);

    void onNetworkError();
}
