package com.zaltatro.dorvatia.allinone.base.fastream.agent;

import android.util.SparseArray;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.impl.LiveStreamImpl;
import com.zaltatro.dorvatia.allinone.base.fastream.define.PlayerError;
import com.zaltatro.dorvatia.allinone.base.fastream.define.RetryEndReason;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamFreeType;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the main process into the stream services for rooms that other processes open.
 */
public class FAStreamFacade {

    private static class InstanceHolder {
        private static final FAStreamFacade INSTANCE = new FAStreamFacade();
    }

    public static FAStreamFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final ListenerRegistry listenerRegistry = new ListenerRegistry();

    private FAStreamFacade() {
    }

    /** A builder of a player (a LiveStream) whose events reach a Callbacks.StreamListener. */
    public PlayerBuilder createPlayerBuilder() {
        return new PlayerBuilder(listenerRegistry);
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public static final class Callbacks {
        private Callbacks() {
        }

        /**
         * The events of a player. liveRoomId: the room it plays; streamType: the player's stream
         * entity (the key its listeners are registered under).
         */
        public interface StreamListener {
            void onPrepared(long liveRoomId, int streamType, int width, int height);

            void onFirstBufferEnd(long liveRoomId, int streamType);

            void onBufferingStart(long liveRoomId, int streamType, int what);

            void onBufferingEnd(long liveRoomId, int streamType, int what);

            void onDefinitionChanged(long liveRoomId, int streamType, int newDefinitionType, int failType);

            void onRetryStart(long liveRoomId, int streamType);

            void onRetryEnd(long liveRoomId, int streamType, @RetryEndReason int reason, @PlayerError int letvErrorCode, int dorvatiaErrorCode);

            void onInfo(long liveRoomId, int streamType, int whatInfo, int extra, Object obj);

            void onPlayError(long liveRoomId, int streamType, int what, int extra);
        }
    }

    public static final class PlayerBuilder {
        private final ListenerRegistry registry;
        private Callbacks.StreamListener listener;
        private boolean shared = true;
        private boolean preload = true;

        PlayerBuilder(ListenerRegistry registry) {
            this.registry = registry;
        }

        public PlayerBuilder setListener(Callbacks.StreamListener listener) {
            this.listener = listener;
            return this;
        }

        /** A shared player stays in the stream pool, so the next stream build (a room, a float window) takes it over. */
        public PlayerBuilder setShared(boolean shared) {
            this.shared = shared;
            return this;
        }

        public PlayerBuilder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public LiveStream build() {
            LiveStream stream = new LiveStreamImpl(shared, preload);
            if (listener != null) {
                registry.addListener(stream.getEntity(), listener);
            }
            return stream;
        }
    }

    /**
     * The Callbacks.StreamListeners by stream entity; each one hears the entity's events through
     * the StreamHub of AppLifeCycleAgent.
     */
    public static final class ListenerRegistry {
        private final SparseArray<List<ListenerAdapter>> adapters = new SparseArray<>();

        public synchronized void addListener(int entityId, Callbacks.StreamListener listener) {
            List<ListenerAdapter> list = adapters.get(entityId);
            if (list == null) {
                list = new ArrayList<>();
                adapters.put(entityId, list);
            }
            ListenerAdapter adapter = new ListenerAdapter(listener);
            list.add(adapter);
            AppLifeCycleAgent.getInstance().getStreamHub().addStreamListener(entityId, adapter);
        }

        public synchronized void removeListener(int entityId, Callbacks.StreamListener listener) {
            List<ListenerAdapter> list = adapters.get(entityId);
            if (list == null) {
                return;
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                ListenerAdapter adapter = list.get(i);
                if (adapter.listener == listener) {
                    list.remove(i);
                    AppLifeCycleAgent.getInstance().getStreamHub().removeStreamListener(entityId, adapter);
                }
            }
            if (list.isEmpty()) {
                adapters.remove(entityId);
            }
        }
    }

    /**
     * Hands the stream service's events (room id, entity id, ...) on to a Callbacks.StreamListener.
     * Info 0 and 2 start buffering, 1 and 3 end it (as the stream previews read them).
     */
    private static final class ListenerAdapter implements AppLifeCycleAgent.StreamHub.StreamListener {
        final Callbacks.StreamListener listener;

        ListenerAdapter(Callbacks.StreamListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCompletion(long streamId, int code) {
            // The player has no completion event: a live stream ends through an error or a stop.
        }

        @Override
        public void onBeginRetry(long streamId, int code, int arg1, int arg2) {
            listener.onPlayError(streamId, code, arg1, arg2);
            listener.onRetryStart(streamId, code);
        }

        @Override
        public void onError2(long streamId, int code, @RetryEndReason int reason, @PlayerError int playerError, int extra) {
            listener.onRetryEnd(streamId, code, reason, playerError, extra);
        }

        @Override
        public void onPrepared(long streamId, int code, int arg1, int arg2) {
            listener.onPrepared(streamId, code, arg1, arg2);
        }

        @Override
        public void onDetectNewLayout(long streamId, int code, int arg1, int arg2) {
            // A layout found in the stream is not a definition change the player asked for.
        }

        @Override
        public void onRendered(long streamId, int code, int arg1) {
            listener.onFirstBufferEnd(streamId, code);
        }

        @Override
        public void onRenderFinish(long streamId, int code) {
            // The player has no event for the end of a frame render.
        }

        @Override
        public void onInfo(long streamId, int code, int arg1, int arg2, Object extra) {
            if (arg1 == 0 || arg1 == 2) {
                listener.onBufferingStart(streamId, code, arg1);
            } else if (arg1 == 1 || arg1 == 3) {
                listener.onBufferingEnd(streamId, code, arg1);
            }
            listener.onInfo(streamId, code, arg1, arg2, extra);
        }

        @Override
        public void onStreamFreeChanged(long streamId, int code, @StreamFreeType int type) {
            // The player has no event for the stream's free-flow state.
        }
    }

    /**
     * Enters the room the origin (another process) opened. A room id that is not a number is
     * ignored.
     */
    public void enterRoomFromOrigin(String roomId, boolean isSwitchEvent, int orientation) {
        long id;
        try {
            id = Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            return;
        }
        StreamRoomService roomService = AppLifeCycleAgent.getInstance().getRoomService();
        if (roomService != null) {
            roomService.enterRoom(id);
        }
    }
}
