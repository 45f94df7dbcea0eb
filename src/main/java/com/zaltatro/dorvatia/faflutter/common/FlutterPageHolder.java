/*
 * Binding provider for a Flutter page held in a FragmentActivity, which ties an engine host to
 * that activity's lifecycle. A lifecycle observer maps resume, pause and stop to engine resumed,
 * inactive and paused, and maps destroy to dispose. dispose clears the handlers of the tracked
 * method and event channels, detaches the view and the engine, and stops observing the activity;
 * closePage notifies the close listener before disposing.
 */
package com.zaltatro.dorvatia.faflutter.common;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.kg.flutterpig.engine.BindingProvider;
import com.kg.flutterpig.engine.EngineBinding;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlutterPageHolder implements BindingProvider {

    private PageCloseListener closeListener;
    private FragmentActivity activity;
    private List<MethodChannel> methodChannels = new ArrayList<>();
    private List<EventChannel> eventChannels = new ArrayList<>();
    /**
     * Set to null by dispose; after that provideEngineBinding, getPageName and getPageArguments
     * dereference null and throw, so they must not be called after dispose.
     */
    FlutterEngineHost engineHost;

    // 跟随宿主 Activity 的生命周期切换引擎状态
    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        // The create and start events are only logged.
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            Log.d("jdoe", "onCreate: ");

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            Log.d("jdoe", "onStart: ");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            Log.d("jdoe", "onResume: ");
            // These null checks are needed because dispose clears engineHost while the observer
            // may still receive events.
            if (engineHost != null) {
                engineHost.resume();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            Log.d("jdoe", "onPause: ");
            if (engineHost != null) {
                engineHost.inactive();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop() {
            Log.d("jdoe", "onStop: ");
            if (engineHost != null) {
                engineHost.pause();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            Log.d("jdoe", "onDestroy: ");
            // Disposing here also removes this observer from the activity.
            dispose();
        }
    };

    /**
     * On a second call engineHost and activity are already null, so only the channel handlers are
     * cleared again.
     */
    public void dispose() {
        for (MethodChannel channel : methodChannels) {
            if (channel != null) {
                channel.setMethodCallHandler(null);
            }
        }
        for (EventChannel channel : eventChannels) {
            if (channel != null) {
                channel.setStreamHandler(null);
            }
        }
        if (engineHost != null) {
            engineHost.detachView();
            // Passing the activity lets detach choose the config-change path when the activity is
            // being recreated.
            engineHost.detach(activity);
            engineHost = null;
        }
        if (activity != null) {
            activity.getLifecycle().removeObserver(lifecycleObserver);
            activity = null;
        }
    }


    @Override
    public EngineBinding provideEngineBinding() {
        return engineHost.getEngineBinding();
    }

    @Override
    public String getPageName() {
        return engineHost.getPageName();
    }

    @Override
    public Map<String, Object> getPageArguments() {
        return engineHost.getPageArguments();
    }

    @Override
    public Context getBindingContext() {
        // Returns null after dispose.
        return activity;
    }

    @Override
    public void provideMethodChannel(BinaryMessenger messenger) {

    }

    @Override
    public void closePage() {
        // The listener runs before dispose, so it still sees a live engine host.
        if (closeListener != null) {
            closeListener.onPageClosed(this);
        }
        dispose();
    }

    public interface PageCloseListener {
        void onPageClosed(FlutterPageHolder pageHolder);
    }
}
