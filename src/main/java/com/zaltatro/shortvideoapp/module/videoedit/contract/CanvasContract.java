/*
 * Declares the presenter and view pair for canvas editing on tracks. The presenter answers
 * readiness and editing queries, takes track selection, seeking, duration, play state and integer
 * parameters, and reports a track count. The view exposes playback control, per-track clip,
 * visibility and time-range setters, item enable and check states, and typed lists of picture,
 * translate and split-screen effect nodes.
 */
package com.zaltatro.shortvideoapp.module.videoedit.contract;

import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.SplitScreenParamNode;
import com.zaltatro.shortvideo.media.api.effect.TranslateParamNode;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

import java.util.List;

public interface CanvasContract {
    interface CanvasPresenter extends com.zaltatro.shortvideo.common.mvp.BasePresenter {
        boolean hasCanvas();

        boolean isAvailable();

        boolean isCanvasReady();

        boolean isEditing();

        void onTrackSelected(int track);

        void seekTo(long position);

        void selectTrack(int track);

        void setDuration(long duration);

        void setParam(String key, int value);

        void setPlaying(boolean playing);

        int getTrackCount();
    }

    interface CanvasView extends com.zaltatro.shortvideo.common.mvp.BaseView<com.zaltatro.shortvideo.common.mvp.BasePresenter> {
        void applyCanvas(int type, int width, int height, boolean fill, boolean notify);

        void onTrimEnd();

        void pausePlayback();

        void refresh();

        void reset();

        void resumePlayback();

        void setClipRange(int track, int index, long position);

        void setTrackVisible(int track, int index, boolean visible);

        /**
         * Start and end are long positions, the same type the presenter uses in seekTo and
         * setDuration, and the seek flag is passed separately.
         */
        void setTimeRange(int track, long start, long end, boolean seek);

        void setItemEnabled(int index, boolean enabled);

        void setItemChecked(int index, boolean checked);

        void setScale(int scale);

        void setPlaying(boolean playing);

        void onStart();

        void setLooping(boolean looping);

        void setCanvasType(int type);

        void setSpeed(int speed);

        void setMuted(boolean muted);

        void setTrackIndex(int index);

        void setSelected(boolean selected);

        void showEffectData(VideoEditModel videoEditModel);

        void showCanvas(VideoCanvasEntity canvasEntity, int position);

        /**
         * Parameters are keyed by string, with separate setters for int and float values, while
         * the presenter's setParam accepts only the int form.
         */
        void setParamInt(String key, int value);

        void setParamFloat(String key, float value);

        /**
         * Each effect kind has its own list setter typed on its node class, so callers pass
         * picture, translate and split-screen nodes separately.
         */
        void setPictureParams(List<PictureDynamicParamNode> nodes);

        void setTranslateParams(List<TranslateParamNode> nodes);

        void setSplitParams(List<SplitScreenParamNode> nodes);

        void removeTrack(int track);

        void onStop();

        int getStatus();

        boolean hasAudio();

        boolean isReady();

        boolean isTranslating();

        boolean isAnimating();
    }
}
