package com.zaltatro.dorvatia.shortvideo.entry.download;

import android.view.View;

/**
 * The floating entry that shows the app download over a page.
 */
public interface DownloadEntryView {
    /**
     * Moves the entry up by offsetY pixels from its default place.
     */
    void setOffsetY(int offsetY);

    /**
     * isDownloading: the download runs, so the progress is shown rather than the full entry.
     */
    void show(View anchor, boolean isDownloading);

    void dismiss();

    /**
     * Dismisses the entry and stops its animations for good.
     */
    void release();
}
