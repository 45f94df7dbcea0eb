/*
 * Reports whether a live start succeeded, with a result string.
 */
package com.zaltatro.yusheng.allinone.adapter.misc;

/** 开始直播结果回调 */
public interface StartCallback {
    void onStartResult(boolean success, String result);
}
