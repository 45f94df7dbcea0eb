/*
 * Contract for a chat page controller: uid, active state, Activity attachment and release.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.app.Activity;

/**
 * 聊天页面控制器接口
 */
public interface ChatPageController {
    long getUid();

    boolean isActive();

    void attachActivity(Activity activity);

    void release();
}
