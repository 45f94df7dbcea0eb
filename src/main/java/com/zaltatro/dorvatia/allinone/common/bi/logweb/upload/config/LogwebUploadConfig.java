package com.zaltatro.dorvatia.allinone.common.bi.logweb.upload.config;

/**
 * Settings of the log-web uploader: where failed batches are kept, how many, and how they are
 * sent again.
 */
public class LogwebUploadConfig {

    /** Folder under the app's files dir holding one file per failed batch. */
    public String getFailedDirName() {
        return "logweb_failed";
    }

    /** Oldest batches are dropped beyond this count. */
    public int getMaxFailedBatches() {
        return 20;
    }

    /** How many kept batches one uploadFailedBatch call sends at most. */
    public int getBatchesPerUpload() {
        return 5;
    }

    /** Index of the statistics url the batches go to. */
    public int getUrlIndex() {
        return 0;
    }

    public boolean isEncrypt() {
        return true;
    }
}
