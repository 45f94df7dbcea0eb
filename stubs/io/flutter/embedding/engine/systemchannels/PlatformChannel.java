// Stand-in for Flutter embedding (io.flutter.embedding.engine.systemchannels.PlatformChannel).
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;

public class PlatformChannel {
    private final DartExecutor dartExecutor;

    /**
     * Registers no handler, unlike Flutter.
     */
    public PlatformChannel(DartExecutor dartExecutor) {
        this.dartExecutor = dartExecutor;
    }
}
