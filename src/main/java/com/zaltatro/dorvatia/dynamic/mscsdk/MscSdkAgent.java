/*
 * Loads the DefaultPluginLoader singleton by reflection, caches it as a plain Object, and reports
 * success or failure to a MscLoadListener. initMscSdk adapts that listener into a
 * DefaultPluginLifecycle, wraps it in InnerDynamicCallback, and runs initInternal, which tries
 * checkHasRealLoad and then calls the wrapper's stop or bindPlugin. The wrapper re-checks the
 * cache under MscSdkAgent.class, the same lock checkHasRealLoad holds, and posts the final outcome
 * through ThreadDispatcher.
 */
package com.zaltatro.dorvatia.dynamic.mscsdk;

import android.app.Activity;

import com.dorvatia.faplugin.core.util.Logger;
import com.zaltatro.dorvatia.allinone.base.famp.core.thread.ThreadDispatcher;
import com.zaltatro.dorvatia.dynamic.DefaultPluginLifecycle;
import com.zaltatro.dorvatia.dynamic.DynamicError;
import com.zaltatro.dorvatia.dynamic.PluginLifecycle;

public class MscSdkAgent {
    /**
     * Held as Object with no cast, so any non-null getInstance result counts as loaded; nothing
     * here ever clears it.
     */
    private static volatile Object sdkInstance;

    public static void initMscSdk(Activity activity, boolean isTest, final MscLoadListener callback)    {
        DefaultPluginLifecycle pluginLifecycle = new DefaultPluginLifecycle() {
            // stop maps to onSuccess and bindPlugin to onFailure; with a null callback the posted
            // outcome is dropped.
            @Override
            public void stop() {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void bindPlugin(DynamicError error) {
                if (callback != null)
                    callback.onFailure();
            }
        };

        initInternal(activity, false, false, isTest, true, new InnerDynamicCallback(pluginLifecycle));
    }

    private static void initInternal(Activity activity, boolean checkOnly, boolean checkNet, boolean isTest, boolean checkWhenInit, PluginLifecycle listener) {
        final String TAG = "DynamicMscSdkAgent";
        Logger.log(TAG, "科大讯飞插件 init -->   autoDownload:" + checkOnly + "  onlyWifi:" + checkWhenInit);
        if (checkHasRealLoad()) {
            // Logged only; the wrapper's stop performs its own class check before it reports
            // success.
            boolean isSucess = isMscSdkPresent();
            Logger.log(TAG, "科大讯飞插件 load local sdk, check=" + isSucess);
            if (listener != null)   listener.stop();
        } else {
            // Failure goes straight to the wrapper, which posts it on to the adapted listener.
            if (listener != null)   listener.bindPlugin(new DynamicError(7, "checkClassFailed"));
        }
    }

    /**
     * Static synchronized, so it locks MscSdkAgent.class. A cached instance short-circuits the
     * lookup; otherwise any Throwable, such as a missing class or method, leaves the cache null
     * and returns false, so the next init tries again. A null from getInstance returns true yet
     * leaves the cache empty, which stop then reports as failure.
     */
    private static synchronized boolean checkHasRealLoad()   {
        boolean isSuccess = false;
        final String TAG = "DynamicMscSdkAgent";
        Logger.log(TAG, "科大讯飞插件 checkHasRealLoad");
        if (sdkInstance != null)    return true;

        try {
            // 通过反射获取插件单例
            Class<?> aClass = Class.forName("com.dorvatia.plugin.standard.DefaultPluginLoader");
            sdkInstance = aClass.getMethod("getInstance").invoke(null);
            isSuccess = true;
        } catch (Throwable e) {
            Logger.log(TAG, "科大讯飞插件 checkHasRealLoad exception：" + e);
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * true: 科大讯飞插件类可加载。
     */
    public static boolean isMscSdkPresent() {
        // Only Exception is caught; an Error from class initialization escapes instead of
        // producing false.
        try {
            Class.forName("com.dorvatia.plugin.standard.DefaultPluginLoader");
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Decides the final outcome from the cached instance and delivers every callback, including
     * setReady, inside a ThreadDispatcher task.
     */
    public static class InnerDynamicCallback extends DefaultPluginLifecycle {

        private PluginLifecycle listener;
        public InnerDynamicCallback(PluginLifecycle listener)   {
            this.listener = listener;
        }

        /**
         * Keeps the superclass state in step before forwarding the flag asynchronously.
         */
        @Override
        public void setReady(final boolean ready) {
            super.setReady(ready);
            ThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.setReady(ready);
                    }
                }
            });
        }

        @Override
        public void stop() {
            final String TAG = "DynamicMscSdkAgent";
            Logger.log(TAG, "科大讯飞插件 InnerDynamicCallback complete");
            final boolean complete;

            synchronized (MscSdkAgent.class) {
                //已成功加载过
                if (sdkInstance != null)    {
                    // If the wrapped listener already reports ready, nothing is posted and the
                    // outcome is skipped.
                    if (listener != null && listener.isReady())    {
                        Logger.log(TAG, "科大讯飞插件 InnerDynamicCallback complete, callback is cancel");
                        return;
                    }

                    // A cached instance plus a resolvable class gives success; any other case
                    // makes the posted task call bindPlugin with error code 7.
                    complete = MscSdkAgent.isMscSdkPresent();
                } else
                    complete = false;
            }

            ThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (complete) {
                            Logger.log(TAG, "科大讯飞插件 InnerDynamicCallback complete success");
                            listener.stop();
                        } else {
                            Logger.log(TAG, "科大讯飞插件 InnerDynamicCallback complete error");
                            listener.bindPlugin(new DynamicError(7, "checkClassFailed"));
                        }
                    }
                }
            });
        }

        /**
         * Passes the incoming error through untouched on a posted task.
         */
        @Override
        public void bindPlugin(final DynamicError error) {
            final String TAG = "DynamicMscSdkAgent";
            Logger.log(TAG, "科大讯飞插件 InnerDynamicCallback error");
            ThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.bindPlugin(error);
                    }
                }
            });
        }
    }
}
