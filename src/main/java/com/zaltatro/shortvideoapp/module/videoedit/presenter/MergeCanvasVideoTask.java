/*
 * Connects the canvas preview to the editor's other presenters. The view's progress ticks go out
 * as PROGRESS messages, and messages from the others become play, pause, seek, range, clip-loop
 * and reload calls on the view. The editing flag is raised while a clip, split or split-screen
 * panel is open, and it keeps onResume from restarting playback. Closing such a panel clears the
 * play range, reloads the model and resumes. Choosing a canvas here writes the model's selected
 * index, shows that canvas from position 0 and broadcasts CANVAS_CHANGED, which the host delivers
 * to every presenter except this one.
 */
package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videoedit.contract.CanvasContract;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;
import com.zaltatro.shortvideoapp.module.videoedit.ui.CanvasDelegate;

/**
 * The preview's presenter: starts the merged video with its canvas when the page shows, pauses it
 * with the page and while publishing, and follows the other presenters' seek, play and range
 * messages. A canvas chosen here (a track is a canvas of the model's list) is told to the others.
 */
public class MergeCanvasVideoTask extends BaseVideoEditPresenter implements CanvasContract.CanvasPresenter {
    /**
     * The preview this presenter drives; the base constructor has already handed it this
     * presenter.
     */
    private final CanvasDelegate view;
    /**
     * Becomes true on the first onResume, so the model is pushed into the view only once from
     * there.
     */
    private boolean started;
    /**
     * True from a panel's open message until its confirm or cancel message; while true, onResume
     * leaves playback paused.
     */
    private boolean editing;

    public MergeCanvasVideoTask(CanvasDelegate view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
        // Each progress report from the view is re-sent as a PROGRESS message carrying the piece
        // index, the position in that piece's file and the merged-video position; the split
        // panel's presenter reads the file position.
        view.setProgressListener(new CanvasDelegate.ProgressListener() {
            @Override
            public void onProgress(int index, long fileMs, long timelineMs) {
                Bundle data = new Bundle();
                data.putInt(EditMessages.KEY_PIECE_INDEX, index);
                data.putLong(EditMessages.KEY_FILE_POSITION, fileMs);
                data.putLong(EditMessages.KEY_POSITION, timelineMs);
                // The presenter, not the anonymous listener, is passed as sender, so the host
                // skips this presenter when delivering.
                MergeCanvasVideoTask.this.host.sendMessage(MergeCanvasVideoTask.this, EditMessages.PROGRESS, data);
            }
        });
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        switch (msgId) {
            // Message 5 carries a merged-video position as an int, the way the split panel's
            // presenter sends it; without data nothing moves.
            case 5:
                if (data != null) {
                    seekTo(data.getInt(EditMessages.KEY_SEEK_POSITION));
                }
                break;
            case EditMessages.PLAY:
                view.resumePlayback();
                break;
            case 2:
            case EditMessages.PAUSE:
                view.pausePlayback();
                break;
            // The range is in merged-video time. A missing end defaults to -1, which the view
            // reads as playing to the end, and passing true makes the view seek to the range start
            // at once.
            case EditMessages.PLAY_RANGE:
                if (data != null) {
                    view.setTimeRange(0, data.getLong(EditMessages.KEY_RANGE_START), data.getLong(EditMessages.KEY_RANGE_END, -1), true);
                }
                break;
            // The view loops this range of the piece's file and keeps looping it until the next
            // showEffectData.
            case EditMessages.CLIP_PREVIEW:
                if (data != null) {
                    view.playPieceRange(data.getInt(EditMessages.KEY_PIECE_INDEX),
                            data.getLong(EditMessages.KEY_RANGE_START), data.getLong(EditMessages.KEY_RANGE_END));
                    view.resumePlayback();
                }
                break;
            // Reloading the model resets the view's piece and clip state and restarts it at the
            // play range's start.
            case EditMessages.PIECES_CHANGED:
            case 62:
            case 63:
                view.showEffectData(model);
                break;
            case EditMessages.CANVAS_CHANGED:
                // A missing bundle or key gives -1, and any index outside the canvas list is
                // ignored, so get() only sees valid indexes.
                int canvas = data != null ? data.getInt(EditMessages.KEY_CANVAS_INDEX, -1) : -1;
                if (canvas > -1 && canvas < model.getCanvasList().size()) {
                    view.showCanvas(model.getCanvasList().get(canvas), 0);
                }
                break;
            case EditMessages.CLIP_OPEN:
            case EditMessages.SPLIT_OPEN:
            case EditMessages.SPLIT_SCREEN_OPEN:
                editing = true;
                break;
            case EditMessages.CLIP_CONFIRMED:
            case EditMessages.CLIP_CANCELLED:
            case EditMessages.SPLIT_CONFIRMED:
            case EditMessages.SPLIT_CANCELLED:
                editing = false;
                // The range is cleared before showEffectData because showEffectData seeks to the
                // range start; in the other order the preview would restart at the panel's old
                // range start instead of 0.
                view.setTimeRange(0, 0, -1, false);
                view.showEffectData(model);
                view.resumePlayback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // The model goes to the view on the first resume only; later resumes keep the current
        // position and only restart playback.
        if (!started) {
            started = true;
            view.showEffectData(model);
        }
        if (!editing) {
            view.resumePlayback();
        }
    }

    @Override
    public void onPause() {
        view.pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view.onStop();
    }

    @Override
    public boolean hasCanvas() {
        return model.getCanvasIndex() > -1;
    }

    @Override
    public boolean isAvailable() {
        return !isDestroyed() && view.getStatus() != CanvasDelegate.STATUS_ERROR;
    }

    @Override
    public boolean isCanvasReady() {
        return view.isReady();
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    /** The canvas at track of the model's list is chosen: the preview shows it where it is. */
    @Override
    public void onTrackSelected(int track) {
        // Indexes outside the canvas list are ignored without changing the model or sending
        // anything.
        if (track < 0 || track >= model.getCanvasList().size()) {
            return;
        }
        // The index is stored and shown here, and CANVAS_CHANGED then tells the other presenters.
        // The host never delivers it back to this one, so the matching case in onMessage only
        // handles changes made elsewhere.
        model.setSelectedCanvasIndex(track);
        VideoCanvasEntity canvas = model.getCanvasList().get(track);
        view.showCanvas(canvas, 0);
        Bundle data = new Bundle();
        data.putInt(EditMessages.KEY_CANVAS_INDEX, track);
        host.sendMessage(this, EditMessages.CANVAS_CHANGED, data);
    }

    @Override
    public void seekTo(long position) {
        // Finds the last piece whose merged-video start is at or before position, then turns the
        // rest into a time of that piece's file. With pieces starting at 0, 3000 and 7000 ms,
        // position 5000 picks piece 1; if that piece starts 500 ms into its file, the view seeks
        // to 500 + 5000 - 3000 = 2500. With no pieces nothing happens, and positions past the end
        // stay on the last piece.
        int index = 0;
        int count = model.getPlayParamList().size();
        while (index < count - 1 && position >= model.getItemStartTime(index + 1)) {
            index++;
        }
        if (count > 0) {
            view.setClipRange(0, index, model.getPlayParam(index).startTime + position - model.getItemStartTime(index));
        }
    }

    @Override
    public void selectTrack(int track) {
        onTrackSelected(track);
    }

    @Override
    public void setDuration(long duration) {
        // Sets the play range to 0..duration without seeking.
        view.setTimeRange(0, 0, duration, false);
    }

    @Override
    public void setParam(String key, int value) {
        view.setParamInt(key, value);
    }

    @Override
    public void setPlaying(boolean playing) {
        view.setPlaying(playing);
    }

    @Override
    public int getTrackCount() {
        return model.getCanvasList().size();
    }
}
