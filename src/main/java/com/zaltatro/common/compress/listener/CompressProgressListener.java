package com.zaltatro.common.compress.listener;

/**
 * Progress of a video compression, from 0 to 1.
 */
public interface CompressProgressListener {

    void onProgress(float progress);
}
