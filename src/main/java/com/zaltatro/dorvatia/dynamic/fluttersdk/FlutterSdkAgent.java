/*
 * Checks whether the Flutter plugin's loader class can be reached by reflection and reports the
 * outcome to a FlutterLoadCallback. loadFlutter maps the plugin lifecycle onto that callback, so
 * stop becomes onSucceed and bindPlugin becomes onFail. It then wraps that lifecycle in
 * InnerDynamicCallback and runs init. init calls checkRealLoaded, which caches the loader's
 * getInstance() result in flutterSdk, and then calls stop or bindPlugin on the wrapper. The
 * wrapper re-checks flutterSdk under the FlutterSdkAgent.class lock that checkRealLoaded also
 * holds, and it forwards each result through ThreadDispatcher.post instead of calling the wrapped
 * lifecycle directly.
 */
package com.zaltatro.dorvatia.dynamic.fluttersdk;

import android.app.Activity;

import com.dorvatia.faplugin.core.util.Logger;
import com.zaltatro.dorvatia.allinone.base.famp.core.thread.ThreadDispatcher;
import com.zaltatro.dorvatia.dynamic.DefaultPluginLifecycle;
import com.zaltatro.dorvatia.dynamic.DynamicError;
import com.zaltatro.dorvatia.dynamic.PluginLifecycle;

import java.lang.reflect.Method;

public class FlutterSdkAgent {

    /**
     * Only checkRealLoaded assigns this, under the class lock, and nothing here clears it. Once it
     * is non-null, later checks return at once without reflection.
     */
    private static volatile IFxFlutterDynamic flutterSdk; // Flutter插件SDK实例

    /**
     * 初始化：检查插件类是否可用并回调结果
     *
     * @param app         当前Activity
     * @param callback    本地库状态监听
     */
    private static void init(Activity app, boolean autoDownload, boolean manualUpdate,
            boolean onlyWifiDownload, boolean onlyWifi, PluginLifecycle callback) {
        Logger.log("DynamicFlutterSdkAgent", "flutter插件 init -->   autoDownload:" + autoDownload +"  onlyWifi:"+onlyWifi);
        //检查插件类是否已加载--如果已加载，直接回调
        if (checkRealLoaded()) {
            // The class is looked up again only for this log line; the result passed on depends
            // solely on checkRealLoaded.
            boolean check=isSdkClassPresent();
            Logger.log("DynamicFlutterSdkAgent", "flutter插件 load local sdk, check=" + check);
            if (callback != null) {
                // When the callback is an InnerDynamicCallback, its stop re-checks flutterSdk
                // under the lock before anything reaches the caller.
                callback.stop();
            }
        } else {
            //插件类加载失败或者未安装
            if (callback != null) {
                // Error code 7 with checkClassFailed is the same value InnerDynamicCallback.stop
                // reports when its own re-check fails.
                callback.bindPlugin(new DynamicError(7, "checkClassFailed"));
            }
        }
    }

    /**
     * static synchronized locks FlutterSdkAgent.class, the same monitor InnerDynamicCallback.stop
     * takes, so the cache write and that re-check cannot interleave.
     */
    private static synchronized boolean checkRealLoaded() {
        Logger.log("DynamicFlutterSdkAgent", "flutter插件 checkHasRealLoad");
        if (flutterSdk != null) {
            return true;
        }
        // Any Throwable from the lookup, the getInstance call or the cast to IFxFlutterDynamic
        // ends in false and leaves flutterSdk null, so the next call tries reflection again.
        try {
            // getMethod finds only public methods, and invoke with a null receiver works only if
            // getInstance is static.
            Class<?> InnerSdkClass = Class.forName("com.dorvatia.plugin.flutter.FlutterPluginLoader");
            Method method = InnerSdkClass.getMethod("getInstance");
            flutterSdk = (IFxFlutterDynamic) method.invoke(null);
            return true;
        } catch (Throwable e) {
            Logger.log("DynamicFlutterSdkAgent", "flutter插件 checkHasRealLoad exception："+e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only loads the class by name without calling into it; Exception subclasses such as
     * ClassNotFoundException give false.
     */
    public static boolean isSdkClassPresent() {
        try {
            Class.forName("com.dorvatia.plugin.flutter.FlutterPluginLoader");
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Nothing is returned, and the outcome arrives only through callback, so a null callback turns
     * this into a silent check. Each call builds a fresh lifecycle and a fresh wrapper.
     */
    public static void loadFlutter(Activity app,boolean onlyWifi, FlutterLoadCallback callback) {
        // Adapter from the lifecycle contract to FlutterLoadCallback: stop means success, and
        // bindPlugin with any DynamicError means failure.
        DefaultPluginLifecycle lifeCycle = new DefaultPluginLifecycle() {
            @Override
            public void bindPlugin(DynamicError error) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void stop() {
                if (callback != null) {
                    callback.onSucceed();
                }
            }
        };

        // The caller's onlyWifi is passed in the onlyWifiDownload position, while init's own
        // onlyWifi parameter, the one its log line prints, receives false.
        init(app,
                false,
                false, onlyWifi, false, new InnerDynamicCallback(lifeCycle));

    }


    /**
     * Confirms success only after re-checking the cached SDK, and hands every forwarded call to
     * ThreadDispatcher.post rather than invoking the wrapped lifecycle on the caller's thread.
     */
    public static class InnerDynamicCallback extends DefaultPluginLifecycle {
        private PluginLifecycle callback;

        public InnerDynamicCallback(PluginLifecycle callback) {
            this.callback = callback;
        }

        @Override
        public void setReady(boolean ready) {
            // The wrapper's own ready state is updated synchronously first; the wrapped lifecycle
            // learns of it only when the posted task runs.
            super.setReady(ready);
            ThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.setReady(ready);
                    }
                }
            });

        }

        @Override
        public void stop() {
            Logger.log("DynamicFlutterSdkAgent", "flutter插件 InnerDynamicCallback complete");
            boolean success = false;
            // This is the same monitor as checkRealLoaded, so flutterSdk cannot be written between
            // the null check and the class check.
            synchronized (FlutterSdkAgent.class) {
                // If flutterSdk is still null, success stays false and the posted task reports
                // error 7.
                if (flutterSdk != null) {
                    // If the wrapped lifecycle already reports isReady() true, the completion is
                    // dropped, and neither stop nor bindPlugin is posted to it.
                    if (callback != null && callback.isReady()) {
                        Logger.log("DynamicFlutterSdkAgent", "flutter插件 InnerDynamicCallback complete, callback is cancel");
                        return;
                    }
                    success = isSdkClassPresent();
                }
            }
            // Copied into a final local because success is reassigned above and the anonymous
            // Runnable can capture only effectively final variables.
            final boolean success2 = success;
            ThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        if (success2) {
                            Logger.log("DynamicFlutterSdkAgent", "flutter插件 InnerDynamicCallback complete success");
                            callback.stop();
                        } else {
                            Logger.log("DynamicFlutterSdkAgent", "flutter插件 InnerDynamicCallback complete error");
                            callback.bindPlugin(new DynamicError(7, "checkClassFailed"));
                        }
                    }
                }
            });
        }

        @Override
        public void bindPlugin(final DynamicError error) {
            Logger.log("DynamicFlutterSdkAgent", "flutter插件 InnerDynamicCallback error");
            // Errors skip any re-check and are forwarded unchanged, also through
            // ThreadDispatcher.post.
            ThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.bindPlugin(error);
                    }
                }
            });
        }
    }
}
