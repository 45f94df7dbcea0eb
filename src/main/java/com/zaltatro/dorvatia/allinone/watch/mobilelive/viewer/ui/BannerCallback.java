package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.view.View;

/**
 * A banner of the room title bar that slides in and out: the title bar animates getView and calls
 * the banner at each step of the show and hide animations.
 */
public interface BannerCallback {

    /** The view that the show and hide animations move. */
    View getView();

    /** The show animation starts. */
    void onShowStart();

    /** The show animation has ended; the banner plans its own hiding. */
    void scheduleHide();

    /** The hide animation starts. */
    void onHideStart();

    /** The hide animation has ended. */
    void onHideEnd();

    /** Moves the banner down by offset below what sits above it, such as the headline. */
    void adjustMargin(int offset);
}
