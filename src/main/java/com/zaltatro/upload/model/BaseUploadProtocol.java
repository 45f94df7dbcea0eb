package com.zaltatro.upload.model;

/**
 * A request that sends (part of) one upload. It is built for the upload whose host, auth and ids
 * it uses; upload() sends it and returns the result.
 */
public abstract class BaseUploadProtocol {

    protected BaseUpload baseUpload;

    public BaseUploadProtocol(BaseUpload upload) {
        this.baseUpload = upload;
    }

    public abstract UploadInfo upload();
}
