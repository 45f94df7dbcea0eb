package com.zaltatro.common.msgcenter.entity;

/**
 * Result of a BSS file upload: status 1 is success, -1 a missing file, 0 a failed request or
 * reply; data holds what the server stored.
 */
public class UploadResult {
    private int status;
    private int errorCode;
    private final Data data = new Data();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public String getErrorMsg() {
        return "status:" + status + " error_code:" + errorCode;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String bucket;
        private String filename;
        private String hash;
        private String etag;

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getHash() {
            return hash;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        /**
         * The stored file's name, which messages carry as its address.
         */
        public String getUrl() {
            return filename;
        }
    }
}
