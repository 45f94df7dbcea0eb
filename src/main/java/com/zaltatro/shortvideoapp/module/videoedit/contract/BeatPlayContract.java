/*
 * Groups the presenter and view interfaces for beat playback: the presenter takes start, pause,
 * progress and release calls and maps a position to a track index, while the view receives play
 * parameters, the effect model, a beat with its position, and play-state callbacks.
 */
package com.zaltatro.shortvideoapp.module.videoedit.contract;

import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

public interface BeatPlayContract {
    interface BeatPlayPresenter extends com.zaltatro.shortvideo.common.mvp.BasePresenter {
        void startPlay();

        void onProgressChanged(int progress, int max, boolean fromUser);

        void pausePlay();

        void release();

        int getTrackIndex(int position);
    }

    /**
     * The view's type argument is the base presenter rather than BeatPlayPresenter.
     */
    interface BeatPlayView extends com.zaltatro.shortvideo.common.mvp.BaseView<com.zaltatro.shortvideo.common.mvp.BasePresenter> {
        void showPlayParam(VideoEditPlayParam videoEditPlayParam);

        void showEffectData(VideoEditModel videoEditModel);

        void showBeat(BeatEntity beatEntity, int position);

        void setPlaying(boolean playing);

        void onPlayStart();

        void onPlayPause();

        void onPlayEnd();
    }
}
