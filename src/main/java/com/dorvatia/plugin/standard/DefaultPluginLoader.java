package com.dorvatia.plugin.standard;

import android.util.Log;

/**
 * 插件类加载校验
 * 注意事项：加载成功后，会打印 【 科大讯飞 】插件类加载成功关键字
 */
public class DefaultPluginLoader {
    private static final DefaultPluginLoader INSTANCE = new DefaultPluginLoader();

    /** The one instance; the SDK agent takes it by reflection. */
    public static DefaultPluginLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Private constructor; every instance calls logLoadSuccess exactly once.
     */
    private DefaultPluginLoader() {
        logLoadSuccess();
    }

    public void logLoadSuccess() {
        Log.d("FAPlugin", "\u79d1\u5927\u8baf\u98de \u63d2\u4ef6\u7c7b\u52a0\u8f7d\u6210\u529f\uff01");
    }
}
