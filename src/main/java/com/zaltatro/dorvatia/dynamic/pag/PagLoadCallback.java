/*
 * Callback pair through which loadPag reports whether the PAG plugin class could be reached.
 */
package com.zaltatro.dorvatia.dynamic.pag;

public interface PagLoadCallback {

    /**
     * 失败时回调
     */
    void onFail();

    /**
     * 成功
     */
    void onSucceed();

}
