// Stand-in for Flutter embedding (io.flutter.plugin.common.EventChannel): a stream of events over a BinaryMessenger, JSON encoded.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final JSONMethodCodec codec = JSONMethodCodec.INSTANCE;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                // A second listen does not cancel the first, and an exception from onListen is not
                // turned into an error reply, both unlike Flutter.
                if ("listen".equals(call.method)) {
                    handler.onListen(call.arguments, new EventSink() {
                        @Override
                        public void success(Object event) {
                            messenger.send(name, codec.encodeSuccessEnvelope(event));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                        }

                        @Override
                        public void endOfStream() {
                            messenger.send(name, null);
                        }
                    });
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } else if ("cancel".equals(call.method)) {
                    handler.onCancel(call.arguments);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } else {
                    reply.reply(null);
                }
            }
        });
    }
}
