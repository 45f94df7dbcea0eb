/*
 * Callback pair through which loadFlutter reports whether the Flutter plugin classes could be
 * reached.
 */
package com.zaltatro.dorvatia.dynamic.fluttersdk;

public interface FlutterLoadCallback {

    /**
     * 成功
     */
    void onSucceed();

    /**
     * 失败时回调
     */
    void onFail();

}
