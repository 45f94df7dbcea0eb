/*
 * Drives the beat play bar from the editor's message stream and sends the bar's own actions back
 * through the host. Progress messages move the bar's beat marks to the preview position. Only when
 * the playing piece index changes do they also show that piece's play parameters. Play, pause and
 * piece-change messages switch the bar's state or redraw its effect data. User drags become seek
 * messages (5) scaled to the merged video's length, and start and pause both broadcast the change
 * and update the bar at once.
 */
package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videoedit.contract.BeatPlayContract;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

/**
 * The beat play bar's presenter: plays and pauses the preview, seeks it where the bar is dragged
 * and shows on the bar where the preview is and which piece plays.
 */
public class BeatPlayTask extends BaseVideoEditPresenter implements BeatPlayContract.BeatPlayPresenter {
    private final BeatPlayContract.BeatPlayView view;
    /**
     * Index of the piece last shown on the bar, -1 until a progress message names a piece, so the
     * first piece index of 0 or above always reaches showPlayParam.
     */
    private int shownPiece = -1;

    public BeatPlayTask(BeatPlayContract.BeatPlayView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
        view.showEffectData(model);
    }

    private BeatEntity beatEntity() {
        // Null when the model has no record session, and showBeat then receives that null.
        return model.getRecordSession() != null ? model.getRecordSession().getBeatEntity() : null;
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        switch (msgId) {
            case EditMessages.PROGRESS:
                if (data == null) {
                    break;
                }
                view.showBeat(beatEntity(), (int) data.getLong(EditMessages.KEY_POSITION));
                int piece = data.getInt(EditMessages.KEY_PIECE_INDEX, -1);
                // Comparing with the last shown piece keeps showPlayParam from running on every
                // progress tick; it runs once per change of piece.
                if (piece != shownPiece) {
                    shownPiece = piece;
                    VideoEditPlayParam param = model.getPlayParam(piece);
                    if (param != null) {
                        view.showPlayParam(param);
                    }
                }
                break;
            case EditMessages.PLAY:
                view.onPlayStart();
                break;
            // Message 2 (publishing starts) pauses the bar just as a pause message does.
            case 2:
            case EditMessages.PAUSE:
                view.onPlayPause();
                break;
            case EditMessages.PIECES_CHANGED:
                view.showEffectData(model);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        view.onPlayStart();
    }

    @Override
    public void onPause() {
        view.onPlayPause();
    }

    @Override
    public void startPlay() {
        host.sendMessage(this, EditMessages.PLAY);
        view.onPlayStart();
    }

    /** A drag of the bar (progress of max) seeks the preview to that part of the merged video. */
    @Override
    public void onProgressChanged(int progress, int max, boolean fromUser) {
        // Only user drags seek; a max of zero or less is ignored, which also keeps the division
        // below from dividing by zero.
        if (!fromUser || max <= 0) {
            return;
        }
        Bundle data = new Bundle();
        // Example: a 30000 ms video with the bar at 25 of 100 seeks to 30000 * 25 / 100 = 7500 ms.
        data.putInt(EditMessages.KEY_SEEK_POSITION, (int) (model.getTotalDuration() * progress / max));
        host.sendMessage(this, 5, data);
    }

    @Override
    public void pausePlay() {
        host.sendMessage(this, EditMessages.PAUSE);
        view.onPlayPause();
    }

    @Override
    public void release() {
        // Pausing first broadcasts PAUSE, so the other presenters stop before the bar shows that
        // play ended.
        pausePlay();
        view.onPlayEnd();
    }

    /** The piece that plays at position (ms) of the merged video. */
    @Override
    public int getTrackIndex(int position) {
        // Piece i covers from its start time up to the start of piece i + 1. With starts 0, 4000
        // and 9000 ms, position 5000 fails 5000 < 4000 and passes 5000 < 9000, giving piece 1. A
        // position past every start falls through to count - 1, and an empty list gives -1.
        int count = model.getPlayParamList().size();
        for (int i = 0; i < count; i++) {
            if (position < model.getItemStartTime(i + 1)) {
                return i;
            }
        }
        return count - 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view.onPlayEnd();
    }
}
