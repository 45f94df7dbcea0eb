/*
 * Opens a registered Flutter page by URL. The URL, parameter map, Dart entry point and entry
 * arguments go into a Bundle keyed by the container fragment's constants, or into an Intent keyed
 * by this class's constants. RouteRegistry maps the URL to a fragment or activity class.
 */
package com.kg.flutterpig.navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kg.flutter.common.container.RouteRegistry;
import com.kg.flutterpig.KGEnginesFlutterContainerFragment;

import java.util.ArrayList;
import java.util.Map;

public class KGFlutterNavigator {
    public static String KEY_URL = "key_url";
    public static String KEY_PARAMS_MAP = "key_params_map";
    public static String KEY_ENTRY_POINT = "key_entry_point";
    public static String KEY_ENTRY_ARGS = "entryArgs";

    /**
     * Each shorter overload forwards to the next and fills in defaults: no params, play bar shown,
     * no entry point, no entry arguments.
     */
    public static void push(String url){
        push(url, null);
    }

    public static void push(String url, Map<String, Object> params){
        push(url, params, true);
    }

    public static void push(String url, Map<String, Object> params, boolean isShowPlayBar){
        push(url, params, isShowPlayBar, null);
    }

    public static void push(String url, Map<String, Object> params, boolean isShowPlayBar, String entryPoint){
        push(url, params, isShowPlayBar, entryPoint, null);
    }

    public static void push(String url, Map<String, Object> params, boolean isShowPlayBar, String entryPoint, ArrayList<String> entryArgs){
        Bundle bundle = new Bundle();
        bundle.putString(KGEnginesFlutterContainerFragment.KEY_URL, url);
        // The params are wrapped so the map can be stored as a Serializable value.
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(params);
        bundle.putSerializable(KGEnginesFlutterContainerFragment.KEY_PARAMS_MAP, serializableMap);
        bundle.putBoolean(KGEnginesFlutterContainerFragment.KEY_IS_SHOW_PLAY_BAR, isShowPlayBar);
        bundle.putString(KGEnginesFlutterContainerFragment.KEY_ENTRY_POINT, entryPoint);
        bundle.putStringArrayList(KGEnginesFlutterContainerFragment.KEY_ENTRY_ARGS, entryArgs);
        Class route = RouteRegistry.getInstance().getFragmentRoute(url);
        if(route == null){
            return;
        }
    }

    public static void pushActivity(Context context, String url, Map<String, Object> params, String entryPoint, ArrayList<String> entryArgs){
        // Nothing starts when the context is null or no activity class is registered for the URL.
        Class activity = RouteRegistry.getInstance().getActivityRoute(url);
        if (context == null || activity == null) {
            return ;
        }
        // The Intent extras use this class's own keys, not the fragment's. The receiving activity
        // must read KEY_URL, KEY_PARAMS_MAP, KEY_ENTRY_POINT and KEY_ENTRY_ARGS.
        Intent intent = new Intent(context, activity);
        intent.putExtra(KEY_URL, url);
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(params);
        intent.putExtra(KEY_PARAMS_MAP, serializableMap);
        intent.putExtra(KEY_ENTRY_POINT, entryPoint);
        intent.putStringArrayListExtra(KEY_ENTRY_ARGS, entryArgs);
        context.startActivity(intent);
    }
}
