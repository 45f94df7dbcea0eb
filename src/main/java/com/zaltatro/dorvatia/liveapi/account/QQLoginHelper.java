/*
 * QQ sign-in contract: login reports through QQLoginCallback as a cancel, an error text or an
 * openId and token pair, and the host forwards its onActivityResult here.
 */
package com.zaltatro.dorvatia.liveapi.account;

import android.content.Intent;

/**
 * qq登录
 */

public interface QQLoginHelper {

    //登录操作，结果交给回调
    void login(QQLoginCallback callback);
    //释放
    void release();
    //回调用来接收qq登录结果
    interface QQLoginCallback {
        void onCancel();

        void onError(String description);


        void onResult(String openId,String token);

    }

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
