/*
 * Wraps one lazily created MediaPlayer behind the app's player interfaces and turns its callbacks
 * into PlayerEvents calls. A source goes in through setDataSource, directly or via setPlayerParam,
 * setSourceAt, setRange or switchQuality, and is prepared asynchronously. The prepared listener
 * then seeks to the start position, applies the speed and runs a start that was asked for early.
 * Flags such as prepared, startPending, startedAt and playedBefore are shared between the
 * listeners and the public methods. An error on a source with a fallback url reloads the fallback
 * before any listener hears of it, and release and reset clear the per-source state, release also
 * dropping the player.
 */
package com.zaltatro.dorvatia.allinone.provider.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.zaltatro.dorvatia.allinone.adapter.player.PlayerBase;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerController;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.BindingSurfaceInfo;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerCallbacks;
import com.zaltatro.dorvatia.allinone.adapter.player.PlayerEvents;
import com.zaltatro.dorvatia.allinone.common.player.BindingSurface;
import com.zaltatro.dorvatia.allinone.common.player.PlayUrlEntity;
import com.zaltatro.dorvatia.allinone.common.player.PlayerParam;

/**
 * PlayerBase of the app, as FAAppProvider hands it out (createViewHelper): plays one stream with
 * the platform MediaPlayer and passes its events on to the PlayerEvents listeners. It is also the
 * video PlayerController (createPlayerController) that MvPlayManager plays MVs with.
 */
public class PlayerBaseProvider implements PlayerBase, PlayerController, PlayerCallbacks {

    private final Context context;
    /**
     * Created on first use by player(); null again after release.
     */
    private MediaPlayer mediaPlayer;
    private PlayerParam playerParam;
    /**
     * The url loaded into the player, possibly the fallback; null when none is loaded, which tells
     * setDataSource whether a reset is needed first.
     */
    private String dataSource;
    private Surface surface;
    private BindingSurface bindingSurface;
    private boolean looping;
    private boolean muted;
    private boolean buffering;
    private int bufferPercent;
    /**
     * elapsedRealtime of the last start, or 0 while playing time is not being counted.
     */
    private long startedAt;
    /**
     * Milliseconds played before the current run; getPlayedTime adds the running part on top.
     */
    private long playedBefore;
    private boolean prepared;
    private boolean completed;
    // A start asked for while the source still prepares; onPrepared then starts it.
    private boolean startPending;
    /**
     * Milliseconds to seek to once the source is prepared; setDataSource clears it for any url
     * other than the fallback.
     */
    private int startPosition;
    /**
     * End of the playable range in ms from setRange; 0 means no range.
     */
    private long rangeEnd;
    private float speed = 1f;
    private int decodeMode;
    private int lastError;
    /**
     * The url the caller asked for; unlike dataSource it is not replaced when the fallback takes
     * over.
     */
    private String sourceUrl;
    private String fallbackUrl;
    private String audioUrl;
    private PlayerEvents.OnStopListener onStopListener;

    private PlayerEvents.OnVideoSizeListener onVideoSizeListener;
    private PlayerEvents.OnBufferListener onBufferListener;
    private PlayerEvents.OnProgressListener onProgressListener;
    private PlayerEvents.OnPreparedListener onPreparedListener;
    private PlayerEvents.OnInfoListener onInfoListener;
    private PlayerEvents.OnSeekListener onSeekListener;

    public PlayerBaseProvider(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Creates the player once and wires all its listeners; the stored looping, surface and volume
     * are applied, so a player made after release starts with them.
     */
    private MediaPlayer player() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mp -> {
                buffering = false;
                // prepared is set before applySpeed and start run, because both act only on a
                // prepared player.
                prepared = true;
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                applySpeed();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(PlayerBaseProvider.this);
                }
                // A start asked for during preparation runs now; pause clears the request in
                // between.
                if (startPending) {
                    start();
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                if (onVideoSizeListener != null) {
                    onVideoSizeListener.onVideoSize(PlayerBaseProvider.this);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                // Stored for getBufferPercent and getCacheTime and forwarded as a progress
                // percent.
                bufferPercent = percent;
                if (onProgressListener != null) {
                    onProgressListener.onProgress(percent);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                completed = true;
                // The played time is frozen while startedAt still holds the start stamp; clearing
                // startedAt first would lose the last run.
                playedBefore = getPlayedTime();
                startedAt = 0;
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                buffering = false;
                lastError = what;
                // The first failure of a source with a fallback moves on to the fallback.
                if (!TextUtils.isEmpty(fallbackUrl) && !fallbackUrl.equals(dataSource)) {
                    // A start in progress or pending carries over to the fallback; startPending is
                    // written after setDataSource, and the fallback keeps sourceUrl and
                    // startPosition, so it seeks to the same start when prepared.
                    boolean resume = startPending || startedAt > 0;
                    playedBefore = getPlayedTime();
                    startedAt = 0;
                    setDataSource(fallbackUrl);
                    startPending = resume;
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
                // Reached without a fallback, or when the fallback itself fails, since fallbackUrl
                // then equals dataSource.
                if (onBufferListener != null) {
                    onBufferListener.onBuffer(PlayerBaseProvider.this, what, extra);
                }
                return true;
            });
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                // Buffering start and end keep isBuffering in step during playback, not only
                // during preparation.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    buffering = true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering = false;
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo2(PlayerBaseProvider.this, what, extra, null);
                }
                return false;
            });
            mediaPlayer.setOnSeekCompleteListener(mp -> {
                if (onSeekListener != null) {
                    // The seek listener gets 0 as its second argument and the position reached as
                    // its third.
                    onSeekListener.onSeek(PlayerBaseProvider.this, 0, mp.getCurrentPosition());
                }
            });
            mediaPlayer.setLooping(looping);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            applyVolume();
        }
        return mediaPlayer;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            // Mute is all or nothing, 0 or full volume on both channels; a level from
            // setBufferSize is overwritten whenever this runs.
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setBufferSize(int size) {
        // MediaPlayer keeps its own buffer; the size is taken as the volume level in percent.
        if (mediaPlayer != null && !muted) {
            // Clamped to 0..100 and scaled, so 40 gives 0.4 and 150 gives 1.0.
            float volume = Math.max(0, Math.min(100, size)) / 100f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setOnVideoSizeListener(PlayerEvents.OnVideoSizeListener onVideoSizeListener) {
        this.onVideoSizeListener = onVideoSizeListener;
    }

    @Override
    public void setOnBufferListener(PlayerEvents.OnBufferListener onBufferListener) {
        this.onBufferListener = onBufferListener;
    }

    @Override
    public void setOnProgressListener(PlayerEvents.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void setOnPreparedListener(PlayerEvents.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnInfoListener(PlayerEvents.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void setOnSeekListener(PlayerEvents.OnSeekListener onSeekListener) {
        this.onSeekListener = onSeekListener;
    }

    @Override
    public void setPlayerParam(final PlayerParam playerParam) {
        this.playerParam = playerParam;
        if (playerParam != null) {
            // proxyPath wins over path when it is not empty; with neither, the param is only
            // stored.
            String path = !TextUtils.isEmpty(playerParam.proxyPath) ? playerParam.proxyPath : playerParam.path;
            if (!TextUtils.isEmpty(path)) {
                setDataSource(path);
                // Set after setDataSource, which resets the start position to 0 for a new url; in
                // the other order it would be lost.
                if (playerParam.startMs > 0) {
                    setStartPosition((int) playerParam.startMs);
                }
            }
        }
    }

    @Override
    public void setDataSource(String url) {
        // An empty url leaves the current source as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaPlayer mp = player();
        try {
            // A fresh player is already idle; only one that had a source is reset, and looping,
            // surface and volume are then set again on it.
            if (dataSource != null) {
                mp.reset();
                mp.setLooping(looping);
                if (surface != null) {
                    mp.setSurface(surface);
                }
                applyVolume();
            }
            // Loading the fallback keeps the original url and start position, so getPlayUrl still
            // names the source asked for.
            if (!url.equals(fallbackUrl)) {
                sourceUrl = url;
                startPosition = 0;
            }
            dataSource = url;
            // Per-source flags start over, but startPending is left alone, so a start asked for
            // before this call runs once the new source is prepared.
            prepared = false;
            completed = false;
            lastError = 0;
            mp.setDataSource(url);
            buffering = true;
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad url or a player state that refuses it is reported as MEDIA_ERROR_UNKNOWN
            // through the buffer listener, without trying the fallback.
            buffering = false;
            if (onBufferListener != null) {
                onBufferListener.onBuffer(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            // isPlaying throws IllegalStateException in some player states, which counts as not
            // playing here.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public boolean applySurface(Surface surface, int width, int height) {
        // A null or invalid surface is refused and nothing changes.
        if (surface == null || !surface.isValid()) {
            return false;
        }
        this.surface = surface;
        this.bindingSurface = new BindingSurface() {
        };
        // Without a player yet, player() applies the stored surface when it creates one.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        return true;
    }

    @Override
    public void pause() {
        // Cancels a start still waiting for preparation, so onPrepared will not start playback
        // after a pause.
        startPending = false;
        if (isPlaying()) {
            mediaPlayer.pause();
            playedBefore = getPlayedTime();
            startedAt = 0;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                // not prepared yet
            }
        }
    }

    @Override
    public void updateSurface(Surface surface, int width, int height) {
        // Unlike applySurface, this takes a null or invalid surface as given and keeps the old
        // BindingSurface.
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    @Override
    public void start() {
        // Before preparation the start is only remembered; onPrepared calls start again, and since
        // prepared is then true, startPending goes false.
        startPending = !prepared;
        if (mediaPlayer != null && prepared && !isPlaying()) {
            try {
                mediaPlayer.start();
                completed = false;
                startedAt = SystemClock.elapsedRealtime();
            } catch (IllegalStateException e) {
                // not prepared yet
            }
        }
    }

    @Override
    public void release() {
        // onStop fires only when a player existed.
        boolean stopped = mediaPlayer != null;
        if (mediaPlayer != null) {
            // Listeners, looping, mute, speed, fallback, start position and range survive; the
            // next setDataSource makes a new player with them.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startPending = false;
        completed = false;
        dataSource = null;
        surface = null;
        bindingSurface = null;
        buffering = false;
        startedAt = 0;
        playedBefore = 0;
        if (stopped && onStopListener != null) {
            onStopListener.onStop();
        }
    }

    @Override
    public int getCurrentPosition() {
        try {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        try {
            // A 180000 ms stream with rangeEnd 60000 reports 60000; a shorter stream keeps its own
            // duration.
            int duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
            // A range (setRange) ends the playable part at its end.
            return rangeEnd > 0 && duration > rangeEnd ? (int) rangeEnd : duration;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void prepare() {
        // Needs a player with a loaded source; prepareAsync throws IllegalStateException in states
        // that don't allow it, such as Preparing, and buffering is then cleared.
        if (mediaPlayer != null && dataSource != null) {
            try {
                buffering = true;
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                buffering = false;
            }
        }
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    @Override
    public BindingSurface getSurface() {
        return bindingSurface;
    }

    /**
     * Milliseconds buffered ahead of the play position, from the last buffering percent.
     */
    @Override
    public long getCacheTime() {
        // A duration of 200000 ms at 50% gives 100000 ms buffered, and at position 30000 that
        // leaves 70000.
        long buffered = (long) getDuration() * bufferPercent / 100;
        return Math.max(0, buffered - getCurrentPosition());
    }

    @Override
    public long getPlayedTime() {
        // Wall-clock playing time, not the stream position, so seeks don't change it: with
        // playedBefore 5000 and a start 2000 ms ago it returns 7000.
        long played = playedBefore;
        if (startedAt > 0) {
            played += SystemClock.elapsedRealtime() - startedAt;
        }
        return played;
    }

    private void applySpeed() {
        // PlaybackParams needs API 23 and a prepared player; otherwise the speed is only stored,
        // and onPrepared applies it.
        if (mediaPlayer != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                mediaPlayer.setPlaybackParams(params.setSpeed(speed));
            } catch (RuntimeException e) {
                // the stream does not take this speed
            }
        }
    }

    @Override
    public void setOnStopListener(PlayerEvents.OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    /** MediaPlayer chooses its decoder itself; the mode is only kept. */
    @Override
    public void setDecodeMode(int mode) {
        this.decodeMode = mode;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    @Override
    public void setSourceAt(String url, long position, boolean loop) {
        // Looping is stored before the source loads, so setDataSource reapplies it after its
        // reset.
        setLooping(loop);
        // A plain source clears any range left by setRange.
        rangeEnd = 0;
        setDataSource(url);
        setStartPosition((int) position);
    }

    @Override
    public void setRange(String url, long start, long end) {
        // The end acts through getDuration, and so through getCacheTime and isLive; the start
        // becomes the seek done at preparation.
        rangeEnd = end;
        setDataSource(url);
        setStartPosition((int) start);
    }

    @Override
    public void setFallbackUrl(String url) {
        // The error listener and switchQuality use it; an empty value turns both off.
        this.fallbackUrl = url;
    }

    @Override
    public long getStartTime() {
        return startPosition;
    }

    /** Moves to the fallback source at the current position, when there is one. */
    @Override
    public void switchQuality() {
        if (TextUtils.isEmpty(fallbackUrl) || fallbackUrl.equals(dataSource)) {
            return;
        }
        // The current position becomes the fallback's start position, and rangeEnd is cleared;
        // playback goes on after preparation only if a start is pending, otherwise the caller has
        // to call start.
        setSourceAt(fallbackUrl, getCurrentPosition(), looping);
    }

    @Override
    public void clearCache() {
        // Only the percent is cleared, so getCacheTime reads 0 until the player reports again.
        bufferPercent = 0;
    }

    /** MediaPlayer plays one source; the separate audio url is only kept. */
    @Override
    public void setAudioUrl(String url) {
        this.audioUrl = url;
    }

    @Override
    public void setStartPosition(int msec) {
        // Negative values become 0; the value is used at the next onPrepared.
        this.startPosition = Math.max(0, msec);
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    /** MediaPlayer reports no bitrate; 0 means unknown. */
    @Override
    public int getBitrate() {
        return 0;
    }

    /** MediaPlayer reports no frame rate; 0 means unknown. */
    @Override
    public int getFps() {
        return 0;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    /** A prepared stream without a duration is live. */
    @Override
    public boolean isLive() {
        // MediaPlayer reports -1 when no duration is known, as with live content; before
        // preparation this answers false.
        return prepared && getDuration() <= 0;
    }

    @Override
    public void reset() {
        // Keeps the player and its settings; unlike release, it sends no onStop and also clears
        // bufferPercent.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.setLooping(looping);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            applyVolume();
        }
        dataSource = null;
        prepared = false;
        startPending = false;
        completed = false;
        buffering = false;
        bufferPercent = 0;
        startedAt = 0;
        playedBefore = 0;
    }

    @Override
    public boolean isInitialized() {
        // True once a source is loaded, even before it is prepared.
        return mediaPlayer != null && dataSource != null;
    }

    /** The last error code the player reported for the current source, 0 while there is none. */
    @Override
    public int getNetworkState() {
        return lastError;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    /** The source asked for and the one playing (the fallback after a failure). */
    @Override
    public PlayUrlEntity getPlayUrl() {
        // Both are null before any source; after a fallback takes over they differ.
        return new PlayUrlEntity(sourceUrl, dataSource);
    }

    @Override
    public BindingSurfaceInfo getStreamInfo() {
        int width = 0;
        int height = 0;
        // Without a player, or when the size can't be read, width and height stay 0.
        if (mediaPlayer != null) {
            try {
                width = mediaPlayer.getVideoWidth();
                height = mediaPlayer.getVideoHeight();
            } catch (IllegalStateException e) {
                // released
            }
        }
        return new BindingSurfaceInfo(bindingSurface, width, height);
    }
}
