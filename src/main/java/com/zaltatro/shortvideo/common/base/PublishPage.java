package com.zaltatro.shortvideo.common.base;

/**
 * A page that publishes the short video being made: its title bar's action publishes, and the
 * page keeps the host from sliding it away while it is edited.
 */
public interface PublishPage {
    /** The publish action was tapped. */
    void onPublishClick();

    /** Whether the host's slide-to-close is turned off while the page shows. */
    boolean shouldDisableSliding();
}
