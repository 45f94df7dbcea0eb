/*
 * Receives the final outcome of an upload: either a BssUploadError or a successful UploadResult.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

public interface UploadListener
{
    void onError(BssUploadError uploadError);

    void onSuccess(UploadResult result);
}
