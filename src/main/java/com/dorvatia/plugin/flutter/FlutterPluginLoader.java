/*
 * An eagerly created singleton implementing IFxFlutterDynamic. Building INSTANCE when the class
 * initializes runs testLoadClass, which logs one fixed FAPlugin debug message.
 */
package com.dorvatia.plugin.flutter;

import android.util.Log;

import com.zaltatro.dorvatia.dynamic.fluttersdk.IFxFlutterDynamic;

public class FlutterPluginLoader implements IFxFlutterDynamic {
    private static final FlutterPluginLoader INSTANCE = new FlutterPluginLoader();

    /** The one instance; the SDK agent takes it by reflection. */
    public static FlutterPluginLoader getInstance() {
        return INSTANCE;
    }

    private FlutterPluginLoader() {
        this.testLoadClass();
    }

    @Override
    public void testLoadClass() {
        Log.d("FAPlugin", "flutter \u63d2\u4ef6\u7c7b\u52a0\u8f7d\u6210\u529f5\uff01");
    }
}
