package com.zaltatro.dorvatia.common.download;

import android.view.View;

/**
 * A small floating window shown over a page, such as the app-download progress.
 */
public interface FloatWindowControl {
    /**
     * Moves the window up by offset pixels from its default place.
     */
    void setOffsetY(int offset);

    /**
     * animate: play the entry animation rather than showing the window at once.
     */
    void show(View anchor, boolean animate);

    void dismiss();

    /**
     * Dismisses the window and stops its animations for good.
     */
    void release();
}
