/*
 * Checks whether the plugin loader class resolves by name, returning false on any Exception from
 * Class.forName.
 */
package com.zaltatro.dorvatia.dynamic.bytesdk;

public class ByteSdkChecker {
    /**
     * true: 字节sdk插件类可加载。
     */
    public static boolean isByteSdkPresent() {
        try {
            Class.forName("com.dorvatia.plugin.bytedance.BytePluginLoader");
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }
}
