// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.ZegoMediaPlayer): keeps a playback clock for the file and reports the player events with the player index as the SDK does; no audio is decoded or played.
package com.zego.zegoavkit2;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class ZegoMediaPlayer {
    public static final int PlayerTypePlayer = 0;
    public static final int PlayerTypeAux = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerWithIndexCallback eventCallback;
    private IZegoMediaPlayerAudioPlayCallback audioPlayCallback;
    private ZegoMediaPlayerFileReader fileReader;
    private int playerType;
    private int index;
    private String path;
    private boolean playing;
    private long basePosition;
    private long startedAt;
    private long duration;
    private int playVolume = 100;
    private int publishVolume = 100;
    private boolean mutedLocal;
    private boolean accurateSeek;
    private int audioStream;
    private final float[] keyShifts = new float[8];
    private final Runnable endOfFile = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            basePosition = duration;
            playing = false;
            closeReader();
            if (eventCallback != null) {
                eventCallback.onPlayEnd(index);
            }
        }
    };

    public void init(int playerType, int index) {
        this.playerType = playerType;
        this.index = index;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.eventCallback = callback;
    }

    /**
     * This stub stores the callback but never calls it, because nothing is decoded; the SDK player
     * hands the decoded PCM to it through onPlayAudioData.
     */
    public void setAudioPlayCallback(IZegoMediaPlayerAudioPlayCallback callback) {
        this.audioPlayCallback = callback;
    }

    public void setMediaPlayerFileReader(ZegoMediaPlayerFileReader reader) {
        this.fileReader = reader;
    }

    public void start(String path, long startPosition) {
        stopClock();
        closeReader();
        this.path = path;
        // Only open and close are called on the reader, never read, seek or getSize, and the
        // duration is read from the path directly, whereas the SDK reads the media through the
        // reader; a path that only the reader can resolve gives duration 0 here, so no end is
        // scheduled and playback never ends on its own.
        final int openResult = fileReader != null ? fileReader.open(path, index) : 0;
        duration = readDuration(path);
        basePosition = Math.max(0, startPosition);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eventCallback == null) {
                    return;
                }
                if (openResult != 0) {
                    eventCallback.onPlayError(openResult, index);
                    return;
                }
                eventCallback.onLoadComplete(index);
                playing = true;
                startedAt = SystemClock.elapsedRealtime();
                scheduleEnd();
                eventCallback.onPlayStart(index);
                eventCallback.onAudioBegin(index);
            }
        });
    }

    public void stop() {
        boolean wasPlaying = playing;
        basePosition = getCurrentDuration();
        stopClock();
        closeReader();
        if (wasPlaying && eventCallback != null) {
            eventCallback.onPlayStop(index);
        }
    }

    public void seekTo(long millisecond) {
        basePosition = Math.max(0, duration > 0 ? Math.min(millisecond, duration) : millisecond);
        startedAt = SystemClock.elapsedRealtime();
        if (playing) {
            scheduleEnd();
        }
        if (eventCallback != null) {
            eventCallback.onSeekComplete(0, basePosition, index);
        }
    }

    public long getCurrentDuration() {
        if (!playing) {
            return basePosition;
        }
        long position = basePosition + SystemClock.elapsedRealtime() - startedAt;
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public long getDuration() {
        return duration;
    }

    public int getAudioStreamCount() {
        if (path == null) {
            return 0;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int count = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }

    public String getMetaDataValue(String key) {
        if (path == null || key == null) {
            return null;
        }
        int metadataKey;
        switch (key) {
            case "title":
                metadataKey = MediaMetadataRetriever.METADATA_KEY_TITLE;
                break;
            case "artist":
                metadataKey = MediaMetadataRetriever.METADATA_KEY_ARTIST;
                break;
            case "album":
                metadataKey = MediaMetadataRetriever.METADATA_KEY_ALBUM;
                break;
            case "date":
                metadataKey = MediaMetadataRetriever.METADATA_KEY_DATE;
                break;
            case "genre":
                metadataKey = MediaMetadataRetriever.METADATA_KEY_GENRE;
                break;
            default:
                return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(metadataKey);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void enableAccurateSeek(boolean enable) {
        accurateSeek = enable;
    }

    public void muteLocal(boolean mute) {
        mutedLocal = mute;
    }

    public void setPlayVolume(int volume) {
        playVolume = volume;
    }

    public void setPublishVolume(int volume) {
        publishVolume = volume;
    }

    public long setAudioStream(int streamIndex) {
        audioStream = streamIndex;
        return 0;
    }

    public void setAudioChannelKeyShift(int channel, float keyShift) {
        if (channel >= 0 && channel < keyShifts.length) {
            keyShifts[channel] = keyShift;
        }
    }

    private long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void scheduleEnd() {
        mainHandler.removeCallbacks(endOfFile);
        if (duration > 0) {
            mainHandler.postDelayed(endOfFile, Math.max(0, duration - basePosition));
        }
    }

    private void stopClock() {
        playing = false;
        mainHandler.removeCallbacks(endOfFile);
    }

    private void closeReader() {
        if (fileReader != null && path != null) {
            fileReader.close(index);
        }
    }
}
