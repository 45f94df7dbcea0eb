/*
 * Collects player options, and in build either reuses a preloaded stream from the stream pool or
 * creates one through LiveStreamFactoryImpl, then applies every option to it. A pooled stream is
 * kept only if clearing its pending detach or destroy succeeds; otherwise it is dropped and a new
 * one is made. Options are applied after that choice, so a reused stream's AV mode, sound mode,
 * lyric sync and retry are overwritten, while its play delay changes only when low latency is on.
 * Listeners are registered under the stream's entity id, and autoPlay starts a stream that already
 * holds a room.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.agent.impl;

import android.view.Surface;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager.ListenerRegistry.StreamListener;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStreamFactory;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.StreamBuilder;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AVMode;
import com.zaltatro.dorvatia.allinone.base.fastream.define.SoundMode;
import com.zaltatro.dorvatia.allinone.base.fastream.log.StreamLogger;

public class StreamBuilderImpl implements StreamBuilder {

    private static String logTag = "FALiveStreamBuilder";

    private StreamListener listener;

    @AVMode
    private int avMode = 0;

    /**
     * 3 is the muted mode, so streams start silent unless setSoundMode or setMuted(false) is
     * called.
     */
    @SoundMode
    private int soundMode = 3;

    private Surface surface = null;

    private int surfaceWidth = 0;

    private int surfaceHeight = 0;

    private boolean lyricSync = false;

    /**
     * Retry and preload are both on by default.
     */
    private boolean retryEnabled = true;

    private boolean preloadEnabled = true;

    private boolean roomPlayer = false;

    private long roomId = 0;
    /**
     * -1 means no preferred line, because LiveStreamImpl only sends lines of 0 or more.
     */
    private int lineIndex = -1;
    private boolean autoSwitch = false;
    private boolean lowLatency = false;
    private boolean autoPlay = false;
    private boolean loop = false;
    /**
     * On by default, so build looks in the pool first.
     */
    private boolean reuse = true;
    private int roomSource = 0;
    private int clientSource = 0;

    private LiveStreamFactory factory;

    /**
     * Each builder makes its own factory.
     */
    public StreamBuilderImpl(){
        factory = new LiveStreamFactoryImpl();
    }

    public StreamBuilder setAVMode(@AVMode int avMode) {
        this.avMode = avMode;
        return this;
    }

    @Override
    public StreamBuilder setSoundMode(@SoundMode int soundMode) {
        this.soundMode = soundMode;
        return this;
    }

    @Override
    public StreamBuilder setLyricSync(boolean enable) {
        this.lyricSync = enable;
        return this;
    }

    @Override
    public StreamBuilder setRetry(boolean enable) {
        this.retryEnabled = enable;
        return this;
    }

    @Override
    public StreamBuilder setPreload(boolean preload) {
        return setPreloadEnabled(preload);
    }

    @Override
    public StreamBuilder setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
        return this;
    }

    @Override
    public StreamBuilder setMuted(boolean muted) {
        // Example: setMuted(false) stores 2, and setMuted(true) stores 3, which is the default.
        return setSoundMode(muted ? 3 : 2);
    }

    @Override
    public StreamBuilder setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
        return this;
    }

    public StreamBuilder setPreloadEnabled(boolean enable){
        this.preloadEnabled = enable;
        return this;
    }

    @Override
    public StreamBuilder setListener(StreamListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public StreamBuilder setRoomPlayer(boolean roomPlayer) {
        this.roomPlayer = roomPlayer;
        return this;
    }


    @Override
    public StreamBuilder setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
        return this;
    }

    @Override
    public StreamBuilder setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    @Override
    public StreamBuilder setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    @Override
    public StreamBuilder setReuse(boolean reuse) {
        this.reuse = reuse;
        return this;
    }

    @Override
    public StreamBuilder setRoomSource(int roomSource) {
        this.roomSource = roomSource;
        return this;
    }

    @Override
    public StreamBuilder setClientSource(int clientSource) {
        this.clientSource = clientSource;
        return this;
    }

    @Override
    public LiveStream build() {
        LiveStream liveStream;

        // With reuse off, the pool is not asked for a stream at all.
        liveStream = reuse ? AgentManager.getInstance().getStreamPool().takePreloaded() : null;

        AgentManager.getInstance().getStreamPool().cleanUp();

        if (liveStream != null) {
            //查找到了之前new的live流

            boolean successClear = liveStream.clearDestroyDetachStream();
            if (!successClear){
                //清除失败说明之前销毁了，只能重新创建
                StreamLogger.log(StreamBuilderImpl.class, "找到预拉流播放器 roomId=" + roomId + ",但已被销毁，重新new");
                liveStream = null;
            }else {
                StreamLogger.log(StreamBuilderImpl.class, "找到预拉流播放器 roomId=" + roomId);
            }

        } else {
            StreamLogger.log(StreamBuilderImpl.class, "没找到预拉流播放器 roomId=" + roomId);
        }

        // A new stream gets the preload and room-player flags at creation. A reused one gets only
        // the room-player flag here; the preload flag does not apply to it.
        if (liveStream == null) {
            liveStream = factory.create(preloadEnabled, roomPlayer);
        }else{
            liveStream.setRoomPlayer(roomPlayer);
        }

        //以下安装配置参数
        liveStream.setAVMode(avMode);
        liveStream.setSoundMode(soundMode);
        liveStream.enableLyricSync(lyricSync);
        liveStream.enableRetry(retryEnabled);
        // When low latency is off, any play delay the stream already had is left as it is.
        if (lowLatency) {
            liveStream.setPlayDelay(false, 0);
        }
        // Line, auto-switch and source ids exist only on LiveStreamImpl; other implementations
        // skip them.
        if (liveStream instanceof LiveStreamImpl) {
            ((LiveStreamImpl) liveStream).setRoomOptions(lineIndex, autoSwitch);
            ((LiveStreamImpl) liveStream).setSources(roomSource, clientSource);
        }

        if (surface != null){
            liveStream.initNewRender(surface, surfaceWidth, surfaceHeight);
        }

        // With loop on, the listener (which may be null) is wrapped in a StreamLoopListener that
        // is registered in its place. Without loop, nothing is registered when no listener was
        // set.
        if (loop) {
            AgentManager.getInstance().getListenerRegistry().register(liveStream.getEntity(), new StreamLoopListener(liveStream, listener));
        } else if (listener != null){
            AgentManager.getInstance().getListenerRegistry().register(liveStream.getEntity(), listener);
        }

        // A stream taken from the pool still holds the room it was preloaded for.
        if (autoPlay && liveStream.getRoomId() > 0) {
            // Uses the stream's current layout, and startPlay applies the room options set above.
            liveStream.startPlay(liveStream.getRoomId(), liveStream.getCurrentLayout());
        }

        return liveStream;
    }
}
