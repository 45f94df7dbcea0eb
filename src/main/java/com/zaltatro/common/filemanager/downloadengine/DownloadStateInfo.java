package com.zaltatro.common.filemanager.downloadengine;

import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;

/**
 * A state change of a download task; the error code is set for FILE_DOWNLOAD_STATE_FAILED
 * (0 when no code is known).
 */
public class DownloadStateInfo {
    private final FileDownloadState state;
    private final int errorCode;

    public DownloadStateInfo(FileDownloadState state, int errorCode) {
        this.state = state;
        this.errorCode = errorCode;
    }

    public FileDownloadState getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
