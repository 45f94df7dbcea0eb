// Stand-in for Flutter embedding (io.flutter.embedding.engine.FlutterEngineGroup): makes engines that run the given entrypoint.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public static class Options {
        private final Context context;
        private DartExecutor.DartEntrypoint dartEntrypoint;
        private String initialRoute;
        private List<String> dartEntrypointArgs;

        public Options(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public DartExecutor.DartEntrypoint getDartEntrypoint() {
            return dartEntrypoint;
        }

        public Options setDartEntrypoint(DartExecutor.DartEntrypoint dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        public String getInitialRoute() {
            return initialRoute;
        }

        public Options setInitialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public List<String> getDartEntrypointArgs() {
            return dartEntrypointArgs;
        }

        public Options setDartEntrypointArgs(List<String> dartEntrypointArgs) {
            this.dartEntrypointArgs = dartEntrypointArgs;
            return this;
        }
    }

    private final List<FlutterEngine> activeEngines = new ArrayList<>();

    /**
     * Both constructors ignore their arguments, where Flutter starts and completes the loader with
     * them.
     */
    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngineGroup(Context context, String[] dartVmArgs) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint dartEntrypoint) {
        return createAndRunEngine(new Options(context).setDartEntrypoint(dartEntrypoint));
    }

    /**
     * The initial route and entrypoint args are ignored, and no engine ever leaves activeEngines,
     * unlike Flutter, which passes both on and drops destroyed engines.
     */
    public FlutterEngine createAndRunEngine(Options options) {
        FlutterEngine engine = new FlutterEngine(options.getContext());
        DartExecutor.DartEntrypoint entrypoint = options.getDartEntrypoint();
        engine.getDartExecutor().executeDartEntrypoint(entrypoint != null ? entrypoint : DartExecutor.DartEntrypoint.createDefault());
        activeEngines.add(engine);
        return engine;
    }
}
