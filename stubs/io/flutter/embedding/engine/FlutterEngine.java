// Stand-in for Flutter embedding (io.flutter.embedding.engine.FlutterEngine): holds the messenger, system channels, plugins and the attached activity; there is no Dart runtime.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();
    private final PlatformChannel platformChannel = new PlatformChannel(dartExecutor);
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private ExclusiveAppComponent<Activity> attachedActivity;
    private Lifecycle attachedLifecycle;
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface() {
        // Only records the activity and lifecycle; unlike Flutter, no ActivityAware plugin is told
        // of the attach.
        @Override
        public void attachToActivity(ExclusiveAppComponent<Activity> exclusiveActivity, Lifecycle lifecycle) {
            if (attachedActivity != null && attachedActivity != exclusiveActivity) {
                attachedActivity.detachFromFlutterEngine();
            }
            attachedActivity = exclusiveActivity;
            attachedLifecycle = lifecycle;
        }

        @Override
        public void detachFromActivityForConfigChanges() {
            attachedActivity = null;
            attachedLifecycle = null;
        }

        @Override
        public void detachFromActivity() {
            attachedActivity = null;
            attachedLifecycle = null;
        }
    };

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    /**
     * Adds a plugin even if its class is already registered, where Flutter skips it with a
     * warning.
     */
    public void addPlugin(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, dartExecutor));
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, dartExecutor));
        }
        plugins.clear();
        lifecycleChannel.appIsDetached();
        activityControlSurface.detachFromActivity();
    }
}
