/*
 * Contract for starting BSS uploads as Rx streams of UploadResult, with or without a
 * caller-supplied entity source, plus a hook that reports progress, sizes or a BssUploadError.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import rx.Observable;

public interface BssUploadService {
    Observable<UploadResult> startUpload(UploadRequest request, BssUploadParams params);

    Observable<UploadResult> startUploadWithListener(UploadRequest request,
                                                     BssUploadParams params, BssUploader.EntitySource entity);

    void onUploadProgress(UploadRequest request, BssUploadParams params, boolean onProgress, long currentSize, long totalSize, BssUploadError error);

}
