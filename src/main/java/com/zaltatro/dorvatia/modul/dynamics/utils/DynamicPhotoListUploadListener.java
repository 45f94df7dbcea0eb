package com.zaltatro.dorvatia.modul.dynamics.utils;

/**
 * Outcome of uploading the photos of a dynamic one by one: each finished item, then either the
 * joined ids and urls of all photos or the failure.
 */
public interface DynamicPhotoListUploadListener {
    /**
     * A photo in the list has no local path.
     */
    void onItemUploadPathEmpty();

    /**
     * index is zero-based; totalCount is the size of the list.
     */
    void onUploadItemSuccess(int index, int totalCount);

    void onUploadComplete(String photoIds, String photoUrls);

    void onUploadFail(Integer errorCode, String errorType);
}
