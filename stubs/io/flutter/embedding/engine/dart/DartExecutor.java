// Stand-in for Flutter embedding (io.flutter.embedding.engine.dart.DartExecutor): the engine's messenger; with no Dart runtime here, messages to Dart get no reply.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private boolean executingDart;
    private DartEntrypoint entrypoint;

    /**
     * A second call just replaces the entrypoint; Flutter ignores it once Dart is running.
     */
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
        executingDart = true;
    }

    public boolean isExecutingDart() {
        return executingDart;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Hands a message from the Dart side to the handler registered for the channel. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler != null) {
            handler.onMessage(message, reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }
}
