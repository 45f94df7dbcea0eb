// Stand-in for Flutter embedding (io.flutter.FlutterInjector): hands out the shared FlutterLoader.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static FlutterInjector sInstance;
    private final FlutterLoader flutterLoader = new FlutterLoader();

    private FlutterInjector() {
    }

    public static synchronized FlutterInjector instance() {
        if (sInstance == null) {
            sInstance = new FlutterInjector();
        }
        return sInstance;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }
}
