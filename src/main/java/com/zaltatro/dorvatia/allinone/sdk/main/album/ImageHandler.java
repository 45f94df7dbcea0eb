package com.zaltatro.dorvatia.allinone.sdk.main.album;

/**
 * Fits pictures of the album into the bounds the handler was made with.
 */
public interface ImageHandler {
    /** The width and height to show a picture of the given size at. */
    int[] calculateSize(int width, int height);
}
