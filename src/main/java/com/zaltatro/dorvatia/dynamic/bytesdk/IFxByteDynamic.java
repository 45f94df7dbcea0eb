/*
 * Declares a single entry method, testLoadClass, with no arguments or result.
 */
package com.zaltatro.dorvatia.dynamic.bytesdk;

/**
 * byte 插件入口：插件单例实现此接口，加载后用它校验插件类可用。
 */
public interface IFxByteDynamic {
    void testLoadClass();
}
