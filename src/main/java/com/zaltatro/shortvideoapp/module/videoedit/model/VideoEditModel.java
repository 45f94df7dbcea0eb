package com.zaltatro.shortvideoapp.module.videoedit.model;

import android.util.SparseArray;

import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.media.api.effect.CurveAnimationParamNode;
import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.SplitScreenParamNode;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.SvSplitScreenParamNode;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoFunEntity;

import java.util.List;

/**
 * What the video editor edits: the recording session, the pieces and how they play, the canvas,
 * the split screen, the automatic effects and the soundtrack. The panels of the editor read and
 * change it; the publish step copies it into the session.
 */
public interface VideoEditModel {

    /** State of the editor's panels that outlives one panel. */
    class EditState {
        private boolean videoEditClippingShow;

        public boolean isVideoEditClippingShow() {
            return videoEditClippingShow;
        }

        public void setVideoEditClippingShow(boolean videoEditClippingShow) {
            this.videoEditClippingShow = videoEditClippingShow;
        }
    }

    RecordSession getRecordSession();

    void setRecordSession(RecordSession recordSession);

    EditState getEditState();

    /** 1 normal editing, 2 editing a template, 3 editing a draft or slide show. */
    int getEditMode();

    boolean canExitDirectly();

    void prepareUploadMode();

    // ---- pieces and playing ----

    List<VideoEditPlayParam> getPlayParamList();

    VideoEditPlayParam getPlayParam(int index);

    VideoEditPlayParam getCurrentPlayParam();

    int getCurrentPlayIndex();

    void updatePlayParam(VideoEditPlayParam param);

    /** Where piece index starts in the merged video, in ms. */
    long getItemStartTime(int index);

    /** How long the transition after piece index lasts, in ms; -1 when it has none. */
    long getTransitionDuration(int index);

    /** An offset into piece index that shows its picture, at most maxOffset ms. */
    int getPlayOffset(int index, int maxOffset);

    long getVideoDuration();

    long getTotalDuration();

    long getStartMls();

    long getEndMls();

    String formatDuration(long durationMs);

    String formatTime(long timeMs);

    // ---- image mode, canvas, translate ----

    boolean isImageMode();

    void setImageMode(boolean imageMode);

    List<VideoCanvasEntity> getCanvasList();

    int getCanvasIndex();

    void setSelectedCanvasIndex(int index);

    boolean isCanvasApplyAll();

    void setCanvasApplyAll(boolean applyAll);

    void setTranslateApplyAll(boolean applyAll);

    void setTranslateApplyAllType(int type);

    // ---- split screen ----

    List<VideoFunEntity> getSplitScreenFunList();

    SplitScreenParamNode getSplitScreenParam(int index);

    void setSplitScreenParam(int index, SvSplitScreenParamNode node, boolean applyAll);

    void setSplitScreenType(int index, int type, boolean applyAll);

    List<SplitScreenParamNode> getSplitScreenParamNode();

    boolean isSplitScreenApplyAll();

    void setSplitScreenApplyAll(boolean applyAll);

    int getSplitScreenApplyAllType();

    void setSplitScreenApplyAllType(int type);

    void setApplyAllPartCount(int partCount);

    void setSplitScreenEnabled(boolean enabled);

    void setSplitScreenEditing(boolean editing);

    /** A copy of the split screen of every piece, to go back to when the panel is cancelled. */
    SparseArray<SplitScreenParamNode> getSplitScreenSnapshot();

    void saveSplitScreenSnapshot(SparseArray<SplitScreenParamNode> snapshot);

    void finishSplitScreenEdit();

    // ---- automatic effects and beat ----

    boolean isAutoEffectMode();

    boolean isAutoEffectAnim();

    void setAutoEffectAnim(boolean autoEffectAnim);

    void applyAutoEffectAnim(boolean autoEffectAnim);

    List<CurveAnimationParamNode> getAutoEffectAnimParam();

    List<PictureDynamicParamNode> getPictureDynamicParamNodeList();

    void setBeatJsonPath(String beatJsonPath);

    String getBeatTemplatePath();

    AudioEntity getAudioEntity();
}
