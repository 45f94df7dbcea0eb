/*
 * Singleton entry point for PluginLoader calls. It forwards prepare and launchPage to the one
 * FlutterPluginLoader made in its constructor. All callers therefore share a single loading flag
 * and a single loaded plugin instance.
 */
package com.zaltatro.dorvatia.allinone.flutter;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FlutterPluginProxy implements PluginLoader {

    /**
     * volatile so the checked-twice lazy creation publishes a fully built instance to other
     * threads.
     */
    private static volatile FlutterPluginProxy sInstance;
    private PluginLoader delegate;

    public static FlutterPluginProxy getInstance() {
        if (sInstance == null) {
            synchronized (FlutterPluginProxy.class) {
                if (sInstance == null) {
                    sInstance = new FlutterPluginProxy();
                }
            }
        }
        return sInstance;
    }

    private FlutterPluginProxy() {
        delegate = new FlutterPluginLoader();
    }

    @Override
    public void prepare(Context context, long startPleLoadDelayTime, long firstRequestDelayTime, HashMap<String, Object> requestParams) {
        delegate.prepare(context, startPleLoadDelayTime, firstRequestDelayTime, requestParams);
    }

    @Override
    public void launchPage(Activity activity, String routeName, Map<String, Object> params, LoadCallback callback) {
        delegate.launchPage(activity, routeName, params, callback);
    }

}
