package com.zaltatro.dorvatia.shortvideo.upload;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkInitUploadResponse;

/**
 * Reply to starting a chunked short video upload: error_code and status, and the upload id,
 * host and bss file name in data.
 */
public class InitUploadResponse implements BaseEntity {
    private int error_code;
    private int status;
    private BssChunkInitUploadResponse data;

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

    public BssChunkInitUploadResponse getData() {
        return this.data;
    }

    public void setData(BssChunkInitUploadResponse data) {
        this.data = data;
    }
}
