// Stand-in for Flutter embedding (io.flutter.plugin.common.MethodChannel): method calls over a BinaryMessenger, JSON encoded.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final JSONMethodCodec codec = JSONMethodCodec.INSTANCE;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                callback == null ? null : new BinaryMessenger.BinaryReply() {
                    @Override
                    public void reply(ByteBuffer reply) {
                        // With DartExecutor as messenger every reply is null, so the callback gets
                        // notImplemented at once.
                        if (reply == null) {
                            callback.notImplemented();
                            return;
                        }
                        // Other exceptions from decoding or the callback propagate, where Flutter
                        // catches and logs them.
                        try {
                            callback.success(codec.decodeEnvelope(reply));
                        } catch (FlutterException e) {
                            callback.error(e.code, e.getMessage(), e.details);
                        }
                    }
                });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply reply) {
                MethodCall call = codec.decodeMethodCall(message);
                try {
                    handler.onMethodCall(call, new Result() {
                        @Override
                        public void success(Object result) {
                            reply.reply(codec.encodeSuccessEnvelope(result));
                        }

                        @Override
                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                            reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                        }

                        @Override
                        public void notImplemented() {
                            reply.reply(null);
                        }
                    });
                } catch (RuntimeException e) {
                    // The error carries no stack trace, unlike Flutter's reply for a thrown
                    // exception.
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            }
        });
    }
}
