/*
 * Holds the parsed answer to uploading one chunk: error_code and status as ints, 0 until set, and
 * the chunk result in data, null until set.
 */
package com.zaltatro.dorvatia.shortvideo.upload;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkUploadResponse;

/**
 * Reply to uploading one part of a chunked short video upload.
 */
public class UploadResponse implements BaseEntity {
    private int error_code;
    private int status;
    /**
     * Only the type of data sets this reply apart from the init and complete replies, which have
     * the same two int fields.
     */
    private BssChunkUploadResponse data;

    public int getError_code() {
        return this.error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BssChunkUploadResponse getData() {
        return this.data;
    }

    public void setData(BssChunkUploadResponse data) {
        this.data = data;
    }
}
