/*
 * Implements IFxByteDynamic with only a private constructor that calls testLoadClass to log a
 * fixed FAPlugin message; nothing in this class creates an instance.
 */
package com.dorvatia.plugin.bytedance;

import android.util.Log;

import com.zaltatro.dorvatia.dynamic.bytesdk.IFxByteDynamic;

/**
 * byte 插件类加载校验，构造时打印加载成功日志
 */
public class BytePluginLoader  implements IFxByteDynamic {
    private BytePluginLoader() {
        this.testLoadClass();
    }

    @Override
    public void testLoadClass() {
        Log.d("FAPlugin", "byte \u63d2\u4ef6\u7c7b\u52a0\u8f7d\u6210\u529f5\uff01");
    }
}
