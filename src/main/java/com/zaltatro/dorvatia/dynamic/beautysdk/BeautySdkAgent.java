/*
 * Resolves the beauty plugin's loader singleton by reflection, caches it, and reports the outcome
 * through a chain of lifecycle callbacks. An init call runs initInternal, which calls
 * checkHasRealLoad and then either stop or bindPlugin on an InnerDynamicCallback. That wrapper
 * re-checks the cache and posts the final stop or bindPlugin to the caller's lifecycle through
 * ThreadDispatcher. checkHasRealLoad and the block in InnerDynamicCallback.stop both lock
 * BeautySdkAgent.class, so the cache write and the re-check cannot interleave.
 */
package com.zaltatro.dorvatia.dynamic.beautysdk;

import android.app.Activity;

import com.dorvatia.faplugin.core.util.Logger;
import com.zaltatro.dorvatia.allinone.base.famp.core.thread.ThreadDispatcher;
import com.zaltatro.dorvatia.dynamic.DefaultPluginLifecycle;
import com.zaltatro.dorvatia.dynamic.DynamicError;
import com.zaltatro.dorvatia.dynamic.PluginLifecycle;

public class BeautySdkAgent {

    /**
     * Set only by checkHasRealLoad and never cleared here, so every init after the first
     * successful load skips reflection.
     */
    private static volatile IFxBeautyDynamic sdkInstance;

    public static void initBeautySdk(Activity activity, boolean isTest, final BeautyLoadListener callback)    {
        DefaultPluginLifecycle pluginLifecycle = new DefaultPluginLifecycle() {
            // Adapts the two-method listener: a posted stop becomes onSuccess and a posted
            // bindPlugin becomes onFailure; a null callback turns both into no-ops.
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

        initInternal(activity, false, false, isTest, false, new InnerDynamicCallback(pluginLifecycle));
    }

    /**
     * Passes the caller's lifecycle straight into the InnerDynamicCallback wrapper instead of
     * adapting a BeautyLoadListener.
     */
    public static void initBeautySdkWithCallback(
            boolean isFirstDownload, boolean isTest, DefaultPluginLifecycle callback)    {
        initInternal(null, true, isFirstDownload, isTest, false, new InnerDynamicCallback(callback));
    }

    private static void initInternal(Activity activity, boolean checkOnly, boolean checkNet, boolean isTest, boolean checkWhenInit, PluginLifecycle listener) {
        final String TAG = "DynamicBeautySdkAgent";
        Logger.log(TAG, "美颜插件 init -->   autoDownload:" + checkOnly + "  onlyWifi:" + checkWhenInit);
        if (checkHasRealLoad()) {
            // This class check is only logged; stop runs regardless, and InnerDynamicCallback.stop
            // repeats the check before deciding success.
            boolean isSucess = isSdkClassPresent();
            Logger.log(TAG, "美颜插件 load local sdk, check=" + isSucess);
            if (listener != null)   listener.stop();
        } else {
            // Same error code and message that InnerDynamicCallback.stop posts when the cache is
            // empty.
            if (listener != null)   listener.bindPlugin(new DynamicError(7, "checkClassFailed"));
        }
    }

    /**
     * Returns true at once when cached; otherwise it loads the loader class and calls its static
     * getInstance. Catching Throwable turns a missing class or method, a failed cast to
     * IFxBeautyDynamic, or an initializer error into false with sdkInstance left null, so a later
     * call retries. A null from getInstance still returns true but leaves the cache empty, which
     * InnerDynamicCallback.stop then reports as failure.
     */
    private static synchronized boolean checkHasRealLoad()   {
        boolean isSuccess = false;
        final String TAG = "DynamicBeautySdkAgent";
        Logger.log(TAG, "美颜插件 checkHasRealLoad");
        if (sdkInstance != null)    return true;

        try {
            // 通过反射获取插件单例
            Class<?> aClass = Class.forName("com.dorvatia.plugin.beauty.BeautyPluginLoader");
            sdkInstance = (IFxBeautyDynamic) aClass.getMethod("getInstance").invoke(null);
            isSuccess = true;
        } catch (Throwable e) {
            Logger.log(TAG, "美颜插件 checkHasRealLoad exception：" + e);
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * true: 美颜插件类可加载。
     */
    public static boolean isSdkClassPresent() {
        // Catches Exception only, so an Error raised while linking or initializing the class
        // propagates to the caller.
        try {
            Class.forName("com.dorvatia.plugin.beauty.BeautyPluginLoader");
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Sits between initInternal and the real lifecycle: it decides success from the cached
     * instance and forwards every outcome in a task posted through ThreadDispatcher rather than
     * calling the listener directly.
     */
    public static class InnerDynamicCallback extends DefaultPluginLifecycle {

        private PluginLifecycle listener;
        public InnerDynamicCallback(PluginLifecycle listener)   {
            this.listener = listener;
        }

        /**
         * Records the flag in the superclass first, then forwards it to the wrapped listener in a
         * posted task.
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
            final String TAG = "DynamicBeautySdkAgent";
            Logger.log(TAG, "美颜插件 InnerDynamicCallback complete");
            final boolean complete;

            // Holds the same lock as checkHasRealLoad, so the cache read here sees either a
            // finished load or none.
            synchronized (BeautySdkAgent.class) {
                //已成功加载过美颜插件
                if (sdkInstance != null)    {
                    // A wrapped listener that already reports ready gets no callback at all; the
                    // method returns before posting anything.
                    if (listener != null && listener.isReady())    {
                        Logger.log(TAG, "美颜插件 InnerDynamicCallback complete, callback is cancel");
                        return;
                    }

                    // complete is true only when the instance is cached and the class still
                    // resolves; an empty cache gives false and leads to bindPlugin.
                    complete = BeautySdkAgent.isSdkClassPresent();
                } else
                    complete = false;
            }

            ThreadDispatcher.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (complete) {
                            Logger.log(TAG, "美颜插件 InnerDynamicCallback complete success");
                            listener.stop();
                        } else {
                            Logger.log(TAG, "美颜插件 InnerDynamicCallback complete error");
                            listener.bindPlugin(new DynamicError(7, "checkClassFailed"));
                        }
                    }
                }
            });
        }

        /**
         * Forwards the error object unchanged, posted like the other outcomes.
         */
        @Override
        public void bindPlugin(final DynamicError error) {
            final String TAG = "DynamicBeautySdkAgent";
            Logger.log(TAG, "美颜插件 InnerDynamicCallback error");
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
