/*
 * Loads the Flutter SDK plugin on demand before running prepare or launchPage. ensureLoaded asks
 * FlutterSdkAgent to load Flutter. On the first success it sets the native library directory,
 * loads the Flutter library and creates a PluginLoader by reflection from a class name. The
 * requested action then runs on that instance. Every call goes through loadFlutter again, and
 * while one load is pending, further requests show a toast and are dropped.
 */
package com.zaltatro.dorvatia.allinone.flutter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3;
import com.zaltatro.dorvatia.dynamic.fluttersdk.FlutterLoadCallback;
import com.zaltatro.dorvatia.dynamic.fluttersdk.FlutterSdkAgent;
import com.zaltatro.dorvatia.dynamic.loader.FAPluginSO;
import com.zaltatro.dorvatia.dynamic.loader.PluginSoLoader;
import com.zaltatro.dorvatia.dynamic.service.FxDynamicPlugin;

import io.flutter.embedding.engine.loader.ApplicationInfoLoader;

import java.util.HashMap;
import java.util.Map;

public class FlutterPluginLoader implements PluginLoader {

    /**
     * Null until reflection succeeds. The action lambdas skip a null plugin, so a failed
     * instantiation turns them into no-ops, and a later call retries.
     */
    private PluginLoader plugin;
    /**
     * Set for the span of one loadFlutter call and cleared in both callbacks.
     */
    private boolean loading = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void prepare(final Context context, final long startPleLoadDelayTime, final long firstRequestDelayTime, final HashMap<String, Object> requestParams) {
        ensureLoaded(context, () -> {
            if (plugin != null) {
                plugin.prepare(context, startPleLoadDelayTime, firstRequestDelayTime, requestParams);
            }
        });
    }


    public void launchPage(Activity activity, String routeName, Map<String, Object> params, LoadCallback callback) {
        ensureLoaded(activity, () -> {
            if (plugin != null) {
                plugin.launchPage(activity, routeName, params, callback);
            }
        });
    }

    /**
     * 确保插件是加载成功状态
     */
    private void ensureLoaded(Context context, Runnable onReady) {
        if (loading) {
            ToastUtils3.show(
                    context,
                    "正在加载，请稍后再试",
                    1,
                    17);
            return;
        }

        loading = true;
        // Passes the context when it is an Activity, and otherwise the business API's top
        // activity. The second argument comes from isEnableLoadCachePlugin.
        FlutterSdkAgent.loadFlutter(context instanceof Activity ? (Activity) context : ModuleApiProvider.getBusinessApi().getTopActivity(),
                ModuleApiProvider.getBusinessApi().isEnableLoadCachePlugin(), new FlutterLoadCallback() {
                    @Override
                    public void onSucceed() {
                        loading = false;
                        if (plugin == null) {
                            // Runs only while no plugin instance exists: the library directory is
                            // set, then the library is loaded, then the class is instantiated.
                            ApplicationInfoLoader.setPluginSoDir(PluginSoLoader.getNativeLibsDirPath(FxDynamicPlugin.FLUTTERSDK.getPluginName()));
                            PluginSoLoader.loadSo(FAPluginSO.LIB_FLUTTER);
                            try {
                                Class<?> flutterClz = Class.forName("com.zaltatro.dorvatia.faflutter.MedalWallLauncher");
                                plugin = (PluginLoader) flutterClz.newInstance();
                            } catch (Exception e) {
                                Log.e("flutter error", "ProviderDelegate init error" + e);
                            }
                        }
                        // Runs even when instantiation failed; the null checks in prepare and
                        // launchPage absorb that case.
                        if (onReady != null) {
                            onReady.run();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed load only clears the flag; the pending action is dropped and
                        // its LoadCallback never fires.
                        loading = false;
                    }
                });
    }

}
