package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;
import android.util.SparseArray;

import com.zaltatro.shortvideoapp.module.videoedit.contract.PlayContract;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;

/**
 * The clip panel's presenter: opens the panel for the current piece, lets the preview play just
 * the range being chosen (times of the piece's file), and on confirm writes the clipped pieces
 * into the model; cancel puts the piece back as it was.
 */
public class MakeVideoCoverClipFirstFrameTask extends BaseVideoEditPresenter implements PlayContract.PlayPresenter {
    private final PlayContract.PlayView view;
    /** The piece the panel clips, -1 while the panel is closed. */
    private int clipIndex = -1;

    public MakeVideoCoverClipFirstFrameTask(PlayContract.PlayView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
        view.showEffectData(model);
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        switch (msgId) {
            case EditMessages.CLIP_OPEN:
                VideoEditPlayParam param = model.getCurrentPlayParam();
                if (param != null) {
                    clipIndex = param.itemIndex;
                    view.showEffectData(model);
                    view.showPlayParam(param);
                }
                break;
            case EditMessages.PROGRESS:
                if (clipIndex >= 0 && data != null && data.getInt(EditMessages.KEY_PIECE_INDEX, -1) == clipIndex) {
                    view.showDuration(data.getLong(EditMessages.KEY_FILE_POSITION));
                }
                break;
            case EditMessages.PIECES_CHANGED:
                // the pieces are other objects now: the panel loads its piece afresh next time
                view.showPosition(model.getCurrentPlayIndex());
                break;
            default:
                break;
        }
    }

    @Override
    public void startPlay() {
        host.sendMessage(this, EditMessages.PLAY);
    }

    /** The panel is confirmed: its clipped pieces go into the model, the panel closes. */
    @Override
    public void setPlayParams(SparseArray<VideoEditPlayParam> playParams, int index, int count) {
        if (playParams != null) {
            for (int i = 0; i < playParams.size(); i++) {
                model.updatePlayParam(playParams.valueAt(i));
            }
        }
        clipIndex = -1;
        host.sendMessage(this, EditMessages.PIECES_CHANGED);
        host.sendMessage(this, EditMessages.CLIP_CONFIRMED);
    }

    /** The range position..duration (times of piece index's file) is chosen: the preview plays it. */
    @Override
    public void updateProgress(int index, long position, long duration) {
        Bundle data = new Bundle();
        data.putInt(EditMessages.KEY_PIECE_INDEX, index);
        data.putLong(EditMessages.KEY_RANGE_START, position);
        data.putLong(EditMessages.KEY_RANGE_END, duration);
        host.sendMessage(this, EditMessages.CLIP_PREVIEW, data);
    }

    /** Seeks the preview to position of the clipped piece's file. */
    @Override
    public void seekTo(long position) {
        VideoEditPlayParam param = model.getPlayParam(clipIndex);
        if (param == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt(EditMessages.KEY_SEEK_POSITION,
                (int) (model.getItemStartTime(clipIndex) + Math.max(0, position - param.startTime)));
        host.sendMessage(this, 5, data);
    }

    /** The panel is cancelled: the piece stays as the model has it. */
    @Override
    public void addPlayParam(VideoEditPlayParam videoEditPlayParam) {
        if (videoEditPlayParam != null) {
            model.updatePlayParam(videoEditPlayParam);
        }
        clipIndex = -1;
        host.sendMessage(this, EditMessages.CLIP_CANCELLED);
    }

    @Override
    public int getCurrentIndex() {
        return model.getCurrentPlayIndex();
    }

    /** The panel moved on to this piece: it is the one clipped (and selected) now. */
    @Override
    public void removePlayParam(VideoEditPlayParam videoEditPlayParam) {
        if (videoEditPlayParam == null) {
            return;
        }
        clipIndex = videoEditPlayParam.itemIndex;
        for (VideoEditPlayParam param : model.getPlayParamList()) {
            param.isSelect = param.itemIndex == clipIndex;
        }
    }
}
