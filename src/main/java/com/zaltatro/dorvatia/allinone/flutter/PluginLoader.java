/*
 * Contract for preparing and opening Flutter pages. launchPage hands the resulting FlutterHost to
 * the caller through LoadCallback.onLoaded, and prepare takes delay values and request parameters
 * for preloading.
 */
package com.zaltatro.dorvatia.allinone.flutter;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public interface PluginLoader {

    /**
     * 加载回调
     */
    interface LoadCallback {
        /**
         * 加载完成
         *
         * @param flutterHost 页面回调
         */
        void onLoaded(FlutterHost flutterHost);
    }

    /**
     * 预加载
     */
    void prepare(Context context, long startPleLoadDelayTime, long firstRequestDelayTime, HashMap<String, Object> requestParams);

    /**
     * 加载flutter
     */
    void launchPage(Activity activity, String routeName, Map<String, Object> params, LoadCallback loadCallback);

}
