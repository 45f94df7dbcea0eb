/*
 * An eagerly created singleton implementing IFxBeautyDynamic. Building INSTANCE during class
 * initialization calls testLoadClass, so loading the class logs one FAPlugin debug message.
 */
package com.dorvatia.plugin.beauty;

import android.util.Log;

import com.zaltatro.dorvatia.dynamic.beautysdk.IFxBeautyDynamic;

/**
 * 美颜插件类加载校验，构造时打印加载成功日志
 */
public class BeautyPluginLoader  implements IFxBeautyDynamic {
    private static final BeautyPluginLoader INSTANCE = new BeautyPluginLoader();

    /** The one instance; the SDK agent takes it by reflection. */
    public static BeautyPluginLoader getInstance() {
        return INSTANCE;
    }

    private BeautyPluginLoader() {
        this.testLoadClass();
    }

    @Override
    public void testLoadClass() {
        Log.d("FAPlugin", "beauty \u63d2\u4ef6\u7c7b\u52a0\u8f7d\u6210\u529f5\uff01");
    }
}
