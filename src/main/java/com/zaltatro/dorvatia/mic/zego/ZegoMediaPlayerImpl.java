package com.zaltatro.dorvatia.mic.zego;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltatro.dorvatia.mic.FAMediaPlayer;
import com.zaltatro.dorvatia.mic.MicSdkLog;
import com.zego.zegoavkit2.IZegoMediaPlayerAudioPlayCallback;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ZegoMediaPlayerImpl extends FAMediaPlayer {
    static final String TAG = "FxPlayer/ZegoMediaPlayerImpl";
    /**
     * Main player: it plays audio stream 0 and is the only player whose PCM data is delivered
     * through audioPlayCallback.
     */
    private ZegoMediaPlayer mMediaPlayer;
    private ZegoMusicFileReader mFileRender;

    /**
     * Sub player: it plays audio stream 1 of the same file and is only started once the main
     * player reports more than one stream.
     */
    private ZegoMediaPlayer mSubMediaPlayer;
    private ZegoMusicFileReader mSubFileRender;

    private String mPath;
    private String mHash;

    private boolean isV2Acc = false;
    /**
     * The last values passed in, kept so the mappings can be reapplied when the players or flags
     * change. The -1 default maps to player volume 80.
     */
    float mPlayVolume = -1f;
    float mPublishVolume = -1f;
    boolean bMute = false;
    /**
     * -1 until onPlayStart reads the stream count. The sub player is only seeked and muted when
     * this is greater than 1.
     */
    long mTrackCount = -1;
    boolean mExtTrackEnable = false;
    boolean mPublishExtAudio = false;
    boolean mIsPlaying = false;
    /**
     * Offset added to seek targets and taken off the reported duration. It is 0 unless changed
     * elsewhere, so by default positions pass through unchanged.
     */
    int audioPlayDelay = 0;

    public ZegoMediaPlayerImpl(Context ctx) {
        mFileRender = new ZegoMusicFileReader();
        mMediaPlayer = new ZegoMediaPlayer();
        mMediaPlayer.init(0, 0);
        mMediaPlayer.setEventWithIndexCallback(mMediaPlayerWithIndexCallback);
        mMediaPlayer.setAudioPlayCallback(audioPlayCallback);
        mMediaPlayer.enableAccurateSeek(true);

        mSubMediaPlayer = new ZegoMediaPlayer();
        mSubFileRender = new ZegoMusicFileReader();
        mSubMediaPlayer.init(0, 1);
        mSubMediaPlayer.setEventWithIndexCallback(mMediaPlayerWithIndexCallback);
        mSubMediaPlayer.enableAccurateSeek(true);
        mSubMediaPlayer.setMediaPlayerFileReader(mSubFileRender);

        setPlayVolume(-1);
        setMediaPublishVolume(-1);
        // The initial volumes are applied before any start, so both players already hold the
        // mapped -1 volume (80 for playback and for publishing).
        calAudioPlayerdelay(ctx);
    }

    private void calAudioPlayerdelay(Context appCtx) {
        MicSdkLog.i(TAG, "calAudioPlayerdelay:" + audioPlayDelay);
    }

    @Override
    public void startPlay(String path, String hash, long position, long accRandomVal, long vocalRandomVal) {
        mPath = path;
        mHash = hash;
        // A positive value routes the main player through the custom reader, using that value as
        // its stream base. Zero or a negative value detaches the reader.
        if (accRandomVal > 0) {
            mFileRender.setMusicInfo(accRandomVal, path, hash);
            mMediaPlayer.setMediaPlayerFileReader(mFileRender);
        } else {
            mMediaPlayer.setMediaPlayerFileReader(null);
        }

        if (vocalRandomVal > 0) {
            mSubFileRender.setMusicInfo(vocalRandomVal, path, hash);
            mSubMediaPlayer.setMediaPlayerFileReader(mSubFileRender);
        } else {
            mSubMediaPlayer.setMediaPlayerFileReader(null);
        }

        // Only the main player is started here. The sub player follows from onPlayStart once the
        // stream count is known.
        mMediaPlayer.start(path, position);
        MicSdkLog.i(TAG, "MediaPlayer startMediaPlayer：" + path);
    }

    @Override
    public void stopPlay() {
        MicSdkLog.i(TAG, "stopPlay");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mSubMediaPlayer != null) {
            mSubMediaPlayer.stop();
        }
        mIsPlaying = false;
        mPath = null;
        mHash = null;
    }

    @Override
    public void setPlayVolume(float volume) {
        MicSdkLog.i(TAG, "setPlayVolume:" + volume);
        mPlayVolume = volume;

        // Maps the caller's scale to the player's integer scale. For example, -5 gives 0, -1 gives
        // 80 and 0 gives 100.
        int vol = (int) ((volume + 5) * 20);

        mMediaPlayer.setPlayVolume(vol);
        mSubMediaPlayer.setPlayVolume(vol);
    }

    @Override
    public void setMediaPublishVolume(float volume) {
        MicSdkLog.i(TAG, "setMediaPublishVolume:" + volume);
        mPublishVolume = volume;
        if (mMediaPlayer != null) {
            int pubVol = (int) ((volume + 5) * 20);
            // The sub player is only published when both the caller asked to publish extra audio
            // and the extended track is on. Otherwise the main player carries the whole publish
            // mix.
            if (mPublishExtAudio && mExtTrackEnable) {
                if (isV2Acc) {
                    mMediaPlayer.setPublishVolume(0);
                } else {
                    mMediaPlayer.setPublishVolume(pubVol);
                }
                mSubMediaPlayer.setPublishVolume(pubVol);
            } else {
                mMediaPlayer.setPublishVolume(pubVol);
                mSubMediaPlayer.setPublishVolume(0);
            }
        }
    }

    @Override
    public void seekTo(long millis) {
        MicSdkLog.i(TAG, "seekTo:" + millis);
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(audioPlayDelay + millis);
        }

        // The sub player is only seeked when a second stream exists.
        if (mSubMediaPlayer != null && mTrackCount > 1) {
            mSubMediaPlayer.seekTo(millis + audioPlayDelay);
        }
    }

    @Override
    public void setMute(boolean bMut) {
        if (bMute == bMut) {
            return;
        }
        MicSdkLog.i(TAG, "setMute:" + bMute + " -> " + bMut);
        bMute = bMut;
        if (mMediaPlayer != null) {
            // The main player is muted locally either for a user mute, or because the V2 extended
            // track replaces it.
            mMediaPlayer.muteLocal(bMut || (isV2Acc && mExtTrackEnable));
        }

        if (mSubMediaPlayer != null && mTrackCount > 1) {
            // The sub player is only audible locally when the user has not muted and the extended
            // track is on.
            if (!bMut && mExtTrackEnable) {
                mSubMediaPlayer.muteLocal(false);
            } else {
                mSubMediaPlayer.muteLocal(true);
            }
        }
    }

    @Override
    public long getPlayDurationMs() {
        if (mMediaPlayer != null) {
            long mediaDuration = mMediaPlayer.getDuration();
            // Clamped so that a delay longer than the media never yields a negative duration.
            if (mediaDuration < audioPlayDelay) {
                return 0;
            } else {
                return mediaDuration - audioPlayDelay;
            }
        } else {
            return -1;
        }

    }

    @Override
    public long getPlayPositionMs() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentDuration();
        }
        return -1;
    }

    @Override
    public long getAudioTrackCount() {
        return mTrackCount;
    }

    @Override
    public boolean isExtendAudioTrackEnabled() {
        return mExtTrackEnable;
    }

    @Override
    public void enableExtendAudioTrack(boolean enable, boolean bPublish) {
        // The resync and mute changes only run on an actual toggle, but the publish flag and
        // volume are reapplied on every call.
        if (mExtTrackEnable != enable) {
            MicSdkLog.i(TAG, "enableExtendAudioTrack enable:" + enable + " isV2Acc:" + isV2Acc);
            mExtTrackEnable = enable;
            if (enable) {
                long pos2 = mSubMediaPlayer.getCurrentDuration();
                long pos1 = mMediaPlayer.getCurrentDuration();
                long diff = pos1 - pos2;
                // Resyncs the sub player when the two positions drift more than 30 ms apart. For
                // example, main at 1000 and sub at 960 gives a diff of 40, so the sub player is
                // seeked to the main position.
                if (diff > 30 || diff < -30) {
                    MicSdkLog.i(TAG, "伴奏与人声偏差过大，需要SEEK:" + diff);
                    mSubMediaPlayer.seekTo(mMediaPlayer.getCurrentDuration());
                }
            }

            if (!bMute && mExtTrackEnable) {
                if (isV2Acc) {
                    mMediaPlayer.muteLocal(true);
                }
                mSubMediaPlayer.muteLocal(false);
            } else {
                if (isV2Acc) {
                    mMediaPlayer.muteLocal(false);
                }
                mSubMediaPlayer.muteLocal(true);
            }
        }

        mPublishExtAudio = bPublish;
        MicSdkLog.i(TAG, "enableExtendAudioTrack publishExtAudio:" + bPublish + " isV2Acc:" + isV2Acc);
        // Reapplies the stored publish volume so the new publish flag takes effect straight away.
        setMediaPublishVolume(mPublishVolume);
    }

    @Override
    public void setTonality(int step) {
        MicSdkLog.i(TAG, "setTonality:" + step);
        // Converts semitone steps into the player's key-shift unit. For example, step 3 gives 2.0
        // and step -6 gives -4.0.
        float fStep = (float) (8.0 * step / 12.0);
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioChannelKeyShift(3, fStep);
        }
        if (mSubMediaPlayer != null) {
            mSubMediaPlayer.setAudioChannelKeyShift(3, fStep);
        }
    }

    @Override
    public String getSongHash() {
        return mHash;
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Shared by both players. Stream-indexed events from stream 0 (the main player) are the only
     * ones forwarded; start events are split by errorCode.
     */
    IZegoMediaPlayerWithIndexCallback mMediaPlayerWithIndexCallback = new IZegoMediaPlayerWithIndexCallback() {
        @Override
        public void onPlayStart(int errorCode) {
            if (errorCode != 0) {
                // the second (extended) audio track player has started: sync it to the main player
                mSubMediaPlayer.seekTo(mMediaPlayer.getCurrentDuration());
                mSubMediaPlayer.setAudioStream(1);
                if (!bMute && mExtTrackEnable) {
                    if (isV2Acc) {
                        mMediaPlayer.muteLocal(true);
                    }
                    mSubMediaPlayer.muteLocal(false);
                } else {
                    if (isV2Acc) {
                        mMediaPlayer.muteLocal(false);
                    }
                    mSubMediaPlayer.muteLocal(true);
                }
                MicSdkLog.i(TAG, "第二音轨开始播放 mExtTrackEnable:" + mExtTrackEnable);
                return;
            }
            MicSdkLog.i(TAG, "MediaPlayer onPlayStart :" + errorCode);
            mIsPlaying = true;
            mMediaPlayer.setAudioStream(0);
            // The publish volume is applied once here with the previous isV2Acc value, and again
            // below after the metadata has updated it.
            setMediaPublishVolume(mPublishVolume);

            mMediaPlayer.muteLocal(bMute);

            mTrackCount = mMediaPlayer.getAudioStreamCount();
            String versionValue = mMediaPlayer.getMetaDataValue("copyright");
            if (versionValue != null) {
                isV2Acc = versionValue.contains("kugouktv2");
            }
            MicSdkLog.i(TAG, "versionValue:" + versionValue + " mTrackCount:" + mTrackCount);
            setMediaPublishVolume(mPublishVolume);
            // Starts the extended track from 0. Its own start event then seeks it to the main
            // player's current position.
            if (mTrackCount > 1 && mIsPlaying && mPath != null) {
                mSubMediaPlayer.start(mPath, 0);
            }

            // Reported states from this callback are 1 for load complete, 2 for end, 4 for start,
            // 5 for pause, 6 for resume, 7 for stop and 8 for seek complete.
            if (mCallback != null) {
                mCallback.onMediaPlayerState(4);
            }
        }

        @Override
        public void onPlayPause(int errorCode) {
            if (errorCode != 0) {
                return;
            }
            MicSdkLog.i(TAG, "MediaPlayer onPlayPause :" + errorCode);
            if (mCallback != null) {
                mCallback.onMediaPlayerState(5);
            }
        }

        @Override
        public void onPlayStop(int errorCode) {
            if (errorCode != 0) {
                return;
            }
            MicSdkLog.i(TAG, "MediaPlayer onPlayStop :" + errorCode);
            mIsPlaying = false;
            if (mCallback != null) {
                mCallback.onMediaPlayerState(7);
            }
        }

        @Override
        public void onPlayError(int errorCode, int audioStreamID) {
            // Errors from the sub player's stream are ignored, so playback stays marked as
            // playing.
            if (audioStreamID != 0) {
                return;
            }
            mIsPlaying = false;
            MicSdkLog.i(TAG, "MediaPlayer onPlayError :" + errorCode);
            if (mCallback != null) {
                mCallback.onError(errorCode);
            }
        }

        @Override
        public void onPlayEnd(int errorCode) {
            if (errorCode != 0) {
                return;
            }
            MicSdkLog.i(TAG, "MediaPlayer onPlayEnd :" + errorCode);
            mIsPlaying = false;
            if (mCallback != null) {
                mCallback.onMediaPlayerState(2);
            }
        }

        @Override
        public void onBufferBegin(int audioStreamID) {

        }

        @Override
        public void onAudioBegin(int audioStreamID) {

        }

        @Override
        public void onBufferEnd(int audioStreamID) {

        }

        @Override
        public void onProcessInterval(long millisecond, int audioStreamID) {

        }

        @Override
        public void onPlayResume(int errorCode) {
            if (errorCode != 0) {
                return;
            }
            MicSdkLog.i(TAG, "MediaPlayer onPlayResume :" + errorCode);
            if (mCallback != null) {
                mCallback.onMediaPlayerState(6);
            }
        }

        @Override
        public void onReadEOF(int errorCode) {
            if (errorCode != 0) {
                return;
            }
            // Reaching the end of input clears the playing flag without notifying mCallback.
            mIsPlaying = false;
            MicSdkLog.i(TAG, "MediaPlayer onReadEOF :" + errorCode);
        }

        @Override
        public void onLoadComplete(int errorCode) {
            if (errorCode != 0) {
                return;
            }
            MicSdkLog.i(TAG, "MediaPlayer onLoadComplete :" + errorCode);
            if (mCallback != null) {
                mCallback.onMediaPlayerState(1);
            }
        }

        @Override
        public void onVideoBegin(int audioStreamID) {

        }

        @Override
        public void onSnapshot(Bitmap bitmap, int audioStreamID) {

        }

        @Override
        public void onSeekComplete(int errorCode, long millisecond, int audioStreamID) {
            // Only seek completions on the main stream are reported. This means resync seeks on
            // the sub player do not produce a state 8.
            if (audioStreamID != 0) {
                return;
            }
            MicSdkLog.i(TAG, "MediaPlayer onSeekComplete :" + audioStreamID);
            if (mCallback != null) {
                mCallback.onMediaPlayerState(8);
            }
        }
    };

    /**
     * Registered on the main player only, so the listener receives accompaniment PCM and never the
     * extended track.
     */
    private final IZegoMediaPlayerAudioPlayCallback audioPlayCallback = new IZegoMediaPlayerAudioPlayCallback() {

        @Override
        public void onPlayAudioData(ByteBuffer byteBuffer, int dataLength, int channel, int sampleRate, int bytesPerSample) {
            if (mDataCallback != null) {
                // Copies the buffer's full capacity after rewinding to its start. dataLength is
                // passed along so the receiver knows how many of those bytes are valid.
                byte[] audioData = new byte[byteBuffer.capacity()];
                ((Buffer) byteBuffer).rewind();
                byteBuffer.get(audioData);
                mDataCallback.onPlayAudioData(audioData,dataLength,channel);
            }
        }
    };
}
