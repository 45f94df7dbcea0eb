/*
 * Plays the model's pieces in list order as one merged video, each piece running from its start
 * time to its end time in its own file. A 100 ms tick on the main looper runs only while playing.
 * It reports progress, moves on at a piece's end, enforces the play range and loops a clipped
 * piece; file completion and decode errors also move on. Merged-video time maps to a piece and a
 * file offset through the model's item start times, and pictures are timed by the uptime clock
 * instead of the player. Canvas, split-screen, picture and translate settings are passed to the
 * effect renderer.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.media.api.effect.PictureDynamicParamNode;
import com.zaltatro.shortvideo.media.api.effect.SplitScreenParamNode;
import com.zaltatro.shortvideo.media.api.effect.TranslateParamNode;
import com.zaltatro.shortvideo.media.render.EditEffectRenderer;
import com.zaltatro.shortvideoapp.module.videoedit.contract.CanvasContract;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoCanvasEntity;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

import java.util.List;

/**
 * The editor's preview: plays the model's pieces one after the other, each from its start to its
 * end time, in the page's video view; canvas, split screen, transitions and animations go to the
 * media engine's effect pass (EditEffectRenderer). A picture piece shows for its duration in a
 * picture view over the video view.
 */
public class CanvasDelegate extends Delegate implements CanvasContract.CanvasView {
    /**
     * IDLE means nothing is prepared or a reload is wanted, PREPARING means a path is set, READY
     * means prepared or a picture is showing, and ERROR follows a decode failure.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_ERROR = 3;
    private static final long TICK_MS = 100;

    private final EditEffectRenderer renderer = new EditEffectRenderer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pieces marked true are skipped by isPlayable; decode errors and setItemEnabled fill it, and
     * reset clears it.
     */
    private final SparseBooleanArray disabledPieces = new SparseBooleanArray();
    private VideoView player;
    private ImageView imageView;
    /** A picture piece shows: its time runs from imageStartUptime while playing. */
    private boolean showingImage;
    /**
     * While a picture plays, imageStartUptime is the uptime at which its elapsed time was 0;
     * imageElapsed holds its elapsed time while paused.
     */
    private long imageStartUptime;
    private long imageElapsed;
    /**
     * Set only when a video has prepared and cleared on each new load, so volume and speed reach
     * the player of the file being shown.
     */
    private MediaPlayer mediaPlayer;
    private CanvasContract.CanvasPresenter presenter;
    private VideoEditModel model;
    private int status = STATUS_IDLE;
    /**
     * Index of the loaded piece in the model's list, -1 when none.
     */
    private int pieceIndex = -1;
    /** Where to seek in the piece's file once it is prepared (ms), -1 for its start. */
    private long pendingSeek = -1;
    private boolean playing;
    /**
     * With looping, reaching the end of the last piece or of the play range starts again at the
     * range start.
     */
    private boolean looping = true;
    private boolean muted;
    /**
     * Speed factor, 1 for 100 percent.
     */
    private float speed = 1f;
    /** The part of the merged video that plays (ms); a negative end plays to the end. */
    private long rangeStart;
    private long rangeEnd = -1;
    private ProgressListener progressListener;
    /** While a piece is being clipped only its range (times of its file) plays, over and over. */
    private int clipPiece = -1;
    /**
     * clipPiece is -1 outside clip mode; only showEffectData ends clip mode.
     */
    private long clipStart;
    private long clipEnd;

    /** Told, while playing, where the preview is. */
    public interface ProgressListener {
        /** fileMs is the position in piece index's file, timelineMs in the merged video. */
        void onProgress(int index, long fileMs, long timelineMs);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            checkPosition();
            // Reposts itself only while playing; pausePlayback removes it.
            if (playing) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public CanvasDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        player = (VideoView) view.findViewById(R.id.fx_video_view);
        if (player == null) {
            return;
        }
        // The picture view is inserted right after the video view in the same parent at full size,
        // so it draws over it. Without a ViewGroup parent there is no picture view, and picture
        // pieces count as unplayable.
        if (player.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) player.getParent();
            imageView = new ImageView(view.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setVisibility(View.GONE);
            parent.addView(imageView, parent.indexOfChild(player) + 1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A video that finishes preparing after a picture has taken over is ignored.
                if (showingImage) {
                    return;
                }
                mediaPlayer = mp;
                status = STATUS_READY;
                applyPlayerSettings();
                VideoEditPlayParam param = currentPiece();
                // A pending seek set by loadPiece wins; otherwise the piece starts at its start
                // time in the file, e.g. 2000 for a piece trimmed to begin 2 s in.
                long seek = pendingSeek >= 0 ? pendingSeek : (param != null ? param.startTime : 0);
                pendingSeek = -1;
                player.seekTo((int) seek);
                // A resume that arrived while preparing starts the player here.
                if (playing) {
                    startPlayer();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A file that ends before the piece's end time, or a piece with no end time, moves
                // on here.
                playNext();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The failed piece is marked disabled so later passes skip it. Returning true
                // marks the error as handled, so the video view shows no error dialog of its own.
                status = STATUS_ERROR;
                // a piece that cannot be decoded is passed over from now on
                disabledPieces.put(pieceIndex, true);
                playNext();
                return true;
            }
        });
        if (model != null) {
            showEffectData(model);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (CanvasContract.CanvasPresenter) presenter;
    }

    private VideoEditPlayParam currentPiece() {
        return model != null ? model.getPlayParam(pieceIndex) : null;
    }

    private boolean isPlayable(int index) {
        VideoEditPlayParam param = model.getPlayParam(index);
        // Callers must have set model; picture pieces also need the picture view.
        return param != null && (!param.isImageType || imageView != null) && !disabledPieces.get(index, false);
    }

    private boolean hasPlayable() {
        for (int i = 0; model != null && i < model.getPlayParamList().size(); i++) {
            if (isPlayable(i)) {
                return true;
            }
        }
        return false;
    }

    private static long pieceLength(VideoEditPlayParam param) {
        // Start 1000 and end 4000 give 3000; without an end after the start, the piece's duration
        // is used.
        return param.endTime > param.startTime ? param.endTime - param.startTime : param.duration;
    }

    /** How far into the picture piece the preview is (ms). */
    private long imagePosition() {
        // While playing, elapsed time follows the uptime clock from imageStartUptime; while paused
        // it stays at imageElapsed.
        return playing ? SystemClock.uptimeMillis() - imageStartUptime : imageElapsed;
    }

    /** Shows picture piece index from elapsed ms into it. */
    private void showImage(int index, VideoEditPlayParam param, long elapsed) {
        pieceIndex = index;
        showingImage = true;
        status = STATUS_READY;
        // The video is paused so its sound stops while the picture shows.
        if (player.isPlaying()) {
            player.pause();
        }
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.with2(imageView.getContext()).load(param.path).into(imageView);
        // Negative offsets start at 0. Backdating the clock origin, e.g. by 1500 ms for elapsed
        // 1500, lets imagePosition continue from there.
        imageElapsed = Math.max(0, elapsed);
        imageStartUptime = SystemClock.uptimeMillis() - imageElapsed;
        // Pictures raise no player events, so only the tick ends them; it is restarted here.
        if (playing) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Loads piece index and seeks offset ms into its file (-1: its start). */
    private void loadPiece(int index, long fileOffset) {
        if (player == null || model == null) {
            return;
        }
        VideoEditPlayParam param = model.getPlayParam(index);
        if (param == null) {
            return;
        }
        if (param.isImageType && imageView != null) {
            // A file offset becomes time since the piece's start; -1 starts the picture at 0.
            showImage(index, param, fileOffset >= 0 ? fileOffset - param.startTime : 0);
            return;
        }
        // Leaving a picture resets status so that the same-piece shortcut below does not treat the
        // picture's READY as a prepared video.
        if (showingImage) {
            showingImage = false;
            imageView.setVisibility(View.GONE);
            status = STATUS_IDLE;
        }
        // The same piece, already prepared, only seeks and does not reload the file.
        if (index == pieceIndex && status == STATUS_READY) {
            player.seekTo((int) (fileOffset >= 0 ? fileOffset : param.startTime));
            if (playing) {
                startPlayer();
            }
            return;
        }
        pieceIndex = index;
        // The seek waits for onPrepared, and mediaPlayer is dropped so settings are not sent to
        // the old file's player.
        pendingSeek = fileOffset;
        status = STATUS_PREPARING;
        mediaPlayer = null;
        player.setVideoPath(param.path);
    }

    /** Plays only fileStart..fileEnd of piece index's file, over and over, until showEffectData. */
    public void playPieceRange(int index, long fileStart, long fileEnd) {
        clipPiece = index;
        clipStart = fileStart;
        clipEnd = fileEnd;
        loadPiece(index, fileStart);
    }

    /** The next playable piece; after the last one the preview starts over or stops. */
    private void playNext() {
        if (model == null) {
            return;
        }
        // In clip mode the clipped piece restarts at the clip's start whenever it ends; if it
        // cannot play, playback stops.
        if (clipPiece >= 0) {
            if (isPlayable(clipPiece)) {
                loadPiece(clipPiece, clipStart);
            } else {
                setPlaying(false);
            }
            return;
        }
        // With no playable piece at all, playback stops instead of searching.
        if (!hasPlayable()) {
            setPlaying(false);
            return;
        }
        int count = model.getPlayParamList().size();
        // The next playable piece after the current one; from pieceIndex -1 the search starts at
        // 0.
        for (int i = pieceIndex + 1; i < count; i++) {
            if (isPlayable(i)) {
                loadPiece(i, -1);
                return;
            }
        }
        // After the last playable piece: without looping, stop; with looping, go back to the range
        // start, or to the first playable piece if the piece there cannot play.
        if (!looping) {
            setPlaying(false);
        } else if (isPlayable(pieceAt(rangeStart))) {
            seekTimeline(rangeStart);
        } else {
            for (int i = 0; i < count; i++) {
                if (isPlayable(i)) {
                    loadPiece(i, -1);
                    return;
                }
            }
        }
    }

    /** The piece that plays at position ms of the merged video. */
    private int pieceAt(long position) {
        // getItemStartTime(i + 1) serves as the end of piece i. With starts 0, 3000 and 7000,
        // position 3000 gives piece 1; positions past the end give the last piece, and an empty
        // list gives -1.
        int count = model.getPlayParamList().size();
        for (int i = 0; i < count; i++) {
            if (position < model.getItemStartTime(i + 1)) {
                return i;
            }
        }
        return count - 1;
    }

    /** Position in the merged video (ms). */
    private long timelinePosition() {
        // Example: the piece begins at 6000 ms of the merged video and 2000 ms into its file, so
        // player position 3500 gives 7500. Player positions before the piece's start count as its
        // start.
        VideoEditPlayParam param = currentPiece();
        if (param == null || player == null) {
            return 0;
        }
        if (showingImage) {
            return model.getItemStartTime(pieceIndex) + imagePosition();
        }
        return model.getItemStartTime(pieceIndex) + Math.max(0, player.getCurrentPosition() - param.startTime);
    }

    /** Seeks the merged video to position ms: the piece that plays there, at its offset. */
    private void seekTimeline(long position) {
        if (model == null) {
            return;
        }
        List<VideoEditPlayParam> params = model.getPlayParamList();
        for (int i = 0; i < params.size(); i++) {
            long start = model.getItemStartTime(i);
            long end = model.getItemStartTime(i + 1);
            // The last piece also takes positions beyond the merged video's end; an empty list
            // seeks nothing.
            if (position < end || i == params.size() - 1) {
                // An unplayable piece there is made current so that playNext continues from the
                // piece after it.
                if (!isPlayable(i)) {
                    pieceIndex = i;
                    playNext();
                    return;
                }
                // Position 5000 in a piece starting at 3000 of the merged video and 500 ms into
                // its file seeks to 2500.
                loadPiece(i, params.get(i).startTime + Math.max(0, position - start));
                return;
            }
        }
    }

    /** A piece ends at its end time, the preview at the end of the playing range. */
    private void checkPosition() {
        VideoEditPlayParam param = currentPiece();
        // Nothing is checked until the piece is READY, so a preparing or failed piece reports no
        // progress.
        if (param == null || player == null || status != STATUS_READY) {
            return;
        }
        if (showingImage) {
            long elapsed = imagePosition();
            if (progressListener != null) {
                // Picture progress reports the file time the picture stands for: its start time
                // plus elapsed ms.
                progressListener.onProgress(pieceIndex, param.startTime + elapsed, timelinePosition());
            }
            // The range end is checked before the piece end, so a range ending inside a piece
            // loops or stops there.
            if (rangeEnd >= 0 && timelinePosition() >= rangeEnd) {
                if (looping) {
                    seekTimeline(rangeStart);
                } else {
                    setPlaying(false);
                }
            } else if (elapsed >= pieceLength(param)) {
                playNext();
            }
            return;
        }
        if (progressListener != null) {
            progressListener.onProgress(pieceIndex, player.getCurrentPosition(), timelinePosition());
        }
        // In clip mode only the clip bound counts; the range and the piece end are not checked.
        if (clipPiece >= 0) {
            if (player.getCurrentPosition() >= clipEnd) {
                player.seekTo((int) clipStart);
            }
            return;
        }
        // Range end first, then the piece's end time; a piece whose end time is not after its
        // start runs until its file completes.
        if (rangeEnd >= 0 && timelinePosition() >= rangeEnd) {
            if (looping) {
                seekTimeline(rangeStart);
            } else {
                setPlaying(false);
            }
        } else if (param.endTime > param.startTime && player.getCurrentPosition() >= param.endTime) {
            playNext();
        }
    }

    private void startPlayer() {
        if (showingImage) {
            // A picture resumes from its frozen elapsed time by moving the clock origin.
            imageStartUptime = SystemClock.uptimeMillis() - imageElapsed;
        } else {
            player.start();
        }
        // Any queued tick is removed before posting, so restarting here does not queue a second
        // one.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void applyPlayerSettings() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        // Playback params need API 23 (M), and the speed is set only while playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && playing) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void applyCanvas(int type, int width, int height, boolean fill, boolean notify) {
        renderer.setCanvas(type, width, height, fill);
        if (notify) {
            // Seeking to the current position redraws the preview with the new canvas.
            refresh();
        }
    }

    /** The pieces' start and end changed: the current piece plays again from its start. */
    @Override
    public void onTrimEnd() {
        VideoEditPlayParam param = currentPiece();
        if (param != null) {
            // Status IDLE keeps loadPiece from taking its same-piece shortcut, so the file is
            // prepared again with the new times.
            status = STATUS_IDLE;
            loadPiece(pieceIndex, param.startTime);
        }
    }

    @Override
    public void pausePlayback() {
        // The picture's elapsed time is frozen before playing turns false, because imagePosition
        // reads the clock only while playing.
        if (showingImage && playing) {
            imageElapsed = imagePosition();
        }
        playing = false;
        handler.removeCallbacks(tick);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void refresh() {
        // Seeks the merged video to where it already is, which reloads or reseeks the piece under
        // it.
        seekTimeline(timelinePosition());
    }

    @Override
    public void reset() {
        renderer.reset();
        // Disabled pieces, including those that failed to decode, become playable again, and the
        // range is cleared before returning to 0.
        disabledPieces.clear();
        rangeStart = 0;
        rangeEnd = -1;
        seekTimeline(0);
    }

    @Override
    public void resumePlayback() {
        // playing is set even without a player, so a piece prepared later starts on its own.
        playing = true;
        if (player == null) {
            return;
        }
        // READY starts now; IDLE or no loaded piece loads at the range start; PREPARING leaves the
        // start to onPrepared.
        if (status == STATUS_READY) {
            startPlayer();
        } else if (status == STATUS_IDLE || pieceIndex < 0) {
            seekTimeline(rangeStart);
        }
    }

    @Override
    public void setClipRange(int track, int index, long position) {
        // position is a time in the piece's file, -1 for its start.
        loadPiece(index, position);
    }

    @Override
    public void setTrackVisible(int track, int index, boolean visible) {
        renderer.setTrackVisible(track, visible);
    }

    @Override
    public void setTimeRange(int track, long start, long end, boolean seek) {
        // Negative starts become 0; the end is kept as given, and a negative end means no end.
        rangeStart = Math.max(0, start);
        rangeEnd = end;
        if (seek) {
            seekTimeline(rangeStart);
        }
    }

    /** A disabled piece is passed over by the preview. */
    @Override
    public void setItemEnabled(int index, boolean enabled) {
        // Passing true undoes a disable, including one set by a decode error.
        disabledPieces.put(index, !enabled);
    }

    @Override
    public void setItemChecked(int index, boolean checked) {
        VideoEditPlayParam param = model != null ? model.getPlayParam(index) : null;
        if (param != null) {
            param.isSelect = checked;
        }
    }

    /** Scale of the picture, in percent. */
    @Override
    public void setScale(int scale) {
        if (player != null) {
            // 100 keeps the size and 150 scales the video view by 1.5 each way; the picture view
            // is not scaled.
            player.setScaleX(scale / 100f);
            player.setScaleY(scale / 100f);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        if (playing) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

    @Override
    public void onStart() {
        // Loads the piece at the range start, then plays it.
        seekTimeline(rangeStart);
        resumePlayback();
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setCanvasType(int type) {
        // The video view's current size is passed; before layout it is 0 by 0.
        renderer.setCanvas(type, player != null ? player.getWidth() : 0, player != null ? player.getHeight() : 0, true);
    }

    /** Playback speed, in percent. */
    @Override
    public void setSpeed(int speed) {
        // 150 gives a factor of 1.5.
        this.speed = speed / 100f;
        applyPlayerSettings();
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        applyPlayerSettings();
    }

    @Override
    public void setTrackIndex(int index) {
        // Starts piece index from its start time.
        loadPiece(index, -1);
    }

    @Override
    public void setSelected(boolean selected) {
        if (player != null) {
            player.setSelected(selected);
        }
    }

    /** Takes the model's pieces and effects and shows the merged video from its start. */
    @Override
    public void showEffectData(VideoEditModel videoEditModel) {
        this.model = videoEditModel;
        if (videoEditModel == null) {
            return;
        }
        renderer.setPictureParams(videoEditModel.getPictureDynamicParamNodeList());
        renderer.setSplitParams(videoEditModel.getSplitScreenParamNode());
        int canvasIndex = videoEditModel.getCanvasIndex();
        if (canvasIndex > -1 && canvasIndex < videoEditModel.getCanvasList().size()) {
            VideoCanvasEntity canvas = videoEditModel.getCanvasList().get(canvasIndex);
            renderer.setCanvas(canvas.bgType, player != null ? player.getWidth() : 0, player != null ? player.getHeight() : 0, true);
        }
        // Resetting status, piece and clip mode makes seekTimeline load anew and ends clip mode.
        // The preview restarts at rangeStart, which is 0 unless setTimeRange moved it. Before
        // attachView there is no player, so only the effects are set.
        status = STATUS_IDLE;
        pieceIndex = -1;
        clipPiece = -1;
        seekTimeline(rangeStart);
    }

    @Override
    public void showCanvas(VideoCanvasEntity canvasEntity, int position) {
        if (canvasEntity != null) {
            renderer.setCanvas(canvasEntity.bgType, player != null ? player.getWidth() : 0, player != null ? player.getHeight() : 0, true);
            // The canvas's blur value goes to the renderer as param gauss before the seek to
            // position.
            renderer.setParam("gauss", canvasEntity.gauss);
        }
        seekTimeline(position);
    }

    @Override
    public void setParamInt(String key, int value) {
        renderer.setParam(key, value);
    }

    @Override
    public void setParamFloat(String key, float value) {
        renderer.setParam(key, value);
    }

    @Override
    public void setPictureParams(List<PictureDynamicParamNode> nodes) {
        renderer.setPictureParams(nodes);
    }

    @Override
    public void setTranslateParams(List<TranslateParamNode> nodes) {
        renderer.setTranslateParams(nodes);
    }

    @Override
    public void setSplitParams(List<SplitScreenParamNode> nodes) {
        renderer.setSplitParams(nodes);
    }

    @Override
    public void removeTrack(int track) {
        renderer.removeTrack(track);
    }

    @Override
    public void onStop() {
        pausePlayback();
        if (player != null) {
            player.stopPlayback();
        }
        // The next resume finds status IDLE and no piece, so it reloads from the range start.
        mediaPlayer = null;
        status = STATUS_IDLE;
        pieceIndex = -1;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean hasAudio() {
        VideoEditPlayParam param = currentPiece();
        // Muted playback, no piece, or a picture piece count as having no audio.
        return !muted && param != null && !param.isImageType;
    }

    @Override
    public boolean isReady() {
        return status == STATUS_READY;
    }

    @Override
    public boolean isTranslating() {
        // Transitions count only while playing, and isAnimating below follows the same rule.
        return playing && renderer.hasTransitions();
    }

    @Override
    public boolean isAnimating() {
        return playing && renderer.hasAnimations();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** The merged video's position (ms), for the presenter. */
    public long getPosition() {
        return timelinePosition();
    }

    @Override
    public void destroy() {
        // The tick is removed before stopping so that no check runs against the stopped player.
        handler.removeCallbacks(tick);
        onStop();
        super.destroy();
    }
}
