package com.zaltatro.dorvatia.allinone.base.fastream.agent.api;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager.ListenerRegistry.StreamListener;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AVMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.SoundMode;

/**
 * Builder for a LiveStream. Every setter returns a StreamBuilder so calls can be chained before
 * build().
 */
public interface StreamBuilder {

    StreamBuilder setAVMode(@AVMode int avMode);

    StreamBuilder setSoundMode(@SoundMode int soundMode);

    StreamBuilder setLyricSync(boolean lyricSync);

    StreamBuilder setRetry(boolean retry);

    StreamBuilder setPreloadEnabled(boolean preload);

    StreamBuilder setPreload(boolean preload);

    /**
     * 拉流时房间优先的线路
     */
    StreamBuilder setLineIndex(int lineIndex);

    /**
     * 静音即声音模式3，否则2
     */
    StreamBuilder setMuted(boolean muted);

    /**
     * 房间状态变化时自动按请求的清晰度重新拉流
     */
    StreamBuilder setAutoSwitch(boolean autoSwitch);

    StreamBuilder setListener(StreamListener listener);

    StreamBuilder setRoomPlayer(boolean isRoomPlayer);

    /** Low latency: the stream plays without a play delay. */
    StreamBuilder setLowLatency(boolean lowLatency);

    /** A reused stream already preloaded for a room starts playing it on build(). */
    StreamBuilder setAutoPlay(boolean autoPlay);

    /** The stream starts its room again when playback completes. */
    StreamBuilder setLoop(boolean loop);

    /** build() may take a preloaded stream from the pool (on by default); off: always a new one. */
    StreamBuilder setReuse(boolean reuse);

    /** The room's source id, kept on the stream for its play reports. */
    StreamBuilder setRoomSource(int roomSource);

    /** The client's source id, kept on the stream for its play reports. */
    StreamBuilder setClientSource(int clientSource);

    /** Another name of setRetry. */
    default StreamBuilder setRetryEnabled(boolean retry) {
        return setRetry(retry);
    }

    /**
     * The streams decode in software (FAStreamConfig.enableHardwareDecode is off and nothing
     * switches it): a hardware-decode request leaves the builder as it is.
     */
    default StreamBuilder setHardwareDecode(boolean hardwareDecode) {
        return this;
    }

    /** Another name of setRoomPlayer: the main player is the room's player. */
    default StreamBuilder setMainPlayer(boolean mainPlayer) {
        return setRoomPlayer(mainPlayer);
    }

    /** A preview player (a card's small video) is not the room's player. */
    default StreamBuilder setPreview(boolean preview) {
        return preview ? setRoomPlayer(false) : this;
    }

    LiveStream build();
}
