/*
 * Each create call builds a new LiveStreamImpl, passing preload into its constructor, then sets
 * the room-player flag on it before returning it.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent.impl;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStreamFactory;

/**
 * 按builder的配置新建流。这里建的流正在被使用，不作为预拉流放进池里等下一次build取用。
 */
public class LiveStreamFactoryImpl implements LiveStreamFactory {

    @Override
    public LiveStream create(boolean preload, boolean roomPlayer) {
        LiveStreamImpl stream = new LiveStreamImpl(false, preload);
        stream.setRoomPlayer(roomPlayer);
        return stream;
    }
}
