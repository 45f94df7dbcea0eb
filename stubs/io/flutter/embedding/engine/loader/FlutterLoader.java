// Stand-in for Flutter embedding (io.flutter.embedding.engine.loader.FlutterLoader): finds the app bundle path.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private static final String DEFAULT_ASSETS_DIR = "flutter_assets";
    private boolean initialized;
    private Context context;

    public void startInitialization(Context applicationContext) {
        context = applicationContext;
        initialized = true;
    }

    /**
     * Ignores args and needs no earlier startInitialization call, unlike Flutter, which throws
     * without one.
     */
    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        startInitialization(applicationContext);
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return DEFAULT_ASSETS_DIR;
    }
}
