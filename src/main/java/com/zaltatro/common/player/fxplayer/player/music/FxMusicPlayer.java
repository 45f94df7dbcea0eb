package com.zaltatro.common.player.fxplayer.player.music;

// Stand-in: the native music player engine is not rebuilt. This class plays no sound; it keeps
// the song, volume and track settings, runs the play clock (duration and audio tracks read from
// the file) and reports prepared (event 2), position (info 200, every second) and completion
// (event 5) through the listener, so its callers run.

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;

import com.zaltatro.common.player.fxplayer.player.FxPlayer;

public class FxMusicPlayer extends FxPlayer {

    private static final int EVENT_PREPARED = 2;
    private static final int EVENT_COMPLETION = 5;
    private static final int INFO_POSITION = 200;
    private static final int ERROR_OPEN = 1;

    private AudioExtParam mParam;
    private String mAtmospherePath;
    private float mVolume = 1.0f;
    private boolean mExtendAudioTrack;
    private long mDurationMs;
    private int mAudioTrackCount;
    private boolean mPlaying;
    private boolean mPausing;
    private long mPositionMs;
    private long mStartedAt;
    private boolean mReleased;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public FxMusicPlayer() {
        super();
    }

    /** The object handed to the native mixer for this player. */
    public Object getNativePlayer() {
        return this;
    }

    public void playAccompany(AudioExtParam param) {
        synchronized (this) {
            if (mReleased || param == null) {
                return;
            }
            stopClock();
            mParam = param;
            mPositionMs = 0;
            mDurationMs = 0;
            mAudioTrackCount = 0;
        }
        if (!readSource(param.path)) {
            postError(ERROR_OPEN, 0);
            return;
        }
        synchronized (this) {
            mPlaying = true;
            mPausing = false;
            mStartedAt = SystemClock.elapsedRealtime();
            scheduleTick();
        }
        postEvent(EVENT_PREPARED, 0);
    }

    private boolean readSource(String path) {
        if (path == null) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaExtractor extractor = new MediaExtractor();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            extractor.setDataSource(path);
            int audioTracks = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    audioTracks++;
                }
            }
            synchronized (this) {
                mDurationMs = duration != null ? Long.parseLong(duration) : 0;
                mAudioTrackCount = audioTracks;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized void startPlay() {
        if (mReleased || mParam == null || (mPlaying && !mPausing)) {
            return;
        }
        mPlaying = true;
        mPausing = false;
        mStartedAt = SystemClock.elapsedRealtime();
        scheduleTick();
    }

    public synchronized void pausePlay() {
        if (!mPlaying || mPausing) {
            return;
        }
        mPositionMs = currentPosition();
        mPausing = true;
        getHandler().removeCallbacks(mTick);
    }

    public synchronized void stopPlay() {
        stopClock();
        mPositionMs = 0;
    }

    public synchronized void seekTo(int ms) {
        long pos = Math.max(0, ms);
        if (mDurationMs > 0) {
            pos = Math.min(pos, mDurationMs);
        }
        mPositionMs = pos;
        mStartedAt = SystemClock.elapsedRealtime();
        if (mPlaying && !mPausing) {
            scheduleTick();
        }
    }

    public synchronized long getPlayPositionMs() {
        return currentPosition();
    }

    public synchronized long getPlayDurationMs() {
        return mDurationMs;
    }

    public synchronized boolean isPlaying() {
        return mPlaying && !mPausing;
    }

    public synchronized boolean isPausing() {
        return mPlaying && mPausing;
    }

    public synchronized void setPlayVolume(float volume) {
        mVolume = volume;
    }

    public synchronized void enableExtendAudioTrack(boolean enable) {
        mExtendAudioTrack = enable;
    }

    public synchronized boolean isExtendAudioTrackEnabled() {
        return mExtendAudioTrack;
    }

    public synchronized int getAudioTrackCount() {
        return mAudioTrackCount;
    }

    public synchronized void playAtmosphere(String path) {
        mAtmospherePath = path;
    }

    public synchronized void stopAtmosphere() {
        mAtmospherePath = null;
    }

    public synchronized void release() {
        stopClock();
        mReleased = true;
        mParam = null;
        mAtmospherePath = null;
        setFxPlayerListener(null);
    }

    private long currentPosition() {
        long pos = mPositionMs;
        if (mPlaying && !mPausing) {
            pos += SystemClock.elapsedRealtime() - mStartedAt;
        }
        if (mDurationMs > 0) {
            pos = Math.min(pos, mDurationMs);
        }
        return pos;
    }

    private void stopClock() {
        mPlaying = false;
        mPausing = false;
        getHandler().removeCallbacks(mTick);
    }

    private void scheduleTick() {
        getHandler().removeCallbacks(mTick);
        getHandler().postDelayed(mTick, 1000L);
    }

    private void onTick() {
        boolean completed;
        long pos;
        synchronized (this) {
            if (!mPlaying || mPausing) {
                return;
            }
            pos = currentPosition();
            completed = mDurationMs > 0 && pos >= mDurationMs;
            if (completed) {
                stopClock();
                mPositionMs = mDurationMs;
            } else {
                scheduleTick();
            }
        }
        if (completed) {
            postEvent(EVENT_COMPLETION, 0);
        } else {
            postInfo(INFO_POSITION, (int) pos);
        }
    }
}
