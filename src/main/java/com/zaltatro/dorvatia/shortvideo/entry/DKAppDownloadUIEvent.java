package com.zaltatro.dorvatia.shortvideo.entry;

/**
 * Shows or hides the floating entry that offers the short video app for download; animate when
 * it is shown because the download has finished, so the entry draws attention to it.
 */
public class DKAppDownloadUIEvent {
    public final boolean show;
    public final boolean animate;

    public DKAppDownloadUIEvent(boolean show) {
        this(show, false);
    }

    public DKAppDownloadUIEvent(boolean show, boolean animate) {
        this.show = show;
        this.animate = animate;
    }
}
