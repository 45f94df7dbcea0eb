package com.zaltatro.shortvideoapp.module.videoedit.contract.splitscreen;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;

/**
 * What the split screen panel asks of its presenter.
 */
public interface SplitScreenCallback extends BasePresenter {
    /** The chosen split screen is kept; split screen editing ends. */
    void confirmSplitScreen();

    /** The choice is dropped; split screen editing ends. */
    void cancelSplitScreen();

    /** Tells the editor that the panel is shown or hidden. */
    void setSplitScreenShow(boolean show);

    /** Seeks the preview into the current piece, so that its picture shows. */
    void seekToItemEnd();

    void seekTo(int mls);
}
