// Stand-in for Flutter embedding (io.flutter.embedding.android.FlutterActivity): an activity that shows a FlutterView bound to its engine and reports its lifecycle to it.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;
    private FlutterView flutterView;
    private boolean ownsEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            // This new engine never gets a Dart entrypoint run, unlike Flutter's FlutterActivity,
            // which runs the app's entrypoint when the activity starts.
            flutterEngine = new FlutterEngine(this);
            ownsEngine = true;
        }
        configureFlutterEngine(flutterEngine);
        flutterView = new FlutterView(this, new FlutterSurfaceView(this));
        flutterView.attachToFlutterEngine(flutterEngine);
        setContentView(flutterView);
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** Hook for subclasses to register plugins on the engine before the view attaches. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Unlike Flutter's FlutterActivity, whose default registers the generated plugins on the
        // engine, this stub's default registers no plugins and only reports the app as inactive.
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsInactive();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsPaused();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        if (flutterEngine != null) {
            flutterEngine.getLifecycleChannel().appIsDetached();
            if (ownsEngine) {
                flutterEngine.destroy();
            }
        }
        flutterEngine = null;
    }
}
