/*
 * Drives the split panel for one piece while the preview is played by another presenter. Every
 * playback request goes out through the host as a message, with the panel's file times turned into
 * merged-video time by toTimeline. PROGRESS messages for the panel's piece come back to the panel
 * as file positions. panelPiece is set when SPLIT_OPEN arrives and cleared on apply or cancel, and
 * seekTo does nothing without it. applySplit replaces the piece in the model's list with one copy
 * per segment and renumbers every piece before announcing the change.
 */
package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videoedit.contract.split.SplitPanelView;
import com.zaltatro.shortvideoapp.module.videoedit.contract.split.SplitPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;
import com.zaltatro.shortvideoapp.module.videoedit.widget.VideoSplitView;

import java.util.List;

/**
 * The split panel's presenter: opens the panel for the current piece, plays and seeks the preview
 * inside that piece (times of the piece's file, turned into times of the merged video) and cuts
 * the piece into the panel's segments, each a piece of its own.
 */
public class MergeCostarVideoTask extends BaseVideoEditPresenter implements SplitPresenter {
    private final SplitPanelView view;
    /**
     * The piece open in the panel, taken from the model at SPLIT_OPEN; null while no panel is
     * open.
     */
    private VideoEditPlayParam panelPiece;
    /**
     * Mirrors the preview's play state, kept from the others' PLAY and PAUSE messages and from
     * this presenter's own play and pause, which the host does not echo back.
     */
    private boolean playing;

    public MergeCostarVideoTask(SplitPanelView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
        view.setEditModel(model);
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        switch (msgId) {
            case EditMessages.SPLIT_OPEN:
                panelPiece = model.getCurrentPlayParam();
                // Without a current piece the panel is not shown and playback is left alone;
                // otherwise the preview is paused before the panel opens.
                if (panelPiece != null) {
                    pause();
                    view.showPanel(panelPiece);
                }
                break;
            case EditMessages.PROGRESS:
                // A missing piece index defaults to -1, so a report is dropped unless it names the
                // panel's piece; the position passed on is a time in that piece's file.
                if (panelPiece != null && data != null && data.getInt(EditMessages.KEY_PIECE_INDEX, -1) == panelPiece.itemIndex) {
                    view.onPlayProgress(data.getLong(EditMessages.KEY_FILE_POSITION));
                }
                break;
            case EditMessages.PLAY:
                playing = true;
                break;
            case EditMessages.PAUSE:
            case 2:
                playing = false;
                break;
            default:
                break;
        }
    }

    /** Merged-video time of a time of piece itemIndex's file. */
    private long toTimeline(int itemIndex, long fileMs) {
        // A piece starting at 4000 ms of the merged video and 1000 ms into its file maps file time
        // 2500 to 4000 + 1500 = 5500. File times before the piece's start clamp to its first
        // frame, and a missing piece counts from file time 0.
        VideoEditPlayParam param = model.getPlayParam(itemIndex);
        long start = param != null ? param.startTime : 0;
        return model.getItemStartTime(itemIndex) + Math.max(0, fileMs - start);
    }

    @Override
    public void seekTo(long position) {
        if (panelPiece == null) {
            return;
        }
        Bundle data = new Bundle();
        // The merged-video time goes out as message 5, which the preview's presenter turns back
        // into a piece and file offset; it is narrowed to int because that handler reads an int.
        data.putInt(EditMessages.KEY_SEEK_POSITION, (int) toTimeline(panelPiece.itemIndex, position));
        host.sendMessage(this, 5, data);
    }

    /** Piece playParam becomes one piece per segment (times of its file), in their order. */
    @Override
    public void applySplit(List<VideoSplitView.Segment> segments, VideoEditPlayParam playParam) {
        List<VideoEditPlayParam> params = model.getPlayParamList();
        int index = playParam != null ? params.indexOf(playParam) : -1;
        // Changes happen only when the piece is found in the model's list and there are at least
        // two segments. Otherwise the list stays as it is, but the panel is still closed with
        // SPLIT_CONFIRMED.
        if (index >= 0 && segments != null && segments.size() > 1) {
            params.remove(index);
            for (int i = 0; i < segments.size(); i++) {
                VideoSplitView.Segment segment = segments.get(i);
                // Each segment gets a copy of the original piece with its own start, end and
                // duration, inserted where the original was. Splitting B of [A, B, C] into three
                // gives [A, B1, B2, B3, C]; only the first copy is selected.
                VideoEditPlayParam piece = playParam.copy();
                piece.startTime = segment.start;
                piece.endTime = segment.end;
                piece.duration = segment.getDuration();
                piece.isSelect = i == 0;
                params.add(index + i, piece);
            }
            // Every itemIndex is rewritten to its list position because every piece after the
            // split one has moved; PROGRESS matching compares against itemIndex.
            for (int i = 0; i < params.size(); i++) {
                params.get(i).itemIndex = i;
            }
            // PIECES_CHANGED goes out before SPLIT_CONFIRMED, and both make the preview's
            // presenter reload the model.
            host.sendMessage(this, EditMessages.PIECES_CHANGED);
        }
        panelPiece = null;
        host.sendMessage(this, EditMessages.SPLIT_CONFIRMED);
    }

    @Override
    public void cancelSplit() {
        panelPiece = null;
        host.sendMessage(this, EditMessages.SPLIT_CANCELLED);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void play(int itemIndex, long start, long end) {
        Bundle data = new Bundle();
        data.putLong(EditMessages.KEY_RANGE_START, toTimeline(itemIndex, start));
        data.putLong(EditMessages.KEY_RANGE_END, toTimeline(itemIndex, end));
        // The range is sent before PLAY, so the preview has already seeked to the range start when
        // it resumes.
        host.sendMessage(this, EditMessages.PLAY_RANGE, data);
        host.sendMessage(this, EditMessages.PLAY);
        // Set here because the host does not deliver this presenter's own PLAY back to it.
        playing = true;
    }

    @Override
    public void pause() {
        host.sendMessage(this, EditMessages.PAUSE);
        playing = false;
    }
}
