/*
 * Contract for showing a message dialog over an owner Activity, answering through DialogCallback,
 * and reporting visibility.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogCallback;

/**
 * 消息中心对话框辅助接口
 */
public interface MsgDialogHelper {

    void showDialog(Activity ownerActivity, String message, DialogCallback callback);

    boolean isShowing();
}
