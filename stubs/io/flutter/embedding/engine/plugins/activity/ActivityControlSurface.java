// Stand-in for Flutter embedding (io.flutter.embedding.engine.plugins.activity.ActivityControlSurface).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

/**
 * Flutter's interface also forwards results, intents and permissions.
 */
public interface ActivityControlSurface {
    void attachToActivity(ExclusiveAppComponent<Activity> exclusiveActivity, Lifecycle lifecycle);

    void detachFromActivityForConfigChanges();

    void detachFromActivity();
}
