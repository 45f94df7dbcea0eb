/*
 * Owns one Flutter engine for a single page. The engine is created through an EngineBinding with
 * the "main" entry point and an initial route list, and is marked resumed as soon as it exists.
 * Callers then attach it to an activity component (binding, event bus, platform plugin, navigator
 * stack), create a FlutterView on it, and later detach the view and then the engine. While
 * attached it listens for foreground and background events and moves the engine to resumed or
 * paused; resume, inactive and pause can also be driven by a host lifecycle.
 */
package com.zaltatro.dorvatia.faflutter.common;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.kg.flutterpig.engine.BindingProvider;
import com.kg.flutterpig.engine.EngineBinding;
import com.kg.flutterpig.navigator.NavigatorStackManager;
import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.ArrayList;
import java.util.Map;

public class FlutterEngineHost {

    private FlutterEngine flutterEngine;
    private FlutterView flutterView;
    private Context context;
    private EngineBinding engineBinding;
    private String pageName;
    private Map<String, Object> pageArguments;
    private BindingProvider bindingProvider;
    private PlatformPlugin platformPlugin;

    public FlutterEngineHost(Context context, BindingProvider bindingProvider, String pageName, Map<String, Object> pageArguments) {
        this.context = context;
        this.pageArguments = pageArguments;
        this.pageName = pageName;
        this.bindingProvider = bindingProvider;
        // Runs before the binding is built so the native library, helper and routes are ready;
        // repeat calls return at once.
        FlutterInitializer.init();
        ArrayList<String> initRoutes = new ArrayList<>();
        // This route list is passed to the binding together with pageName.
        initRoutes.add("DorvatiaMain");
        engineBinding = new EngineBinding(context, bindingProvider, pageName, pageArguments, "main", initRoutes);
        flutterEngine = engineBinding.getFlutterEngine();

        // 手动将引擎切换到 resumed 状态
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    public FlutterView createFlutterView(Context context) {
        // The second argument makes the surface render transparently.
        flutterView = new FlutterView(context, new FlutterSurfaceView(context, true));
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    public void detachView() {
        // Requires createFlutterView to have run first; otherwise flutterView is null and this
        // throws.
        flutterView.detachFromFlutterEngine();
    }


    public void attach(ExclusiveAppComponent<Activity> activity, Lifecycle lifecycle) {
        engineBinding.attach();
        // Lets onEventMainThread receive ForegroundEvent; detach unregisters it.
        EventBus2.getDefault().register(this);

        platformPlugin = new PlatformPlugin(activity.getAppComponent(), flutterEngine.getPlatformChannel());
        // Plugins on this engine observe the lifecycle passed in here.
        flutterEngine.getActivityControlSurface().attachToActivity(activity, lifecycle);
        NavigatorStackManager.getInstance().onEngineFragmentCreated(bindingProvider);
    }

    public void resume() {
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    public void inactive() {
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    // app进入后台
    public void pause() {
        flutterEngine.getLifecycleChannel().appIsPaused();
    }

    public void detach(Context context) {
        // During a configuration change the engine detaches "for config changes", so plugins are
        // told it is a temporary detach; otherwise it detaches fully.
        if (context instanceof Activity && ((Activity) context).isChangingConfigurations()) {
            flutterEngine.getActivityControlSurface().detachFromActivityForConfigChanges();
        } else {
            flutterEngine.getActivityControlSurface().detachFromActivity();
        }

        if(platformPlugin != null) {
            platformPlugin.destroy();
            platformPlugin = null;
        }

        NavigatorStackManager.getInstance().onEngineFragmentDestroyed(bindingProvider);

        // After this the host no longer receives foreground events.
        engineBinding.detach();
        EventBus2.getDefault().unregister(this);
        platformPlugin = null;
    }

    /**
     * A null event is ignored; a background event pauses the engine and a foreground event resumes
     * it.
     */
    public void onEventMainThread(ForegroundEvent event) {
        if (event == null) return;
        if (event.isBackground) {
            AppLog.debug("flutter", "应用切后台");
            //   后台
            pause();
        } else {
            AppLog.debug("flutter", "应用切前台");
            resume();

        }
    }

    public EngineBinding getEngineBinding() {
        return engineBinding;
    }

    public BinaryMessenger getMessenger() {
        // Returns the engine's DartExecutor, which is the messenger that channels are built on.
        return flutterEngine != null ? flutterEngine.getDartExecutor() : null;
    }

    public String getPageName() {
        return pageName;
    }

    public Map<String, Object> getPageArguments() {
        return pageArguments;
    }
}
