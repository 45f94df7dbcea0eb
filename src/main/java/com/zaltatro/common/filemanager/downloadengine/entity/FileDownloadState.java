package com.zaltatro.common.filemanager.downloadengine.entity;

/**
 * State of a file download; its ordinal is the int the download callbacks pass.
 */
public enum FileDownloadState {
    FILE_DOWNLOAD_STATE_NONE,
    FILE_DOWNLOAD_STATE_DOWNLOADING,
    FILE_DOWNLOAD_STATE_STOP,
    FILE_DOWNLOAD_STATE_SUCCEEDED,
    FILE_DOWNLOAD_STATE_FAILED;

    /**
     * The state with that ordinal; NONE for a value out of range.
     */
    public static FileDownloadState stateOf(int state) {
        FileDownloadState[] states = values();
        return state >= 0 && state < states.length ? states[state] : FILE_DOWNLOAD_STATE_NONE;
    }
}
