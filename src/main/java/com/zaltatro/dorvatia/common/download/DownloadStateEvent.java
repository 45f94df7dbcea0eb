package com.zaltatro.dorvatia.common.download;

/**
 * Posted by LoveAppDownloader when its download entry turns on or off; show tells whether the
 * entry is shown, animate whether it appears with its animation.
 */
public class DownloadStateEvent {
    public final boolean show;
    public final boolean animate;

    public DownloadStateEvent(boolean show, boolean animate) {
        this.show = show;
        this.animate = animate;
    }

    public DownloadStateEvent(boolean show) {
        this(show, false);
    }
}
