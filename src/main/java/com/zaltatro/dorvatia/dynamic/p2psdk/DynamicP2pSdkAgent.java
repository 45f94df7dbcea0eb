/*
 * Loads a P2P plugin on demand and, once its implementation class can be resolved by reflection,
 * keeps a single IFxP2pDynamic instance in a volatile static field. startInit wraps the caller's
 * lifecycle in InnerDynamicCallback and calls init, which asks PluginAgent to load the P2P plugin
 * with auto-download on and the Wi-Fi-only restriction off. When loading finishes,
 * loadImplementation fills the shared instance, and the wrapper's stop checks it again under the
 * class lock before passing either success or a code 7 error to the caller. Every read and write
 * of the instance happens under the class monitor.
 */
package com.zaltatro.dorvatia.dynamic.p2psdk;

import android.app.Activity;

import com.dorvatia.faplugin.core.util.Logger;
import com.zaltatro.dorvatia.dynamic.DefaultPluginLifecycle;
import com.zaltatro.dorvatia.dynamic.DynamicError;
import com.zaltatro.dorvatia.dynamic.PluginLifecycle;
import com.zaltatro.dorvatia.dynamic.agent.DynamicLoadCallback;
import com.zaltatro.dorvatia.dynamic.agent.PluginAgent;
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;

public class DynamicP2pSdkAgent {

    /**
     * Stays null until loadImplementation succeeds and is never cleared in this class, so
     * isInitialized stays true from then on.
     */
    private static volatile IFxP2pDynamic instance;

    /**
     * 启动异步初始化
     */
    public static void startInit(DefaultPluginLifecycle _callback) {
        // No Activity is passed, so PluginAgent loads without one, and the caller's lifecycle only
        // hears results through the InnerDynamicCallback wrapper.
        init(null, true, false, new InnerDynamicCallback(_callback));
    }

    private static void init(Activity activity, boolean autoDownload, boolean onlyWifi, final PluginLifecycle callback) {
        Logger.d("DynamicP2pSdkAgent", "p2p插件 init -->   autoDownload:" + autoDownload + "  onlyWifi:" + onlyWifi);
        // This is the already-loaded path, which reports completion at once instead of loading
        // again. With the wrapper from startInit, stop then re-checks the instance and whether the
        // class can be found.
        if (isInitialized()) {
            Logger.d("DynamicP2pSdkAgent", "p2p插件 init --> has init，then return complete");
            if (callback != null) {
                callback.stop();
            }
            return;
        }

        // Results arrive on this DynamicLoadCallback: onFinish becomes stop or a code 7 error,
        // onLocked forwards its timeout flag to setReady, and onStart only logs.
        PluginAgent.getInstance().loadPlugin(activity, FxDynamicPlugin.P2PSDK, autoDownload, onlyWifi, new DynamicLoadCallback() {

            @Override
            public void onFinish() {
                Logger.d("DynamicP2pSdkAgent", "p2p插件 init --> onLoadSuccess");
                // The plugin can load while its class is missing or its getInstance fails. That
                // case is reported as error 7, "checkClassFailed", which PluginErrorManager maps
                // to the generic load-failure text.
                if (loadImplementation()) {
                    if (callback != null) {
                        callback.stop();
                    }
                } else {
                    if (callback != null) {
                        callback.bindPlugin(new DynamicError(7, "checkClassFailed"));
                    }
                }
            }

            @Override
            public void onLocked(boolean isTimeout) {
                if (callback != null) {
                    callback.setReady(isTimeout);
                }
            }

            @Override
            public void onStart() {
                Logger.d("DynamicP2pSdkAgent", "p2p插件 init --> onDownloadSuccess");
            }
        });
    }

    /**
     * Returns true at once if the instance is already set, so repeated calls are harmless.
     * Otherwise it calls the impl class's static getInstance reflectively. Any Throwable,
     * including ClassNotFoundException, ClassCastException or a linkage error, gives false and
     * leaves the instance null.
     */
    private synchronized static boolean loadImplementation() {
        Logger.d("DynamicP2pSdkAgent", "p2p插件 checkHasRealLoad");
        if (instance != null) {
            return true;
        }
        try {
            final Class<?> implCls = Class.forName("com.dorvatia.plugin.p2psdk.FxP2PDynamicImpl");
            instance = (IFxP2pDynamic) implCls.getMethod("getInstance").invoke(null);
            return true;
        } catch (Throwable e) {
            Logger.d("DynamicP2pSdkAgent", "p2p插件 checkHasRealLoad exception：" + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 插件实现是否已加载
     */
    public synchronized static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Only checks that the class resolves by name. Unlike loadImplementation it catches Exception
     * rather than Throwable, so an Error thrown during class loading propagates to the caller.
     */
    private static boolean isImplPresent() {
        try {
            Class.forName("com.dorvatia.plugin.p2psdk.FxP2PDynamicImpl");
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Adapter that turns the agent's completion into either a checked success or a code 7 error
     * for the wrapped lifecycle.
     */
    public static class InnerDynamicCallback extends DefaultPluginLifecycle {
        private PluginLifecycle callback;

        public InnerDynamicCallback(PluginLifecycle callback) {
            this.callback = callback;
        }

        @Override
        public void stop() {
            Logger.d("DynamicP2pSdkAgent", "p2p插件 InnerDynamicCallback complete");
            // Stays false when the instance is null, so a stop arriving with nothing loaded is
            // reported to the caller as error 7.
            boolean checkHasRealLoad = false;
            synchronized (DynamicP2pSdkAgent.class) {
                if ((instance != null)) {
                    // Here isReady on the wrapped callback acts as a cancel signal: when it is
                    // true, no result is delivered at all.
                    if (callback != null && callback.isReady()) {
                        Logger.d("DynamicP2pSdkAgent", "p2p插件 InnerDynamicCallback complete, callback is cancel");
                        return;
                    }
                    checkHasRealLoad = isImplPresent();
                }
            }
            // The result is delivered outside the synchronized block, so the wrapped callback runs
            // without holding the class lock.
            if (callback != null) {
                if (checkHasRealLoad) {
                    Logger.d("DynamicP2pSdkAgent", "p2p插件 InnerDynamicCallback complete success");
                    callback.stop();
                } else {
                    Logger.d("DynamicP2pSdkAgent", "p2p插件 InnerDynamicCallback complete error");
                    callback.bindPlugin(new DynamicError(7, "checkClassFailed"));
                }
            }
        }

        @Override
        public void bindPlugin(DynamicError error) {
            Logger.d("DynamicP2pSdkAgent", "p2p插件 InnerDynamicCallback error");
            if (callback != null) {
                callback.bindPlugin(error);
            }
        }
    }
}
