package com.zaltatro.dorvatia.modul.friend.dynamics.ui;

/**
 * Hears taps on the content of a preview page (a photo), e.g. to show or hide the preview's bars.
 */
public interface PreviewListener {

    void onContentClick();
}
