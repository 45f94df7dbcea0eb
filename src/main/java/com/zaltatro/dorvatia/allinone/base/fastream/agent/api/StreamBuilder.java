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

    StreamBuilder setListener(StreamListener listener);

    StreamBuilder setRoomPlayer(boolean isRoomPlayer);

    LiveStream build();
}
