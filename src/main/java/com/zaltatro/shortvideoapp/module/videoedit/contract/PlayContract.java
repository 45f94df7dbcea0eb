/*
 * Declares the presenter and view pair for preview playback: the presenter receives play
 * parameters, per-index progress and seeks, and the view shows position, duration, a play
 * parameter and the effect model.
 */
package com.zaltatro.shortvideoapp.module.videoedit.contract;

import android.util.SparseArray;

import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

public interface PlayContract {
    interface PlayPresenter extends com.zaltatro.shortvideo.common.mvp.BasePresenter {
        void startPlay();

        /**
         * The SparseArray maps int keys to play parameters, and index and count are passed
         * alongside it rather than derived from the array.
         */
        void setPlayParams(SparseArray<VideoEditPlayParam> playParams, int index, int count);

        void updateProgress(int index, long position, long duration);

        void seekTo(long position);

        void addPlayParam(VideoEditPlayParam videoEditPlayParam);

        int getCurrentIndex();

        void removePlayParam(VideoEditPlayParam videoEditPlayParam);
    }

    interface PlayView extends com.zaltatro.shortvideo.common.mvp.BaseView<com.zaltatro.shortvideo.common.mvp.BasePresenter> {
        boolean isDestroyed();

        void showPosition(int position);

        void showDuration(long duration);

        void showPlayParam(VideoEditPlayParam videoEditPlayParam);

        void showEffectData(VideoEditModel videoEditModel);
    }
}
