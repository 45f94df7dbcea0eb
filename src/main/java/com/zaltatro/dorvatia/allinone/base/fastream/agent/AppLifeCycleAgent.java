package com.zaltatro.dorvatia.allinone.base.fastream.agent;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.StreamBuilder;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.impl.StreamBuilderImpl;
import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;
import com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceHubImpl;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.timer.TimerController;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉流模块对业务层的入口：应用生命周期事件交给拉流service，
 * 业务层从这里拿房间/拉流/定时service、新建流，并按流实体登记播放监听。
 */
public class AppLifeCycleAgent {

    private static class InstanceHolder {
        private static final AppLifeCycleAgent INSTANCE = new AppLifeCycleAgent();
    }

    public static AppLifeCycleAgent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final StreamHub streamHub = new StreamHub();

    private AppLifeCycleAgent() {
    }

    /**
     * 应用生命周期改变（前后台、锁屏等），交给拉流service
     */
    public void onAppLifeCycleEvent(@AppLifeCycleEvent int event) {
        ServiceHubImpl.getInstance().onAppLifeCycleEvent(event);
    }

    public StreamRoomService getRoomService() {
        return ServiceHubImpl.getInstance().getRoomController();
    }

    public StreamController getStreamController() {
        return ServiceHubImpl.getInstance().getStreamController();
    }

    public TimerController getTimerController() {
        return ServiceHubImpl.getInstance().getTimerController();
    }

    /**
     * 新建流的builder，build时优先取用预拉流
     */
    public StreamBuilder newStreamBuilder() {
        return new StreamBuilderImpl();
    }

    public StreamHub getStreamHub() {
        return streamHub;
    }

    /**
     * 按流实体登记的多个播放监听：实体的第一个监听登记时，向 AgentManager 登记一个转发给全部监听的监听
     */
    public static class StreamHub {

        /**
         * 流的播放回调
         */
        public interface StreamListener extends AgentManager.ListenerRegistry.StreamListener {
        }

        private final SparseArray<List<AgentManager.ListenerRegistry.StreamListener>> listeners = new SparseArray<>();

        public void addStreamListener(int entityId, StreamListener listener) {
            if (listener == null) {
                return;
            }
            synchronized (listeners) {
                List<AgentManager.ListenerRegistry.StreamListener> list = listeners.get(entityId);
                if (list == null) {
                    list = new ArrayList<>();
                    listeners.put(entityId, list);
                    // 建流时登记的监听继续收到回调
                    AgentManager.ListenerRegistry registry = AgentManager.getInstance().getListenerRegistry();
                    AgentManager.ListenerRegistry.StreamListener built = registry.get(entityId);
                    if (built != null) {
                        list.add(built);
                    }
                    registry.register(entityId, new Dispatcher(entityId));
                }
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
        }

        public void removeStreamListener(int entityId, StreamListener listener) {
            synchronized (listeners) {
                List<AgentManager.ListenerRegistry.StreamListener> list = listeners.get(entityId);
                if (list != null) {
                    list.remove(listener);
                }
            }
        }

        /**
         * 打开或关闭实体为entityId的流的声音
         */
        public void setSoundOn(long streamId, int entityId, boolean soundOn) {
            LiveStream stream = AgentManager.getInstance().getStreamPool().find(entityId);
            if (stream != null) {
                stream.setSoundMode(soundOn ? 2 : 3);
            }
        }

        private List<AgentManager.ListenerRegistry.StreamListener> snapshot(int entityId) {
            synchronized (listeners) {
                List<AgentManager.ListenerRegistry.StreamListener> list = listeners.get(entityId);
                return list == null ? new ArrayList<AgentManager.ListenerRegistry.StreamListener>() : new ArrayList<>(list);
            }
        }

        private class Dispatcher implements AgentManager.ListenerRegistry.StreamListener {
            private final int entityId;

            Dispatcher(int entityId) {
                this.entityId = entityId;
            }

            @Override
            public void onCompletion(long streamId, int code) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onCompletion(streamId, code);
                }
            }

            @Override
            public void onBeginRetry(long streamId, int code, int arg1, int arg2) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onBeginRetry(streamId, code, arg1, arg2);
                }
            }

            @Override
            public void onError2(long streamId, int code, @RetryEndReason int reason, @PlayerError int playerError, int extra) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onError2(streamId, code, reason, playerError, extra);
                }
            }

            @Override
            public void onPrepared(long streamId, int code, int arg1, int arg2) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onPrepared(streamId, code, arg1, arg2);
                }
            }

            @Override
            public void onDetectNewLayout(long streamId, int code, int arg1, int arg2) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onDetectNewLayout(streamId, code, arg1, arg2);
                }
            }

            @Override
            public void onRendered(long streamId, int code, int arg1) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onRendered(streamId, code, arg1);
                }
            }

            @Override
            public void onRenderFinish(long streamId, int code) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onRenderFinish(streamId, code);
                }
            }

            @Override
            public void onInfo(long streamId, int code, int arg1, int arg2, Object extra) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onInfo(streamId, code, arg1, arg2, extra);
                }
            }

            @Override
            public void onStreamFreeChanged(long streamId, int code, @StreamFreeType int type) {
                for (AgentManager.ListenerRegistry.StreamListener l : snapshot(entityId)) {
                    l.onStreamFreeChanged(streamId, code, type);
                }
            }
        }
    }
}
