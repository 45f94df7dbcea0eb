package com.zaltatro.dorvatia.shortvideo.upload;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssChunkCompleteResponse;

/**
 * Reply to uploading a short video cover image in one request: error_code and status, and the bss file name and hash in data.
 */
public class ImgUploadResponse implements BaseEntity {
    private int error_code;
    private int status;
    private BssChunkCompleteResponse data;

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

    public BssChunkCompleteResponse getData() {
        return this.data;
    }

    public void setData(BssChunkCompleteResponse data) {
        this.data = data;
    }
}
