package com.zaltatro.dorvatia.shortvideo.controller;

/**
 * The short video upload panel of the main page.
 */
public interface ShortVideoController {
    /** Shows the panel and lets it follow the running upload. */
    void show();

    void hide();

    boolean isShowing();

    /** Stops following the upload and lets go of the panel's views. */
    void release();
}
