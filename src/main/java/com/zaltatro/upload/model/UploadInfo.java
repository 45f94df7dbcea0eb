/*
 * Read-only view of an upload's completion, link, status code and error.
 */
package com.zaltatro.upload.model;

public interface UploadInfo {
    boolean isCompleted();
    String getLink();
    int getUploadStatus();
    Throwable getThrowable();
}
