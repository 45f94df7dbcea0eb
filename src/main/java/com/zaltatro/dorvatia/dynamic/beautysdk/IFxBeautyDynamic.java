/*
 * Declares a single entry method, testLoadClass, with no arguments or result.
 */
package com.zaltatro.dorvatia.dynamic.beautysdk;

/**
 * 美颜插件入口：插件单例实现此接口，BeautySdkAgent 通过反射取得它。
 */
public interface IFxBeautyDynamic {
    void testLoadClass();
}
