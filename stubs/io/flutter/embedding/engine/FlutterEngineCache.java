// Stand-in for Flutter embedding (io.flutter.embedding.engine.FlutterEngineCache): engines by id.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static FlutterEngineCache sInstance;
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static synchronized FlutterEngineCache getInstance() {
        if (sInstance == null) {
            sInstance = new FlutterEngineCache();
        }
        return sInstance;
    }

    public boolean contains(String engineId) {
        return engines.containsKey(engineId);
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        if (engine != null) {
            engines.put(engineId, engine);
        } else {
            engines.remove(engineId);
        }
    }

    public void remove(String engineId) {
        engines.remove(engineId);
    }

    public void clear() {
        engines.clear();
    }
}
