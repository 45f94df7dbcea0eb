package com.zaltatro.dorvatia.modul.dynamics.utils;

/**
 * Outcome of uploading the photos of a dynamic being edited: progress as uploaded count of total,
 * then either the uploaded file names or the failure.
 */
public interface PhotoUploadListener {
    void onProgress(int currentProgress, int totalProgress);

    /**
     * A photo in the list has no local path.
     */
    void onItemUploadPathEmpty();

    /**
     * fileWithSize carries the same files with their sizes.
     */
    void onUploadSuccess(String fileNames, String fileWithSize);

    void onUploadFail(Integer errorCode, String errorType);
}
